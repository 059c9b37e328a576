/*
 * Game modes with a numeric id, a colour taken from a ring component and a localized help text
 * loaded by constant name. allString lists the display names of every mode except None.
 */
package de.pelretia.ringdefense.models;

import de.pelretia.ringdefense.RingDefense;

public enum GameMode {
	None(0,-1), Normal(1,RingComponent.Bleed.color), Specials(2,RingComponent.Chain.color),
	Time_Trial(3,RingComponent.Charge.color), Anger(4,RingComponent.Critical.color), 
	Sudden_Death(5,RingComponent.Poison.color), No_Pause(6, RingComponent.Slow.color), Endurance(7,RingComponent.Energy.color);

	public final int id;
	public final int color;
	public final String help;
	
	private GameMode(int id, int color) {
		this.id = id;
		this.color = color;
		help = RingDefense.resources.getText(RingDefense.stringIds
				.get("gameMode"+name()).intValue()).toString();
	}
	
	public String displayName() {
		// Example: Time_Trial is shown as "Time Trial".
		return name().replace("_", " ");
	}
	
	static public String allString = "";
	static {
		for (GameMode gm:values()) {
			if (gm == None) continue;
			allString+=(allString.length()==0?"":", ")+gm.displayName();
		}
	}
	
}
