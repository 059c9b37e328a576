/*
 * Builds the first game-over tab: a scrolling column with the win or loss title, a medal shape for
 * a won level, totals of game medals per tier, an XP breakdown table and any rewards. All values
 * come from the finished game held by the game-over view. The constructor only reads them and adds
 * views in a fixed top-to-bottom order, and addRow lays out each row of the XP table.
 */
package de.pelretia.ringdefense.gui.gameOver;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.pelretia.ringdefense.RingDefense;
import de.pelretia.ringdefense.gui.ArcView;
import de.pelretia.ringdefense.gui.LinesTextView;
import de.pelretia.ringdefense.menu.Help;
import de.pelretia.ringdefense.models.GameMedal;
import de.pelretia.ringdefense.models.GameMedalStat;
import de.pelretia.ringdefense.models.RingDefenseGame;
import de.pelretia.ringdefense.models.UnlockCounter;
import de.pelretia.ringdefense.painter.ArcPainter;
import de.pelretia.ringdefense.painter.PainterHelper;
import de.pelretia.util.gui.builder.LinearLayoutBuilder;
import de.pelretia.util.gui.builder.ScrollViewBuilder;
import de.pelretia.util.gui.builder.TextViewBuilder;

import java.util.ArrayList;
import java.util.Arrays;

@SuppressLint("ViewConstructor")
public class XpTab extends GameOverTab {
    public XpTab(GameOverView gameOverView, RingDefense activity) {
        super(gameOverView, activity);
        final RingDefenseGame game = gameOverView.game;

        // Basic info
        setGravity(Gravity.CENTER);
        // The scroll view is attached to this tab and every section is added to the centered
        // vertical layout inside it, so the whole tab scrolls.
        LinearLayout lin = new LinearLayoutBuilder(activity).setGravity(Gravity.CENTER).setOrientation(VERTICAL).addToFilled(new ScrollViewBuilder(activity)
                .addToFilled(this, true, false),
                true, true);

        LinesTextView winView = new LinesTextView(activity, game.won ? "You Won!" : "You Lost!", Color.WHITE, PainterHelper.menuSize);
        lin.addView(winView, LinearLayoutBuilder.FillWrap);
        // Empty TextViews act as spacers between sections, here and below.
        lin.addView(new TextView(activity));

        // The level medal section is shown only on a win; a loss skips straight to the game medal
        // counts.
        if (game.won) {
            // Level Medal

            lin.addView(new LinesTextView(activity, "Level Medal", Color.WHITE, PainterHelper.smallBtnSize, new Help(getContext(), "medals", "levelMedals")), LinearLayoutBuilder.FillWrap);

            // Three arcs get random geometry from bounds scaled by btnSize, the last arc is forced
            // into a closed ring, and all arcs take one color: gold if medalGold, else silver if
            // medalSilver, else bronze.
            ArcPainter medal = new ArcPainter(3);
            medal.randomize(PainterHelper.btnSize / 6, PainterHelper.btnSize / 2, 60, 200);
            // make the third arc a full circle
            medal.sweeps[2] = 360;

            // Set color
            Arrays.fill(medal.colors, game.medalGold ? GameMedal.COLOR_GOLD : game.medalSilver ? GameMedal.COLOR_SILVER : GameMedal.COLOR_BRONZE);

            lin.addView(new ArcView(activity, medal));
            lin.addView(new TextView(activity));
        }

        // Game Medal

        {
            int gold = 0;
            int silver = 0;
            int bronze = 0;

            // Counts are cumulative: a medal at level 3 adds one to bronze, silver and gold, while
            // a level of 0 or less adds nothing.
            for (GameMedalStat medal : game.gameMedals) {
                if (medal.level > 0) {
                    bronze++;
                }
                if (medal.level > 1) {
                    silver++;
                }
                if (medal.level > 2) {
                    gold++;
                }
            }

            lin.addView(new LinesTextView(activity, "Game Medals", Color.WHITE, PainterHelper.smallBtnSize, new Help(getContext(), "medals", "gameMedals")), LinearLayoutBuilder.FillWrap);

            // A horizontal row of count and label pairs, gold first, with each pair tinted in its
            // tier color.
            LinearLayout medalLin = new LinearLayoutBuilder(activity).setGravity(Gravity.CENTER).addTo(lin);
            medalLin.addView(new TextViewBuilder(activity).setText(String.valueOf(gold)).setTextLarge().setTextColor(GameMedal.COLOR_GOLD).setGravity(Gravity.CENTER).getView());
            medalLin.addView(new TextViewBuilder(activity).setText(" Gold ").setTextLarge().setTextColor(GameMedal.COLOR_GOLD).setGravity(Gravity.CENTER).getView());
            medalLin.addView(new TextViewBuilder(activity).setText(String.valueOf(silver)).setTextLarge().setTextColor(GameMedal.COLOR_SILVER).setGravity(Gravity.CENTER).getView());
            medalLin.addView(new TextViewBuilder(activity).setText(" Silver ").setTextLarge().setTextColor(GameMedal.COLOR_SILVER).setGravity(Gravity.CENTER).getView());
            medalLin.addView(new TextViewBuilder(activity).setText(String.valueOf(bronze)).setTextLarge().setTextColor(GameMedal.COLOR_BRONZE).setGravity(Gravity.CENTER).getView());
            medalLin.addView(new TextViewBuilder(activity).setText(" Bronze").setTextLarge().setTextColor(GameMedal.COLOR_BRONZE).setGravity(Gravity.CENTER).getView());
        }

        // XP

        lin.addView(new TextView(activity));

        // XP
        lin.addView(new LinesTextView(activity, "XP", Color.WHITE, PainterHelper.smallBtnSize), LinearLayoutBuilder.FillWrap);

        // Table
        TableLayout xpTable = new TableLayout(activity);
        // The cast drops any fraction, so 12.9 collected XP shows as 12; the same holds for the
        // total row.
        addRow(activity, xpTable, "Collected:", String.valueOf((long) game.xp), false);
        // Multipliers are printed with one decimal place using the default locale's separator, so
        // 2.0 prints as x2.0.
        addRow(activity, xpTable, "Level Medal:", String.format("x%1.1f", game.xpMultiLevel), false);
        addRow(activity, xpTable, "Game Medals:", String.format("x%1.1f", game.xpMultiGame), false);
        addRow(activity, xpTable, "Difficulty:", String.format("x%1.1f", game.xpMultiDifficulty), false);
        // Only the total row uses large text, which sets it apart from the breakdown above.
        addRow(activity, xpTable, "Total:", String.valueOf((long) game.xpTotal), true);

        lin.addView(xpTable, LinearLayoutBuilder.WrapWrap);

        // Unlocks

        ArrayList<UnlockCounter.Unlock> unlocks = game.unlockCounter.getUnlocks();

        // The Rewards heading and its spacer appear only when the game produced at least one
        // unlock, and each unlock line uses its own color and text.
        if (!unlocks.isEmpty()) {
            lin.addView(new TextView(activity));

            lin.addView(new LinesTextView(activity, "Rewards", Color.WHITE, PainterHelper.smallBtnSize), LinearLayoutBuilder.FillWrap);

            for (UnlockCounter.Unlock unlock : unlocks) {
                lin.addView(new TextViewBuilder(activity).setTextMedium().setTextColor(unlock.color).setText(unlock.text).setGravity(Gravity.CENTER).getView());
            }
        }


    }

    /**
     * Adds a two-cell row to the table, with the title padded by three spaces to separate it from
     * the right-aligned value; both cells use large text when large is set, otherwise medium.
     */
    private void addRow(RingDefense activity, TableLayout xpTable, String title, String val, boolean large) {
        TableRow xpRow = new TableRow(activity);
        if (large) {
            xpRow.addView(new TextViewBuilder(activity).setText(title + "   ").setTextLarge().getView());
            xpRow.addView(new TextViewBuilder(activity).setText(val).setTextLarge().setGravity(Gravity.RIGHT).getView());
        } else {
            xpRow.addView(new TextViewBuilder(activity).setText(title + "   ").setTextMedium().getView());
            xpRow.addView(new TextViewBuilder(activity).setText(val).setTextMedium().setGravity(Gravity.RIGHT).getView());
        }
        xpTable.addView(xpRow);
    }
}
