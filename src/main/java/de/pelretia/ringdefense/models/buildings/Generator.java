/*
 * Each purchase raises the price by costBaseGenerator times the generators built, halved: with
 * base 100, the cost goes from 100 to 150, then to 250.
 */
package de.pelretia.ringdefense.models.buildings;

import de.pelretia.ringdefense.models.RingDefenseGame;

public class Generator extends Building {
	
	@Override
	public long getCost(RingDefenseGame game) {
		return game.costGenerator; 
	}
	
	@Override
	public boolean build(RingDefenseGame game) {
		if (!game.buy(game.costGenerator)) return false;
		game.builtGenerators++;
		game.costGenerator += game.costBaseGenerator*game.builtGenerators/2;
		return true;
	}
	
}
