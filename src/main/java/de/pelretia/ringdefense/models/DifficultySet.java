/*
 * Stores the chosen level index for each difficulty, by ordinal. The XP factor is the product of
 * each chosen level's multiplier: Health at level 1 and Speed at level 2 give 1.2 × 1.4 = 1.68.
 */
package de.pelretia.ringdefense.models;

public class DifficultySet {

	public final int[] levels = new int[Difficulty.values().length];

	public float getXpFactor() {
		float xp = 1;
		for (Difficulty d : Difficulty.values()) {
			xp *= d.xps[levels[d.ordinal()]];
		}
		return xp;
	}

	public int getInt(Difficulty difficulty) {
		return difficulty.intValues[levels[difficulty.ordinal()]];
	}

	int health, creeps, waves, development, energy, heal, speed;

	public void init() {
		creeps = getInt(Difficulty.Creeps);
		development = getInt(Difficulty.Development);
		energy = getInt(Difficulty.Energy);
		heal = getInt(Difficulty.Heal);
		health = getInt(Difficulty.Health);
		speed = getInt(Difficulty.Speed);
		waves = getInt(Difficulty.Waves);
	}
}
