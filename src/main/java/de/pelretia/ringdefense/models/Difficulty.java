/*
 * Lists the difficulty settings. Each setting has six levels of display labels and XP multipliers,
 * plus a color taken from a ring component. The constructor parses each label into an integer and
 * loads help text from resources under "difficulty" plus the constant name. Those resources must
 * therefore be ready before the enum is first used.
 */
package de.pelretia.ringdefense.models;

import de.pelretia.ringdefense.RingDefense;

public enum Difficulty {
	Health(	"Health",		new String[] { "100%",	"150%",	"250%",	"400%",	"600%",	"1000%",}, 	new float[] { 1,	1.2f,	1.4f,	1.6f,	1.8f,	2.0f }, 	RingComponent.Bleed.color),
	Creeps(	"Creeps",	new String[] { "100%",	"150%",	"200%",	"300%",	"400%",	"500%",}, 		new float[] { 1,	1.05f,	1.1f,	1.15f,	1.2f,	1.25f }, 	RingComponent.Chain.color),
	Waves(	"Waves",	new String[] { "+0",	"+5",	"+10",	"+15",	"+20",	"+25",}, 		new float[] { 1,	1.05f,	1.1f,	1.15f,	1.2f,	1.25f }, 	RingComponent.Charge.color),
	Development("Development", new String[] { "0%",	"1%",	"2%",	"3%",	"4%",	"5%"   }, 		new float[] { 1,	1.2f,	1.4f,	1.6f,	1.8f,	2.0f }, 	RingComponent.Critical.color),
	Energy(		"Energy",		new String[] { "100%",	"95%",	"90%",	"80%",	"70%",	"50%",}, 		new float[] { 1,	1.2f,	1.4f,	1.6f,	1.8f,	2.0f }, 	RingComponent.Energy.color),
	Heal(		"Heal",			new String[] { "0%",	"1%",	"2%",	"3%",	"5%",	"10%",}, 		new float[] { 1,	1.2f,	1.4f,	1.6f,	1.8f,	2.0f }, 	RingComponent.Poison.color),
	Speed(	"Speed",		new String[] { "100%",	"110%",	"130%",	"150%",	"175%",	"200%",}, 		new float[] { 1,	1.2f,	1.4f,	1.6f,	1.8f,	2.0f }, 	RingComponent.Slow.color),

	;

	Difficulty(String name, String[] values, float[] xps, int color) {
		this.name = name;
		this.values = values;
		this.xps = xps;
		this.color = color;
		intValues = new int[values.length];
		for (int i = 0; i < values.length; i++) {
			// "150%" becomes 150 and "+5" becomes 5. Any other non-digit text in a label makes
			// parseInt throw, and the enum then fails to initialize.
			intValues[i] = Integer.parseInt(values[i].replace('%', ' ').replace('+', ' ').trim());
		}
		help = RingDefense.resources.getText(RingDefense.stringIds.get("difficulty" + name()).intValue()).toString();
	}

	public final String name;
	public final String[] values;
	public final float[] xps;
	public final int[] intValues;
	public final int color;
	public final String help;
}
