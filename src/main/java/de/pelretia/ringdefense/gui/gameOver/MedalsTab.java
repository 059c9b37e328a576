/*
 * Lists each medal the finished game earned under a fixed title, with one centered, colored line
 * per tier reached, or a single "None :(" line when no tier was reached. Each medal stat's level
 * sets how many tiers it shows, and its formatter renders that tier's threshold text.
 */
package de.pelretia.ringdefense.gui.gameOver;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import de.pelretia.ringdefense.RingDefense;
import de.pelretia.ringdefense.gui.LinesTextView;
import de.pelretia.ringdefense.models.GameMedal;
import de.pelretia.ringdefense.models.GameMedalStat;
import de.pelretia.ringdefense.painter.PainterHelper;
import de.pelretia.util.gui.builder.LinearLayoutBuilder;
import de.pelretia.util.gui.builder.ScrollViewBuilder;
import de.pelretia.util.gui.builder.TextViewBuilder;

@SuppressLint("ViewConstructor")
public class MedalsTab extends GameOverTab {
    public MedalsTab(GameOverView gameOverView, RingDefense activity) {
        super(gameOverView, activity);

        // Medals
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
        final LinesTextView titleView = new LinesTextView(activity, "Battle Medals", Color.WHITE, PainterHelper.menuSize);
        addView(titleView, LinearLayoutBuilder.FillWrap);
        // The scroll view is attached to this tab and the centered vertical layout is placed
        // inside it, so only the medal lines scroll while the title above stays put.
        LinearLayout lin = new LinearLayoutBuilder(activity).setGravity(Gravity.CENTER).setPadding(0, PainterHelper.smallBtnSize, 0, 0).setOrientation(VERTICAL).addToFilled(new ScrollViewBuilder(activity)
                .addToFilled(this, true, false),
                true, true);
        boolean none = true;
        for (GameMedalStat medal : gameOverView.game.gameMedals) {
            for (int i = 0; i < medal.level; i++) {
                String text;
                int color;
                // Tiers are shown cumulatively: level 2 yields a bronze line and then a silver
                // line, and any index of 2 or more falls through to gold.
                if (i == 0) {
                    text = medal.formater.format(medal.medal.bronze);
                    color = GameMedal.COLOR_BRONZE;
                } else if (i == 1) {
                    text = medal.formater.format(medal.medal.silver);
                    color = GameMedal.COLOR_SILVER;
                } else {
                    text = medal.formater.format(medal.medal.gold);
                    color = GameMedal.COLOR_GOLD;
                }

                lin.addView(new TextViewBuilder(activity).setTextMedium().setGravity(Gravity.CENTER).setText(text).setTextColor(color).getView());
                none = false;
            }
        }
        // Cleared by the first line added, so the fallback appears only when every medal has a
        // level of 0 or less.
        if (none) {
            lin.addView(new TextViewBuilder(activity).setTextMedium().setGravity(Gravity.CENTER).setText("None :(").setTextColor(Color.WHITE).getView());
        }
    }
}
