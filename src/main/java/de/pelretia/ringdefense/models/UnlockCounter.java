/*
 * Records a save game's level, its campaign's medal levels, available levels and unlocked modes
 * when constructed. getUnlocks later compares these against the current values of the same objects
 * and turns each gain into a coloured message. Construct it before play and call getUnlocks
 * afterwards.
 */
package de.pelretia.ringdefense.models;

import android.graphics.Color;

import de.pelretia.ringdefense.level.Campaign;
import de.pelretia.ringdefense.level.RingDefenseSaveGame;
import de.pelretia.util.MyArrays;

import java.util.ArrayList;
import java.util.HashSet;

public class UnlockCounter {
	
	private final RingDefenseSaveGame saveGame;
	private final Campaign campaign;
	public final int level;
	public final HashSet<Long> availableLevels;
	public final HashSet<GameMode> unlockedModes;
	public final int[] campaignMedals;

	public UnlockCounter(final RingDefenseSaveGame saveGame, final Campaign campaign) {
		super();
		this.saveGame = saveGame;
		this.campaign = campaign;
		level = saveGame.level;
		campaignMedals = MyArrays.copyOf(campaign.campaignMedals.levels, campaign.campaignMedals.levels.length);
		availableLevels = new HashSet<Long>(campaign.availables);
		// Both sets are new HashSets, so later changes to the campaign collections do not alter
		// this record.
		unlockedModes = new HashSet<GameMode>(campaign.unlockedModes);
	}
	
	public ArrayList<Unlock> getUnlocks() {
		final ArrayList<Unlock> unlocks = new ArrayList<Unlock>();
		
		{
			// A gain of one level gives a singular message, and a gain of 4 gives "Gained 4 new
			// levels". Zero or a negative difference adds nothing. -1 is passed as the colour.
			int levelDif = saveGame.level - level;
			if (levelDif == 1)
				unlocks.add(new Unlock(-1, "Gained new level"));
			if (levelDif > 1)
				unlocks.add(new Unlock(-1, "Gained " + levelDif + " new levels"));
		}
		
		{
			// Compares counts only. For example, 7 available now against 5 before gives "Unlocked
			// 2 new maps".
			int mapDiff = campaign.availables.size() - availableLevels.size();
			if (mapDiff >= 1)
				unlocks.add(new Unlock(Color.RED, "Unlocked " + mapDiff + " new map" + (mapDiff == 1 ? "" : "s")));
		}
		
		// None and Normal never produce messages. Mode messages follow the enum's declaration
		// order.
		for (final GameMode m : GameMode.values()) {
			if (m != GameMode.None && m != GameMode.Normal) {
				if (!unlockedModes.contains(m) && campaign.unlockedModes.contains(m)) {
					unlocks.add(new Unlock(m.color, "Unlocked new game mode: " + m.displayName()));
				}
			}
		}
		
		// medal levels: 1 = bronze, 2 = silver, 3 = gold
		for (final CampaignMedals.CampaignMedal m : campaign.medals.medals) {
			final int mOld = campaignMedals[m.ordinal];
			final int mNew = campaign.campaignMedals.levels[m.ordinal];
			// Each threshold crossed gives its own message. For example, going from bronze (1) to
			// gold (3) adds both a silver and a gold message.
			if (mOld <= 0 && mNew > 0)
				unlocks.add(new Unlock(GameMedal.COLOR_BRONZE, "Gained new medal: " + m.getDesc(m.bronze)));
			if (mOld <= 1 && mNew > 1)
				unlocks.add(new Unlock(GameMedal.COLOR_SILVER, "Gained new medal: " + m.getDesc(m.silver)));
			if (mOld <= 2 && mNew > 2)
				unlocks.add(new Unlock(GameMedal.COLOR_GOLD, "Gained new medal: " + m.getDesc(m.gold)));
		}
		
		return unlocks;
	}
	
	public static class Unlock {
		public final int color;
		public final String text;

		public Unlock(final int color, final String text) {
			super();
			this.color = color;
			this.text = text;
		}
	}

}
