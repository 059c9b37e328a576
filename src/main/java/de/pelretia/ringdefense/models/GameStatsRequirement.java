/*
 * Holds one configured condition comparing a Stats counter with a number. configured parses the
 * strings once, and check then updates the shown description with the current value and tests the
 * condition.
 */
package de.pelretia.ringdefense.models;

import de.pelretia.util.strings.BufferedFormater;
import de.pelretia.util.xml.Configable;

public class GameStatsRequirement {

	@Configable
	public String description = "Create at least 10 rings";
	@Configable
	public String stat = Stats.RingsCreatedComp.name();
	@Configable
	public String value = "9";
	@Configable
	public String op = ">";
	public String desc;
	private BufferedFormater formater;
	
	public Stats s;
	public double val;
	public void configured() {
		try {
			s = Stats.valueOf(stat);
			val = Double.parseDouble(value);
			// Any operator that is not a substring of "<=>" becomes "=".
			if (!"<=>".contains(op)) op = "=";
			// Percent signs in the description are doubled so the formatter prints them literally.
			formater = new BufferedFormater(description.replace("%", "%%")+" (Current: %d)");
		} catch (Exception ex) {
			ex.printStackTrace();
			s = null;
			value = "";
			stat = "";
			val = 0;
			op = "=";
			formater = new BufferedFormater("(%d)");
		}
		desc = formater.format(0);
	}
	
	@Override
	public String toString() {
		if (stat == null || op == null || value == null) {
			return "Undefined";
		}
		return description+" {"+stat+" "+op+" "+value+"}";
	}
	
	/**
	 * Only ">" and "<" get their own comparison; every other operator needs an exact match.
	 */
	public boolean check(RingDefenseGame game) {
		if (s != null) {
			double v = game.stats.get(s);
			desc = formater.format((long) v);
			if (">".equals(op)) {
				if (!(v > val)) return false;
			} else if ("<".equals(op)) {
				if (!(v < val)) return false;
			} else {
				if (v != val) return false;
			}
		} else {
			return false;
		}
		return true;
	}
}
