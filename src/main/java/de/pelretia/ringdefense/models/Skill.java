package de.pelretia.ringdefense.models;

import android.graphics.Color;

import de.pelretia.ringdefense.RingDefense;

/**
 * Skills the player buys with skill points before a game. Each level changes its value by step
 * percent; SkillSet turns the levels into factors. The colour skills are named by the
 * RingComponent colour names they improve.
 */
public enum Skill {
	StartEnergy("Start Energy",	Color.YELLOW,					5,	0, 2),
	Tower("Tower",				Color.WHITE,					5,	0, 2),
	Forge("Forge",				Color.LTGRAY,					-3,	1, 2),
	MinDamage("Min Damage",		0xffff7777,						5,	1, 2),
	MaxDamage("Max Damage",		0xffff3333,						5,	2, 2),
	Red("Red",					RingComponent.Bleed.color,		5,	3, 3),
	Orange("Orange",			RingComponent.Chain.color,		5,	3, 3),
	Cyan("Cyan",				RingComponent.Charge.color,		5,	3, 3),
	Rose("Rose",				RingComponent.Critical.color,	5,	3, 3),
	Yellow("Yellow",			RingComponent.Energy.color,		5,	3, 3),
	Green("Green",				RingComponent.Poison.color,		5,	3, 3),
	Blue("Blue",				RingComponent.Slow.color,		5,	3, 3),
	Random("Random",			Color.GRAY,						-2,	4, 2),
	Range("Range",				0xff77ff77,						5,	4, 3),
	Laser("Laser",				0xffff77ff,						5,	5, 3),
	Wall("Wall",				Color.GRAY,						5,	5, 3),
	Trap("Trap",				0xffffaa00,						5,	5, 3),
	Generator("Generator",		0xff77ffff,						5,	6, 3),
	Teleport("Teleport",		0xff7777ff,						-5,	6, 3),
	Battery("Battery",			Color.YELLOW,					5,	7, 3),
	Time("Time",				Color.CYAN,						5,	7, 3),
	Reload("Reload",			0xffaaaaff,						-5,	8, 3),
	Pure("Pure",				Color.WHITE,					5,	8, 4),
	Duality("Duality",			Color.LTGRAY,					5,	9, 4),
	Trinity("Trinity",			Color.GRAY,						5,	10, 4),
	Tray("Tray",				0xffaaffaa,						5,	10, 4),
	Leecher("Leecher",			Color.GREEN,					5,	12, 4),
	Perpetuality("Perpetuality", Color.MAGENTA,					5,	12, 4);

	/** Skill points all levels up to an index cost together. */
	private static final class Costs {
		static final int[] sps = { 0, 1, 3, 6, 10, 15 };
	}

	public final String name;
	public final int color;
	public final String[] values;
	public final int[] sps = Costs.sps;
	public final String help;
	/** Player level needed for skill level i: minLevel + levelSteps * i. */
	public final int minLevel;
	public final int levelSteps;

	Skill(String name, int color, int step, int minLevel, int levelSteps) {
		this.name = name;
		this.color = color;
		this.minLevel = minLevel;
		this.levelSteps = levelSteps;
		values = new String[sps.length];
		for (int i = 0; i < values.length; i++) {
			values[i] = (step < 0 ? "-" : "+") + Math.abs(step) * i + "%";
		}
		help = RingDefense.resources.getText(RingDefense.stringIds.get("skill" + name()).intValue()).toString();
	}

	/** The highest level that a player of the given level may choose. */
	public int getMaxForLevel(int playerLevel) {
		int max = 0;
		while (max < values.length - 1 && minLevel + levelSteps * (max + 1) <= playerLevel)
			max++;
		return max;
	}
}
