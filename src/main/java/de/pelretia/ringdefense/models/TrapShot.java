/*
 * A shot that hits its target, with chaining, as soon as it is constructed and then only lingers.
 * It removes itself from game.shots on its eleventh calc().
 */
package de.pelretia.ringdefense.models;

public class TrapShot extends Shot {
// /////////////////////////////////////////////////
// Fields
// /////////////////////////////////////////////////

    public int life;

// /////////////////////////////////////////////////
// Functions
// /////////////////////////////////////////////////

    public TrapShot(RingDefenseGame game, Ring ring, Creep target, float x, float y) {
        super(ring, game, target, DamageType.Trap, x, y);
        damageWithChain(target);
        life = 10;
    }

    @Override
    public void calc() {
        // The post-decrement compares the old value, so life 10 is removed on the call that sees
        // 0, the eleventh.
        if (life-- == 0) {
            game.shots.remove(this);
        }
    }
}
