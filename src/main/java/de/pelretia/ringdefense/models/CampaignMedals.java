/*
 * Holds the configured campaign medals, each with bronze, silver and gold tiers made of stat
 * requirements plus XP and SP rewards. configured stores each medal's list position as its
 * ordinal, which CampaignMedalSet uses as an array index.
 */
package de.pelretia.ringdefense.models;

import de.pelretia.ringdefense.level.Campaign;
import de.pelretia.util.xml.Configable;

import java.util.ArrayList;
import java.util.List;

public class CampaignMedals {

	@Configable(name = "medal", clazz = CampaignMedal.class)
	public List<CampaignMedal> medals = new ArrayList<CampaignMedal>();

	public void configured() {
		int num = 0;
		for (CampaignMedal m : medals) {
			m.ordinal = num++;
		}
	}

	public static final class Level {
		@Configable(name = "req", clazz = CampaignStatsRequirement.class)
		public List<CampaignStatsRequirement> reqs = new ArrayList<CampaignStatsRequirement>();
		@Configable
		public long xp;
		@Configable
		public long sp;

		/**
		 * A tier's score is its lowest requirement score, capped at 1 and floored at 0. A tier
		 * with no requirements scores 1 and so counts as met.
		 */
		public float check(Campaign campaign) {
			float val = 1;
			for (CampaignStatsRequirement r : reqs) {
				val = Math.min(r.check(campaign), val);
			}
			return Math.max(val, 0);
		}

		public String getRewartText() {
			if (xp > 0 && sp > 0) {
				return xp + " XP " + sp + " SP";
			} else if (xp > 0) {
				return xp + " XP";
			} else if (sp > 0) {
				return sp + " SP";
			}
			return "";
		}
	}

	public static final class CampaignMedal {
		@Configable
		public String desc;
		@Configable
		public Level bronze, silver, gold;

		public int ordinal;

		public String getDesc(Level level) {
			String desc = this.desc;
			for (CampaignStatsRequirement r : level.reqs) {
				// Each $ in the description is replaced, in order, by the value text of one
				// requirement.
				desc = desc.replaceFirst("\\$", r.value);
			}
			return desc;
		}
	}
}
