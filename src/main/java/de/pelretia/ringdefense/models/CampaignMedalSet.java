/*
 * Tracks, for each campaign medal, the level reached (0 to 3) and the fractional progress toward
 * the next tier, and totals the XP and SP of all tiers earned. update scores each tier's
 * requirements against the campaign. The arrays are indexed by the medal ordinal, so
 * CampaignMedals.configured must number the medals before this set is built or updated.
 */
package de.pelretia.ringdefense.models;

import de.pelretia.ringdefense.level.Campaign;
import de.pelretia.ringdefense.level.RingDefenseSaveGame;

public class CampaignMedalSet {

	public int totalSp;
	public long totalXp;
	private final Campaign campaign;
	public final int[] levels;
	public final float[] progresses;

	public CampaignMedalSet(Campaign campaign) {
		this.campaign = campaign;
		final int len = campaign.medals.medals.size();
		levels = new int[len];
		progresses = new float[len];
	}

	public void update(RingDefenseSaveGame.StatsMap stats) {

		totalXp = 0;
		totalSp = 0;
		for (CampaignMedals.CampaignMedal medal : campaign.medals.medals) {
			int newLevel;

			final float gold = medal.gold.check(campaign);
			final float silver = medal.silver.check(campaign);
			final float bronze = medal.bronze.check(campaign);
			// Tiers are cumulative, so gold grants the gold, silver and bronze rewards together.
			// The stored progress is toward the next tier: silver met with a gold score of 0.6
			// gives level 2 and progress 0.6.
			if (gold >= 1) {
				newLevel = 3;
				progresses[medal.ordinal] = 1;
				totalXp += medal.gold.xp + medal.silver.xp + medal.bronze.xp;
				totalSp += medal.gold.sp + medal.silver.sp + medal.bronze.sp;
			} else if (silver >= 1) {
				newLevel = 2;
				progresses[medal.ordinal] = gold;
				totalXp += medal.silver.xp + medal.bronze.xp;
				totalSp += medal.silver.sp + medal.bronze.sp;
			} else if (bronze >= 1) {
				newLevel = 1;
				progresses[medal.ordinal] = silver;
				totalXp += medal.bronze.xp;
				totalSp += medal.bronze.sp;
			} else {
				newLevel = 0;
				progresses[medal.ordinal] = bronze;
			}

			// Levels only ever rise here, so a lower result in a later update leaves the stored
			// level unchanged.
			while (newLevel > levels[medal.ordinal]) {
				levels[medal.ordinal]++;
				NewMedal nm = new NewMedal();
				nm.medal = medal;
				nm.level = levels[medal.ordinal];
			}
		}
	}

	public static final class NewMedal {
		CampaignMedals.CampaignMedal medal;
		int level;
	}
}
