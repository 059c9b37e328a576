/*
 * Collects stat values in memory during play and merges them into a level's save game map. Each
 * Stats constant has one array of slots: component stats get 17, medal stats 4 and all others 1,
 * with slot 0 holding the overall value. The Ring overloads write slot 0, the slot of the ring's
 * pure component and the slot for its component count. putStats turns slot indices into ids
 * through compIds.
 */
package de.pelretia.ringdefense.level;

import de.pelretia.ringdefense.models.GameMode;
import de.pelretia.ringdefense.models.Ring;
import de.pelretia.ringdefense.models.RingComponent;
import de.pelretia.ringdefense.models.Stats;

/**
 * Counts stats for a level.
 */
public class StatsCounter {
	/**
	 * Maps a slot index to the component code passed to getId. Slot 0 stays 0, the slot ordinal+1
	 * of a creatable component maps to ordinal+10, and the count slots from RingComponent.length+1
	 * onward map to 50, 51 and so on.
	 */
	public static int[]				compIds		= new int[17];
	public static String[]			compNames	= new String[17];
	public static String[]			medalNames	= new String[4];
	static {
		for (RingComponent c : RingComponent.createValues) {
			compIds[c.ordinal() + 1] = c.ordinal() + 10;
			compNames[c.ordinal() + 1] = c.name();
		}
		for (int i = 0; i < RingComponent.length; i++)
			compIds[i + RingComponent.length + 1] = i + 50;
		compNames[9] = "Pure";
		compNames[10] = "Dual";
		compNames[11] = "Tribble";
		compNames[12] = "Quad";
		compNames[15] = "Rainbow";

		medalNames[0] = "";
		medalNames[1] = "Bronze ";
		medalNames[2] = "Silver ";
		medalNames[3] = "Gold ";
	}

	public final double[][]		values		= new double[Stats.values().length][];
	/**
	 * Marks slots that were written, even with a zero value; putStats does not read it.
	 */
	public final boolean[][]	existing	= new boolean[Stats.values().length][];

	public StatsCounter() {
		for (Stats s : Stats.values()) {
			int length = 1;
			if (s.componentStat) length = 17;
			else if (s.medalStat) length = 4;
			values[s.ordinal()] = new double[length];
			existing[s.ordinal()] = new boolean[length];
		}
	}

	public synchronized void add(Stats stat, double value) {
		values[stat.ordinal()][0] += value;
		existing[stat.ordinal()][0] = true;
	}

	public synchronized void add(Stats stat, double value, int index) {
		values[stat.ordinal()][index] += value;
		existing[stat.ordinal()][index] = true;
	}

	/**
	 * A ring with two components also writes slot RingComponent.length+2, whose compIds code is
	 * 51.
	 */
	public synchronized void add(Stats stat, double value, Ring ring) {
		add(stat, value, 0);
		if (ring.pure != null) add(stat, value, ring.pure.ordinal() + 1);
		add(stat, value, ring.components.size() + RingComponent.length);
	}

	public synchronized void set(Stats stat, double value) {
		values[stat.ordinal()][0] = value;
		existing[stat.ordinal()][0] = true;
	}

	public synchronized void set(Stats stat, double value, int index) {
		values[stat.ordinal()][index] = value;
		existing[stat.ordinal()][index] = true;
	}

	public synchronized void set(Stats stat, double value, Ring ring) {
		set(stat, value, 0);
		// A ring with no pure component skips this slot and updates only the total slot and the
		// count slot.
		if (ring.pure != null) set(stat, value, ring.pure.ordinal() + 1);
		set(stat, value, ring.components.size() + RingComponent.length);
	}

	/**
	 * Slots start at 0, so a negative value never replaces a slot that has not been written.
	 */
	public synchronized void setMax(Stats stat, double value) {
		values[stat.ordinal()][0] = Math.max(values[stat.ordinal()][0], value);
		existing[stat.ordinal()][0] = true;
	}

	public synchronized void setMax(Stats stat, double value, int index) {
		values[stat.ordinal()][index] = Math.max(values[stat.ordinal()][index], value);
		existing[stat.ordinal()][index] = true;
	}

	public synchronized void setMax(Stats stat, double value, Ring ring) {
		setMax(stat, value, 0);
		if (ring.pure != null) setMax(stat, value, ring.pure.ordinal() + 1);
		setMax(stat, value, ring.components.size() + RingComponent.length);
	}

	public double get(Stats stat) {
		return values[stat.ordinal()][0];
	}

	public double get(Stats stat, int index) {
		return values[stat.ordinal()][index];
	}

	public boolean exists(Stats stat) {
		return existing[stat.ordinal()][0];
	}

	public boolean exists(Stats stat, int index) {
		return existing[stat.ordinal()][index];
	}

	/**
	 * Adds the values from this object to the save game map.
	 * 
	 * @param map
	 *            The level's stats map.
	 */
	public synchronized void putStats(GameMode mode, RingDefenseSaveGame.StatsMap map) {
		for (Stats stat : Stats.values()) {
			for (int i = 0; i < values[stat.ordinal()].length; i++) {
				double value = values[stat.ordinal()][i];
				// Zero slots are skipped. For each non-zero slot the count id adds the value,
				// while the max and min ids keep the extremes across calls. For example, with no
				// stored count, max 3 and min 2, a value of 5 gives count 5, max 5 and min 2.
				if (value != 0) {
					int idCount = stat.getId(mode, 0, compIds[i]);
					int idMax = stat.getId(mode, 1, compIds[i]);
					int idMin = stat.getId(mode, 2, compIds[i]);
					Double totalCount = map.get(idCount);
					Double totalMax = map.get(idMax);
					Double totalMin = map.get(idMin);
					if (totalCount != null) map.put(idCount, totalCount + value);
					else
						map.put(idCount, value);
					if (totalMax == null || totalMax < value) map.put(idMax, value);
					if (totalMin == null || totalMin > value) map.put(idMin, value);
				}
			}
		}
	}
}
