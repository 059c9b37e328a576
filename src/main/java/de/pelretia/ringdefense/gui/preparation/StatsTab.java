/*
 * Wraps a StatsLayout in a centred tab. The mode is read from preparation.game each time
 * addStatLines runs, so a mode picked in the Mode tab applies the next time lines are added.
 */
package de.pelretia.ringdefense.gui.preparation;

import android.annotation.SuppressLint;
import android.view.Gravity;

import de.pelretia.ringdefense.RingDefense;
import de.pelretia.ringdefense.gui.StatsLayout;
import de.pelretia.util.gui.builder.LinearLayoutBuilder;

@SuppressLint("ViewConstructor")
public class StatsTab extends PreparationTab {
	public StatsTab(final PreparationView preparation, final RingDefense activity) {
		super(preparation, activity);
		setGravity(Gravity.CENTER);
		// Shows only this level's stat lines in the preparation's mode, taken from the campaign's
		// save game.
		addView(new StatsLayout(activity, false, preparation.level.campaign) {
			@Override
			public void addStatLines(boolean sOld, boolean sAll) {
				// sOld and sAll are passed through unchanged.
				addBasicStatLines(sOld, sAll, campaign.saveGame.getLevelStats(preparation.level.levelId), preparation.game.mode);
			}
		}, LinearLayoutBuilder.WrapWrap);
	}
}
