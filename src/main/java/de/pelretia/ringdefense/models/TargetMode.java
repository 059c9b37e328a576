/*
 * Lists the orders in which a tower can choose targets; traps allow only Random, Strongest and
 * Weakest.
 */
package de.pelretia.ringdefense.models;

import de.pelretia.ringdefense.models.buildings.Tower;
import de.pelretia.ringdefense.models.buildings.Trap;

public enum TargetMode {
    Furthest,
    Random,
    Strongest,
    Weakest,
    Closest;

    /**
     * Counts modulo the number of modes so it wraps past the end, skipping unavailable modes: a
     * trap on Weakest moves to Random.
     */
    public static TargetMode next(Tower tower) {
        int current = tower.targetMode.ordinal();
        TargetMode[] vals = values();
        do {
            current++;
        } while (!vals[current % vals.length].available(tower));
        return vals[current % vals.length];
    }

    public boolean available(Tower tower) {
        return !(tower instanceof Trap) || this == Random || this == Strongest || this == Weakest;
    }
}
