/*
 * Hosts the game-over screen. It registers three tabs, each built from this view and the activity,
 * then appends a Continue button that leaves the screen through the activity. The tabs read the
 * finished game through the game field in their constructors, so it has to be set before they are
 * created.
 */
package de.pelretia.ringdefense.gui.gameOver;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import de.pelretia.ringdefense.RingDefense;
import de.pelretia.ringdefense.gui.AbstractTabHost;
import de.pelretia.ringdefense.gui.ArcButton;
import de.pelretia.ringdefense.models.RingDefenseGame;

@SuppressLint("ViewConstructor")
public class GameOverView extends AbstractTabHost {
    final RingDefense activity;
    final RingDefenseGame game;

    public GameOverView(RingDefense activity, RingDefenseGame game) {
        super(activity);
        this.activity = activity;
        this.game = game;

        // Tabs
        addTabFactory("Basic", new XpTab(this, activity));
        addTabFactory("Medals", new MedalsTab(this, activity));
        addTabFactory("Stats", new StatsTab(this, activity));

        // Sized to wrap its content; clicking it only calls back on the activity, with no further
        // cleanup here.
        final ArcButton continueBtn = new ArcButton(activity, "Continue", Color.WHITE);
        linearLayout.addView(continueBtn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.back();
            }
        });
    }
}
