/*
 * A Tower with its own price counter that fires a LaserShot from its own position, and for which
 * Tower.calc plays no sound. Each purchase raises costLaser by costBaseLaser times the lasers
 * built, halved.
 */
package de.pelretia.ringdefense.models.buildings;

import de.pelretia.ringdefense.models.Creep;
import de.pelretia.ringdefense.models.LaserShot;
import de.pelretia.ringdefense.models.Ring;
import de.pelretia.ringdefense.models.RingDefenseGame;
import de.pelretia.ringdefense.models.Shot;

public class Laser extends Tower {
	@Override
	public long getCost(RingDefenseGame game) {
		return game.costLaser; 
	}
	@Override
	public boolean build(RingDefenseGame game) {
		if (!game.buy(game.costLaser)) return false;
		game.builtLasers++;
		game.costLaser += game.costBaseLaser*game.builtLasers/2;
		return true;
	}
	
	@Override
	public Shot createShot(RingDefenseGame game, Ring ring, Creep c) {
		return new LaserShot(game, ring, c, x, y);
	}
}
