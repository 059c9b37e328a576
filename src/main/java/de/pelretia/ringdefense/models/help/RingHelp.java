/*
 * Builds and refreshes a help panel for the ring in the building at the panel's x, y position. The
 * constructor lays out a headline, a level line, four weapon stat lines with an extra
 * neighbour-bonus item, seven component lines tinted in their component colours, and three
 * lifetime stat lines followed by help text. update looks the ring up through game.ringLayer,
 * writes its values into those items, toggles which lines are visible, and ORs the setText results
 * into the returned redraw flag. With no ring there, it changes nothing and returns false.
 */
package de.pelretia.ringdefense.models.help;

import android.graphics.Paint;
import android.graphics.Typeface;

import de.pelretia.ringdefense.R;
import de.pelretia.ringdefense.RingDefense;
import de.pelretia.ringdefense.models.Ring;
import de.pelretia.ringdefense.models.RingComponent;
import de.pelretia.ringdefense.models.RingDefenseGame;
import de.pelretia.ringdefense.models.buildings.Building;
import de.pelretia.util.numbers.SiHelper;
import de.pelretia.util.strings.BufferedFormater;

import java.util.ArrayList;

public class RingHelp extends Help {

	private final RingDefenseGame game;

	private HelpLine headLine;
	private HelpLine level;
	private HelpLine damage;
	private HelpLine reload;
	private HelpLine range;
	private HelpLine charge;
	private HelpLine chain;
	private HelpLine critical;
	private HelpLine poison;
	private HelpLine chargeCollect;
	private HelpLine slow;
	private HelpLine energy;
	private HelpLine bleed;
	private BufferedFormater chainString;
	private BufferedFormater criticalString;
	private BufferedFormater poisonString;
	private BufferedFormater chargeCollectString;
	private BufferedFormater slowString;
	private BufferedFormater energyString;
	private BufferedFormater bleedString;
	private HelpLine damageDelt;
	private HelpLine kills;
	private HelpLine energyIncreased;
	private ArrayList<HelpLine> help;

	public RingHelp(RingDefenseGame game) {
		this.game = game;
		headLine = addHeadline("Ring");
		level = new HelpLine(Paint.Align.CENTER);
		level.items.add(new HelpLineItem(-1, "", Typeface.DEFAULT));
		// Inserted at index 1 of lines rather than appended, so the level line sits right after
		// the first entry, the headline added just above.
		lines.add(1, level);
		damage = addStatsLine("Damage");
		reload = addStatsLine("Reload");
		range = addStatsLine("Range");
		charge = addStatsLine("Charge");

		// Each appended item becomes index 3 of its stats line, which update fills with the
		// neighbour bonus; this relies on addStatsLine giving three items, with the value at index
		// 2.
		damage.items.add(new HelpLineItem(-1, "", Typeface.DEFAULT).setTabIndex(7));
		reload.items.add(new HelpLineItem(-1, "", Typeface.DEFAULT).setTabIndex(7));
		range.items.add(new HelpLineItem(-1, "", Typeface.DEFAULT).setTabIndex(7));
		charge.items.add(new HelpLineItem(-1, "", Typeface.DEFAULT).setTabIndex(7));

		addHLine();
		chain = addLine(Paint.Align.CENTER, "");
		critical = addLine(Paint.Align.CENTER, "");
		poison = addLine(Paint.Align.CENTER, "");
		chargeCollect = addLine(Paint.Align.CENTER, "");
		slow = addLine(Paint.Align.CENTER, "");
		energy = addLine(Paint.Align.CENTER, "");
		bleed = addLine(Paint.Align.CENTER, "");
		// Only the colour of each component line's single item is fixed here; its text is
		// formatted in update.
		chain.items.get(0).color = RingComponent.Chain.color;
		critical.items.get(0).color = RingComponent.Critical.color;
		poison.items.get(0).color = RingComponent.Poison.color;
		chargeCollect.items.get(0).color = RingComponent.Charge.color;
		slow.items.get(0).color = RingComponent.Slow.color;
		energy.items.get(0).color = RingComponent.Energy.color;
		bleed.items.get(0).color = RingComponent.Bleed.color;

		// Formatters are built once from string resources and reused on every update call.
		chainString = new BufferedFormater(RingDefense.resources.getText(R.string.helpRingChain).toString());
		criticalString = new BufferedFormater(RingDefense.resources.getText(R.string.helpRingCritical).toString());
		poisonString = new BufferedFormater(RingDefense.resources.getText(R.string.helpRingPoison).toString());
		chargeCollectString = new BufferedFormater(RingDefense.resources.getText(R.string.helpRingChargeCollect).toString());
		slowString = new BufferedFormater(RingDefense.resources.getText(R.string.helpRingSlow).toString());
		energyString = new BufferedFormater(RingDefense.resources.getText(R.string.helpRingEnergy).toString());
		bleedString = new BufferedFormater(RingDefense.resources.getText(R.string.helpRingBleed).toString());

		addHLine();
		damageDelt = addStatsLine("Damaged");
		kills = addStatsLine("Kills");
		energyIncreased = addStatsLine("Energy Increased");
		// Item 2 holds the value; on these three lifetime lines it is moved to tab 5.
		damageDelt.items.get(2).tabIndex = 5;
		kills.items.get(2).tabIndex = 5;
		energyIncreased.items.get(2).tabIndex = 5;

		energy.setColor(RingComponent.Energy.color);

		// The returned lines are kept so update can hide them once the ring has stats to show.
		help = addMultilineText(RingDefense.resources.getText(R.string.helpWaves).toString());
	}

	@Override
	public boolean update() {
		Building building = game.ringLayer.getBuilding(x, y);
		boolean redraw = false;
		
		Ring ring = building == null ? null : building.ring;

		if (ring != null) {
			// Header
			redraw |= headLine.items.get(0).color != ring.color;
			headLine.items.get(0).color = ring.color;

			// Level
			level.items.get(0).color = ring.color;
			// grade is zero-based for display: grade 0 shows Level: 1.
			level.items.get(0).text = "Level: " + (ring.grade + 1);

			// Weapon
			redraw |= setStatsLineText(damage, SiHelper.getSiPrefixedNumber(ring.damageMin) + " - "
					+ SiHelper.getSiPrefixedNumber(ring.damageMax));

			// Works out to 50 / reloadRate truncated to one decimal: reloadRate 30 gives 500 / 30
			// = 16.67, cast to 16, shown as 1.6/sec.
			redraw |= setStatsLineText(reload, String.valueOf((int) (500.0 / ring.reloadRate) / 10f) + "/sec");
			// Truncates to two decimals: range 3.456 becomes 345, then 3.45sq.
			redraw |= setStatsLineText(range, String.valueOf((int) (ring.range * 100) / 100f) + "sq");
			redraw |= setStatsLineText(charge, ((int)ring.charge) + "%");

			// Neighbours
			if (ring.nDamageMax > 0) {
				// Bonus over the same stat without neighbours, truncated to a whole percent:
				// damageAvg 150 against 120 gives (1.25 - 1) * 100 = +25%. Reload divides the
				// other way round because a smaller reloadRate is faster: 30 without and 24 with
				// gives +25%.
				redraw |= damage.items.get(3).setText("  (+" + String.valueOf((int) (((ring.damageAvg / ring.damageAvgWithoutNeighbours) - 1) * 100)) + "%)");
				redraw |= reload.items.get(3).setText("  (+" + String.valueOf((int) (((ring.reloadRateWithoutNeighbours / ring.reloadRate) - 1) * 100)) + "%)");
				redraw |= range.items.get(3).setText("  (+" + String.valueOf((int) (((ring.range / ring.rangeWithoutNeighbours) - 1) * 100)) + "%)");
			} else {
				redraw |= damage.items.get(3).setText("");
				redraw |= reload.items.get(3).setText("");
				redraw |= range.items.get(3).setText("");
			}

			// Components
			redraw |= chain.items.get(0).setText(chainString.format(100 * ring.chainChance, ring.chain));
			redraw |= critical.items.get(0).setText(criticalString.format(100 * ring.criticalChance, ring.critical));
			redraw |= poison.items.get(0).setText(poisonString.format(100 * ring.poison, ring.poisonDuration / 50f));
			redraw |= chargeCollect.items.get(0).setText(chargeCollectString.format(100 * ring.chargeCollect));
			redraw |= slow.items.get(0).setText(slowString.format(100 * ring.slowRate, ring.slowDuration / 50f));
			redraw |= energy.items.get(0).setText(energyString.format(ring.energyInc));
			redraw |= bleed.items.get(0).setText(bleedString.format(100 * ring.bleed));
			// Each component line is shown only when its value is positive.
			chain.visible = ring.chainChance > 0;
			critical.visible = ring.criticalChance > 0;
			poison.visible = ring.poison > 0;
			chargeCollect.visible = ring.chargeCollect > 0;
			slow.visible = ring.slowRate > 0;
			energy.visible = ring.energyInc > 0;
			bleed.visible = ring.bleed > 0;

			// Stats replace the help text once the ring has done something
			boolean showStats = ring.damageDelt > 0 || ring.energyIncreased > 0;
			// kills.visible still holds the previous state here, so switching between stats and
			// help text flags a redraw; this must run before kills.visible is reassigned below.
			redraw |= showStats != kills.visible;
			for (HelpLine line : help)
				line.visible = !showStats;

			if (!showStats) {
				energyIncreased.visible = kills.visible = damageDelt.visible = false;
				return redraw;
			}

			redraw |= setStatsLineText(damageDelt, SiHelper.getSiPrefixedNumber(ring.damageDelt));
			redraw |= setStatsLineText(kills, SiHelper.getSiPrefixedNumber(ring.kills));
			kills.visible = damageDelt.visible = true;

			// The energy line stays hidden for rings that never raised energy, even while damage
			// stats are shown.
			if (ring.energyIncreased > 0) {
				redraw |= setStatsLineText(energyIncreased, SiHelper.getSiPrefixedNumber(ring.energyIncreased));
			} else {
				energyIncreased.visible = false;
			}
		}
		
		return redraw;
	}
}
