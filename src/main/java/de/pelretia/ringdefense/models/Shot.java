/*
 * Base for a projectile fired by a ring at a creep. The constructor copies the ring's damage and
 * effect values at firing time, so later ring changes do not affect a shot already in flight.
 * Subclasses move the shot in calc() and call damage or damageWithChain when it lands.
 * damageWithChain hits the target, then hits nearby creeps in a shuffled order while chain allows.
 * All shots share one static Random.
 */
package de.pelretia.ringdefense.models;

import de.pelretia.ringdefense.models.buildings.Tower;

import java.util.Random;

public abstract class Shot {
// /////////////////////////////////////////////////
// Fields
// /////////////////////////////////////////////////

    protected final static Random random = new Random();

    // Object
    public Creep target;
    protected final DamageType damageType;

    // Position
    public int teleportations;
    public float x, y;

    // Damage
    public int color;
    public double damage;
    public float criticalChance, critical, slowRate;
    public int slowDuration;
    public double poison;
    public int poisonDuration;
    public int chain;
    public float stunDuration;
    public float bleed;
    public float energyInc;

    protected final Ring ring;
    protected final RingDefenseGame game;

// /////////////////////////////////////////////////
// Functions
// /////////////////////////////////////////////////

    public Shot(Ring ring, RingDefenseGame game, Creep target, DamageType damageType, float x, float y) {
        this.ring = ring;
        this.game = game;
        this.target = target;
        this.damageType = damageType;
        // Records the target's teleport count so subclasses can tell whether it has teleported
        // since firing.
        teleportations = target.teleportations;
        this.x = x;
        this.y = y;

        color = ring.color;
        // Only the random part is scaled by charge percent: damageMin 10, damageDiff 20, roll 0.5
        // and charge 50 give 10 + 20*0.5*1.5 = 25.
        damage = (float) (ring.damageMin + ring.damageDiff * random.nextFloat() * (100f + ring.charge) / 100d);
        criticalChance = ring.criticalChance;
        critical = ring.critical;
        slowRate = ring.slowRate;
        slowDuration = ring.slowDuration;
        poison = ring.poison;
        poisonDuration = ring.poisonDuration;
        // Chaining is decided once per shot: with probability chainChance it gets the ring's chain
        // count, otherwise 0.
        chain = random.nextFloat() < ring.chainChance ? ring.chain : 0;
        bleed = ring.bleed;
        energyInc = ring.energyInc;
    }

    /**
     * Slow, poison and stun only start on a creep whose matching duration has run out, so an
     * active effect is neither refreshed nor stacked; bleed, by contrast, accumulates on every
     * hit.
     */
    public void damage(Creep creep) {
        if (energyInc > 0) {
            creep.energy += energyInc;
            ring.energyIncreased += energyInc;
            game.stats.add(Stats.EnergyIncreased, energyInc);
        }

        if (slowDuration > 0 && creep.slowDuration <= 0) {
            creep.slowDuration = slowDuration;
            creep.slowRate = slowRate;
        }
        if (poisonDuration > 0 && creep.poisonDuration <= 0) {
            creep.poisonDuration = poisonDuration;
            // Poison strength scales with this shot's rolled damage: poison 5 and damage 20 give
            // 5*20/50 = 2.
            creep.poison = poison * damage / 50d;
            creep.poisonRing = ring;
        }
        if (stunDuration > 0 && creep.stunDuration <= 0) {
            creep.stunDuration = stunDuration;
        }

        // The stat records only the extra from a critical: damage 20 with critical 1.5 adds 10.
        if (criticalChance > 0 && random.nextFloat() < criticalChance) {
            game.stats.add(Stats.DamageIncByCritical, (damage * critical - damage));
            creep.damage(damage * critical, ring, damageType);
        } else {
            creep.damage(damage, ring, damageType);
        }

        if (bleed > 0) {
            game.stats.add(Stats.DamageBleedPercents, bleed);
            creep.bleed += bleed;
            // Records the largest accumulated bleed seen, multiplied by 100.
            game.stats.setMax(Stats.DamageBleedMax, creep.bleed * 100);
        }
    }

    public void damageWithChain(Creep creep) {
        damage(creep);

        Creep[] creeps = game.creeps.list;
        // A chain of 0 or 1 means no extra targets.
        if (chain > 1 && creeps.length > 0) {
            int i = random.nextInt(creeps.length);
            // Stepping by a prime visits every index once when that prime does not divide the list
            // length: length 6, start 2, step 5 visits 2, 1, 0, 5, 4, 3.
            int prime = Tower.primes[random.nextInt(Tower.primes.length)];
            while (prime == creeps.length) {
                prime = Tower.primes[random.nextInt(Tower.primes.length)];
            }

            // A bounding-box test rejects far creeps cheaply; range is then squared so dd is
            // compared without a square root.
            float range = 1f;
            float x = creep.x;
            float y = creep.y;
            float xmin = x - range;
            float xmax = x + range;
            float ymin = y - range;
            float ymax = y + range;
            range *= range;
            for (int a = 0; a < creeps.length; a++) {
                Creep c = creeps[(i + a * prime) % creeps.length];
                if (c.x < xmin || c.x > xmax || c.y < ymin || c.y > ymax) {
                    continue;
                }

                float dx = c.x - x;
                float dy = c.y - y;
                float dd = dx * dx + dy * dy;

                if (dd > range) {
                    continue;
                }

                damage(c);
                // Each extra hit consumes one chain, and stopping at 1 means chain n hits at most
                // n-1 further creeps: chain 3 hits two more.
                if (--chain == 1) {
                    break;
                }
            }
        }
    }


    /**
     * Subclasses decide here when to hit and when to remove themselves from game.shots.
     */
    public abstract void calc();
}
