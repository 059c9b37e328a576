/*
 * A building that cannot hold a ring. Each purchase raises costWall by a fixed costBaseWall/2, not
 * by a step that grows with the number built.
 */
package de.pelretia.ringdefense.models.buildings;

import de.pelretia.ringdefense.models.RingDefenseGame;

public class Wall extends Building {
	public Wall() {
		onlyOnMoveable = true;
		canHoldRing = false;
	}
	
	@Override
	public long getCost(RingDefenseGame game) {
		return game.costWall; 
	}
	@Override
	public boolean build(RingDefenseGame game) {
		if (!game.buy(game.costWall)) return false;
		game.builtWalls++;
		game.costWall += game.costBaseWall/2;
		return true;
	}
}
