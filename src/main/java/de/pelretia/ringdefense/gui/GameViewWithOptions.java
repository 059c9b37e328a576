/*
 * Game view that also marks itself as a ViewWithOptions and adds no behaviour of its own.
 */
package de.pelretia.ringdefense.gui;

import android.annotation.SuppressLint;

import de.pelretia.ringdefense.RingDefense;

@SuppressLint("ViewConstructor")
public class GameViewWithOptions extends GameView implements ViewWithOptions {

    public GameViewWithOptions(RingDefense activity, AbstractGame game) {
        super(activity, game);
    }
}
