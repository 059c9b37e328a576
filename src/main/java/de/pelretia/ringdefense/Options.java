/*
 * Lists the user settings, each with a display name, a color, a default and the selectable values;
 * Player stores choices keyed by the constant's name(), not by the name field.
 */
package de.pelretia.ringdefense;

import android.graphics.Color;

public enum Options {
	SoundEffects("Sound Effects", Color.CYAN, "Hi", "Hi", "Low", "Off"),
	Graphics("Graphics", Color.RED, "Balanced" ,"Fast", "Balanced", "Nice"),
	Summoning("Summoning", Color.YELLOW, "Next wave", "Next wave", "Clicked wave"),
	Health("Show Health", Color.GREEN, "Yes", "Yes", "No"),
	Points("Show Points", Color.CYAN, "No", "Yes", "No"),
	Interface("Interface", Color.CYAN, "Simple", "Simple", "Advanced");
	
	public final String name;
	public final int color;
	public final String def;
	public final String[] values;
	public static float vol = 1;

	private Options(String name, int color, String def, String... values) {
		this.name = name;
		this.color = color;
		this.def = def;
		this.values = values;
	}
}
