/*
 * Shows a statistics table that compares the finished game with saved records by filling a
 * StatsLayout whose addStatLines is overridden here. For every stat and component it looks up the
 * game's value together with the saved level and campaign-wide values, and adds up to three lines
 * for count, minimum and maximum. The sOld flag decides whether stats absent from this game still
 * get lines, and sAll decides whether every component or only the first is listed.
 */
package de.pelretia.ringdefense.gui.gameOver;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.widget.TableRow;

import de.pelretia.ringdefense.RingDefense;
import de.pelretia.ringdefense.gui.StatsLayout;
import de.pelretia.ringdefense.level.RingDefenseSaveGame;
import de.pelretia.ringdefense.level.StatsCounter;
import de.pelretia.ringdefense.models.GameMode;
import de.pelretia.ringdefense.models.Stats;
import de.pelretia.ringdefense.painter.PainterHelper;
import de.pelretia.util.gui.builder.LinearLayoutBuilder;
import de.pelretia.util.gui.builder.TextViewBuilder;

@SuppressLint("ViewConstructor")
public class StatsTab extends GameOverTab {
    public StatsTab(GameOverView gameOverView, RingDefense activity) {
        super(gameOverView, activity);

        setGravity(Gravity.CENTER);
        // Stats
        StatsLayout sLay = new StatsLayout(activity, true, gameOverView.game.level.campaign) {
            @Override
            public void addStatLines(boolean sOld, boolean sAll) {
                final TableRow headerRow = new TableRow(getContext());
                // Two empty cells leave the first two columns unlabelled, so the Game, Level and
                // Total headers line up with the value columns of later rows.
                headerRow.addView(new TextViewBuilder(getContext()).getView());
                headerRow.addView(new TextViewBuilder(getContext()).getView());
                headerRow.addView(new TextViewBuilder(getContext()).setTextMedium().setTextColor(color).setText("Game").setPadding(PainterHelper.smallBtnSize, 0, 0, 0).setGravity(Gravity.CENTER).getView());
                headerRow.addView(new TextViewBuilder(getContext()).setTextMedium().setTextColor(color).setText("Level").setPadding(PainterHelper.smallBtnSize, 0, 0, 0).setGravity(Gravity.CENTER).getView());
                headerRow.addView(new TextViewBuilder(getContext()).setTextMedium().setTextColor(color).setText("Total").setPadding(PainterHelper.smallBtnSize, 0, 0, 0).setGravity(Gravity.CENTER).getView());
                table.addView(headerRow);

                // old holds the saved stats of this level and total the saved stats across all
                // levels. Each line pairs the current game value with one value from each.
                final RingDefenseSaveGame.StatsMap old = gameOverView.game.level.campaign.saveGame.getLevelStats(gameOverView.game.levelId);
                final RingDefenseSaveGame.StatsMap total = gameOverView.game.level.campaign.saveGame.stats;
                final StatsCounter stats = gameOverView.game.stats;

                for (Stats stat : Stats.values()) {
                    // With sAll every component of the stat is listed; otherwise only component
                    // 0.
                    for (int comp = 0; comp < (sAll ? stat.length : 1); comp++) {
                        // compIds turns the component index into the id passed to getId, and the
                        // same index picks the component's display name below.
                        final int id = StatsCounter.compIds[comp];

                        String compName = stat.medalStat ? StatsCounter.medalNames[comp] : StatsCounter.compNames[comp];

                        // Null marks a stat or component that this game never recorded, and the
                        // null is passed on as the game value.
                        final Double statValue = stats.exists(stat, comp) ? stats.get(stat, comp) : null;

                        // Rows with no value from this game appear only when sOld is set.
                        if (sOld || statValue != null) {

                            // count, max and min ids
                            final int gameId = stat.getId(gameOverView.game.mode, 0, id);
                            final int gameId2 = stat.getId(gameOverView.game.mode, 1, id);
                            final int gameId3 = stat.getId(gameOverView.game.mode, 2, id);

                            // Component 0 uses the plain descriptions and later components use the
                            // Comp variants; a null description drops that line, so a component
                            // shows between zero and three lines.
                            String desc1 = comp == 0 ? stat.descCount : stat.descCountComp;
                            String desc2 = comp == 0 ? stat.descMin : stat.descMinComp;
                            String desc3 = comp == 0 ? stat.descMax : stat.descMaxComp;

                            if (desc1 != null) {
                                // Every line of a component repeats the same current value, while
                                // the saved level and total values change with the id.
                                addStatsLine(table,
                                        desc1,
                                        statValue,
                                        old.get(gameId),
                                        total.get(gameId),
                                        stat,
                                        compName);
                            }
                            // The min line looks up gameId3 and the max line looks up gameId2,
                            // matching the count, max, min index order; swapping them would pair
                            // each description with the other's saved record.
                            if (desc2 != null) {
                                addStatsLine(table,
                                        desc2,
                                        statValue,
                                        old.get(gameId3),
                                        total.get(gameId3),
                                        stat,
                                        compName);
                            }
                            if (desc3 != null) {
                                addStatsLine(table,
                                        desc3,
                                        statValue,
                                        old.get(gameId2),
                                        total.get(gameId2),
                                        stat,
                                        compName);
                            }
                        }
                    }
                }



            }
        };
        // Wrap-sized in both directions and centered by this tab's gravity.
        addView(sLay, LinearLayoutBuilder.WrapWrap);
    }
}
