/*
 * Stores a level per Skill and turns those levels into multipliers. load and save move levels to
 * and from a map keyed by skill name. getUsedSp sums the skill point cost of the current levels.
 * init derives the factor fields from the levels, so it must run again after levels change before
 * the factors are read.
 */
package de.pelretia.ringdefense.models;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SkillSet {
// /////////////////////////////////////////////////
// Fields
// /////////////////////////////////////////////////

    public final int[] levels = new int[Skill.values().length];

    public double towerFactor;
    public double trapFactor;
    public double generatorFactor;
    public double wallFactor;
    public double laserFactor;

    public double minDamageFactor;
    public double maxDamageFactor;
    public double rangeFactor;
    public double reloadFactor;

    /**
     * Indexed by how many components a ring has, 0 up to createValues.length; only counts 1 to 3
     * get a skill bonus in init, the rest stay 1.
     */
    public double[] compCountFacotr = new double[RingComponent.createValues.length + 1];
    public double[] compFacotr = new double[RingComponent.createValues.length];

    public double batteryFactor;
    public double teleportFactor;
    public double leecherFactor;
    public double perpetualityFactor;
    public double randomCost;
    public double randomCostNoSkill = 0.8f;

// /////////////////////////////////////////////////
// Functions
// /////////////////////////////////////////////////

    public void load(Map<String, Integer> map) {
        for (Skill skill : Skill.values()) {
            if (map.containsKey(skill.name())) {
                levels[skill.ordinal()] = map.get(skill.name());
            }
        }
    }

    /**
     * Writes every skill, level 0 included, keyed by enum name, so load reads it back in full.
     */
    public Map<String, Integer> save() {
        Map<String, Integer> map = new HashMap<String, Integer>();
        for (Skill skill : Skill.values()) {
            map.put(skill.name(), levels[skill.ordinal()]);
        }

        return map;
    }

    public int getUsedSp() {
        int sp = 0;
        for (Skill skill : Skill.values()) {
            // Each skill's sps array is indexed directly by the level to give that level's cost.
            sp += skill.sps[levels[skill.ordinal()]];
        }
        return sp;
    }

    public void init() {
        // Most factors grow by 5% per level: level 4 gives 1 + 4/20 = 1.2.
        towerFactor = 1 + (levels[Skill.Tower.ordinal()] / 20d);
        trapFactor = 1 + (levels[Skill.Trap.ordinal()] / 20d);
        generatorFactor = 1 + (levels[Skill.Generator.ordinal()] / 20d);
        wallFactor = 1 + (levels[Skill.Wall.ordinal()] / 20d);
        laserFactor = 1 + (levels[Skill.Laser.ordinal()] / 20d);

        minDamageFactor = 1 + (levels[Skill.MinDamage.ordinal()] / 20d);
        maxDamageFactor = 1 + (levels[Skill.MaxDamage.ordinal()] / 20d);
        rangeFactor = 1 + (levels[Skill.Range.ordinal()] / 20d);
        // Reload, and teleport below, fall by 5% per level instead: level 4 gives 0.8.
        reloadFactor = 1 - (levels[Skill.Reload.ordinal()] / 20d);

        Arrays.fill(compCountFacotr, 1);
        compCountFacotr[1] = 1 + (levels[Skill.Pure.ordinal()] / 20d);
        compCountFacotr[2] = 1 + (levels[Skill.Duality.ordinal()] / 20d);
        compCountFacotr[3] = 1 + (levels[Skill.Trinity.ordinal()] / 20d);
        Arrays.fill(compFacotr, 1);
        for (RingComponent cc : RingComponent.values) {
            // The component's Skill is found by its colorName. This factor has no base of 1, so it
            // replaces the fill above: level 4 gives 0.2 and level 0 gives 0.
            compFacotr[cc.ordinal()] = (levels[Skill.valueOf(cc.colorName).ordinal()] / 20d);
        }

        // Starts at 0.2 and adds 0.02 per level: level 10 gives about 0.4, with float rounding
        // from the 0.02f literal.
        batteryFactor = 0.2 + levels[Skill.Battery.ordinal()] * 0.02f;
        teleportFactor = 1 - (levels[Skill.Teleport.ordinal()] / 20d);
        leecherFactor = 1 + (levels[Skill.Leecher.ordinal()] / 20d);
        perpetualityFactor = 1 + (levels[Skill.Perpetuality.ordinal()] / 20d);
        // Starts at about 0.8 and drops 0.02 per level: level 10 gives about 0.6.
        randomCost = randomCostNoSkill - levels[Skill.Random.ordinal()] * 0.02f;
    }
}
