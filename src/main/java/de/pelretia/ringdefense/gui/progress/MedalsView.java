/*
 * Builds a scrollable medal overview for one campaign in three sections. Campaign medals are drawn
 * as layered arcs showing the current tier and the progress toward it. Level medal totals are
 * counted from each level's flags, and game medal counts are read from the save game's statistics.
 * Everything is built once in the constructor, and the view keeps no state afterward.
 */
package de.pelretia.ringdefense.gui.progress;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import de.pelretia.ringdefense.RingDefense;
import de.pelretia.ringdefense.gui.ArcProgress;
import de.pelretia.ringdefense.gui.LinesTextView;
import de.pelretia.ringdefense.level.Campaign;
import de.pelretia.ringdefense.level.Level;
import de.pelretia.ringdefense.models.CampaignMedalSet;
import de.pelretia.ringdefense.models.CampaignMedals;
import de.pelretia.ringdefense.models.GameMedal;
import de.pelretia.ringdefense.models.GameMode;
import de.pelretia.ringdefense.painter.PainterHelper;
import de.pelretia.util.gui.builder.LinearLayoutBuilder;
import de.pelretia.util.gui.builder.ScrollViewBuilder;

@SuppressLint("ViewConstructor")
public class MedalsView extends LinearLayout {
	/**
	 * Indexed by medal tier: 0 is grey for nothing earned, 1 bronze, 2 silver, and 3 and 4 gold.
	 * The repeated gold entry keeps colors[level + 1] in range when level is 3.
	 */
	private static final int[] colors = { 0xff777777, GameMedal.COLOR_BRONZE, GameMedal.COLOR_SILVER, GameMedal.COLOR_GOLD, GameMedal.COLOR_GOLD };
	
	public MedalsView(Campaign campaign, RingDefense activity) {
		super(activity);
		// The vertical layout sits inside a scroll view that fills this view, so every row added
		// to lin scrolls together.
		LinearLayout lin = new LinearLayoutBuilder(activity).setGravity(Gravity.CENTER).setPadding(0, PainterHelper.smallBtnSize, 0, 0).setOrientation(LinearLayout.VERTICAL).addToFilled(new ScrollViewBuilder(activity).addToFilled(this, true, false), true, true);
		
		CampaignMedalSet campaignMedals = campaign.campaignMedals;
		lin.addView(new LinesTextView(activity, "Campaign Medals", Color.WHITE, PainterHelper.menuSize), LinearLayoutBuilder.FillWrap);
		for (CampaignMedals.CampaignMedal medal : campaign.medals.medals) {
			int level = campaignMedals.levels[medal.ordinal];
			float progress = campaignMedals.progresses[medal.ordinal];
			CampaignMedals.Level medalLevel;
			// Level 0 targets the bronze tier, 1 the silver tier, and any higher value the gold
			// tier.
			if (level == 0) {
				medalLevel = medal.bronze;
			} else if (level == 1) {
				medalLevel = medal.silver;
			} else {
				medalLevel = medal.gold;
			}
			// The reward text is shown only while the tier is unfinished. The arc draws the next
			// tier's color over the current tier's color.
			ArcProgress prog = new ArcProgress(activity, medal.getDesc(medalLevel), progress < 1 ? medalLevel.getRewartText() : "", colors[level + 1], colors[level], progress);
			// Progress is a fraction of a full turn, so 0.5 gives 180 degrees.
			int angle = (int) (360 * progress);
			prog.arcPainter.colors[0] = colors[4];
			prog.arcPainter.colors[1] = colors[2];
			prog.arcPainter.colors[2] = colors[1];
			// Rings 0 to 2 are gold, silver and bronze. A ring below the current level is full,
			// the ring at the current level gets the partial angle divided by its count, and
			// higher rings stay empty. For example, level 1 with progress 0.5 gives gold 0, silver
			// 180 / counts[1] and bronze 360.
			prog.arcPainter.sweeps[0] = (level > 2 ? 360 : level == 2 ? angle / prog.arcPainter.counts[0] : 0);
			prog.arcPainter.sweeps[1] = (level > 1 ? 360 : level == 1 ? angle / prog.arcPainter.counts[1] : 0);
			prog.arcPainter.sweeps[2] = (level > 0 ? 360 : angle / prog.arcPainter.counts[2]);
			prog.arcPainter.sweeps[3] = 360;
			lin.addView(prog);
		}

		lin.addView(new LinesTextView(activity, "Level Medals", Color.WHITE, PainterHelper.menuSize), LinearLayoutBuilder.FillWrap);
		int gold = 0, silver = 0, bronze = 0, levelCount = 0;
		for (Level level : campaign.levels) {
			levelCount++;
			// The flags are counted independently, so a level with both gold and silver adds to
			// both totals.
			if (level.gold) gold++;
			if (level.silver) silver++;
			if (level.bronze) bronze++;
		}
		// The background ring turns from grey to the medal color only when every level has that
		// medal.
		lin.addView(new ArcProgress(activity, "Gold Medals", gold + " of " + levelCount, colors[4], gold == levelCount ? colors[4] : 0xff777777, gold / (float) levelCount));
		lin.addView(new ArcProgress(activity, "Silver Medals", silver + " of " + levelCount, colors[2], silver == levelCount ? colors[2] : 0xff777777, silver / (float) levelCount));
		lin.addView(new ArcProgress(activity, "Bronze Medals", bronze + " of " + levelCount, colors[1], bronze == levelCount ? colors[1] : 0xff777777, bronze / (float) levelCount));

		lin.addView(new LinesTextView(activity, "Game Medals", Color.WHITE, PainterHelper.menuSize), LinearLayoutBuilder.FillWrap);
		for (GameMedal gameMedal : GameMedal.values()) {
			// The last id argument selects the tier: 10 is bronze, 11 silver and 12 gold, going by
			// which counter each result is assigned to.
			int bronzeCount = getInt(campaign.saveGame.stats.get(gameMedal.medalsSaveStat.getId(GameMode.None, 0, 10)));
			int silverCount = getInt(campaign.saveGame.stats.get(gameMedal.medalsSaveStat.getId(GameMode.None, 0, 11)));
			int goldCount = getInt(campaign.saveGame.stats.get(gameMedal.medalsSaveStat.getId(GameMode.None, 0, 12)));
			int color = 0xff777777;
			// Later checks overwrite earlier ones, so the highest tier earned at least once
			// decides the color.
			if (bronzeCount > 0) color = colors[1];
			if (silverCount > 0) color = colors[2];
			if (goldCount > 0) color = colors[4];
			lin.addView(new ArcProgress(activity, gameMedal.name, bronzeCount + " Bronze " + silverCount + " Silver " + goldCount + " Gold", color, color, 1f));
		}
	}

	/**
	 * Stats missing from the save game count as zero.
	 */
	private int getInt(Double value) {
		if (value == null) return 0;
		return value.intValue();
	}
}
