package de.pelretia.ringdefense.models;

import de.pelretia.ringdefense.level.Campaign;
import de.pelretia.util.xml.Configable;

public class CampaignStatsRequirement {

	@Configable
	public String stat = Stats.RingsCreatedComp.name();
	@Configable
	public String value = "9";
	@Configable
	public String op = ">";
	public int s;
	public double val;

	public void configured() {
		try {
			s = Stats.parseString(stat);
			val = Double.parseDouble(value);
			if (!"<=>".contains(op))
				op = "=";
		} catch (Exception ex) {
			// On a parse failure the requirement is disabled, because a null stat makes check
			// always return 0. value keeps its text for the medal descriptions.
			ex.printStackTrace();
			s = 0;
			stat = null;
			val = 0;
			op = "=";
		}
	}

	@Override
	public String toString() {
		if (stat == null || op == null || value == null)
			return "Undefined";
		else
			return "{" + stat + " " + op + " " + value + "}";
	}

	/**
	 * With ">", 45 of a required 90 gives 0.5. With "<", the result is val / v. Any other op gives
	 * 1 only on an exact match. A missing stat gives 0.
	 */
	public float check(Campaign campaign) {
		float f = 0;
		if (stat != null) {
			Double v = campaign.saveGame.stats.get(s);
			if (v != null)
				f = ">".equals(op) ? (float) (v / val) : "<".equals(op) ? (float) (val / v) : v == val ? 1 : 0;
		}
		return f;
	}
}
