/*
 * A building that can be moved but never holds a ring or is demolished. updateStats adds grade+1
 * for each ringed neighbouring Generator, then divides by 25: grades 0 and 2 give 4/25 = 0.16.
 */
package de.pelretia.ringdefense.models.buildings;

import de.pelretia.ringdefense.models.Ring;
import de.pelretia.ringdefense.models.RingDefenseGame;

public class Base extends Building {
	
	public Base() {
		moveable = true;
		canHoldRing = false;
		canDemolish = false;
	}
	
	public double updateStats(RingDefenseGame game) {
		int grades = 0;
		for (Building neighbour : neighbours) {
			if (neighbour instanceof Generator) {
				Ring ring = neighbour.ring;
				if (ring != null) {
					grades += ring.grade+1; 
				}
			}
		}
		return grades/25f;
	}

}
