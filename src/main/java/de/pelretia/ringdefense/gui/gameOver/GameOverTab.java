/*
 * Base class for the game-over tabs: a LinearLayout that keeps the owning game-over view and the
 * activity, so subclasses can read the finished game while building their views.
 */
package de.pelretia.ringdefense.gui.gameOver;

import android.annotation.SuppressLint;
import android.widget.LinearLayout;

import de.pelretia.ringdefense.RingDefense;

@SuppressLint("ViewConstructor")
public class GameOverTab extends LinearLayout {
    protected final GameOverView gameOverView;
    protected final RingDefense activity;

    public GameOverTab(GameOverView gameOverView, RingDefense activity) {
        super(activity);
        this.gameOverView = gameOverView;
        this.activity = activity;
    }
}
