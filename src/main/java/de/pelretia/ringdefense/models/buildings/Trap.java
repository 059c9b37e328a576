/*
 * A Tower that sets moveable and onlyOnMoveable and fires its TrapShot at the target creep's
 * position, not its own; Tower.calc plays the trap sound for it. Each purchase raises costTrap by
 * costBaseTrap times the traps built, halved.
 */
package de.pelretia.ringdefense.models.buildings;

import de.pelretia.ringdefense.models.Creep;
import de.pelretia.ringdefense.models.Ring;
import de.pelretia.ringdefense.models.RingDefenseGame;
import de.pelretia.ringdefense.models.Shot;
import de.pelretia.ringdefense.models.TrapShot;

public class Trap extends Tower {

	public Trap() {
		moveable = true;
		onlyOnMoveable = true;
	}
	
	@Override
	public long getCost(RingDefenseGame game) {
		return game.costTrap;
	}
	
	@Override
	public boolean build(RingDefenseGame game) {
		if (!game.buy(game.costTrap)) return false;
		game.builtTraps++;
		game.costTrap += game.costBaseTrap*game.builtTraps/2;
		
		return true;
	}
	
	@Override
	public Shot createShot(RingDefenseGame game, Ring ring, Creep c) {
		return new TrapShot(game, ring, c, c.x, c.y);
	}
}
