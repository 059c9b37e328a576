/*
 * Shows one stats line per Stats value that has a description and refreshes each value from
 * game.stats as an SI-prefixed number, ORing the setText results into the returned flag.
 */
package de.pelretia.ringdefense.models.help;

import de.pelretia.ringdefense.models.RingDefenseGame;
import de.pelretia.ringdefense.models.Stats;
import de.pelretia.util.numbers.SiHelper;

public class StatsHelp extends Help {

	private final RingDefenseGame game;
	
	private HelpLine[] lines;

	public StatsHelp(RingDefenseGame game) {
		this.game = game;

		addHeadline("Statistics");
		showXY = true;
		
		// Indexed by ordinal; stats without desc leave null slots, which update skips by the same
		// test.
		lines = new HelpLine[Stats.values().length];
		for (Stats stat : Stats.values()) {
			if (stat.desc == null)
				continue;
			lines[stat.ordinal()] = addStatsLine(stat.desc);
		}
	}

	@Override
	public boolean update() {
		boolean ret = false;
		for (Stats stat : Stats.values()) {
			if (stat.desc == null)
				continue;
			int index = stat.ordinal();
			ret |= lines[index].items.get(2).setText(SiHelper.getSiPrefixedNumber(game.stats.get(stat)));
		}
		return ret;
	}
}
