/*
 * Building that can be moved but never holds a ring or is demolished.
 */
package de.pelretia.ringdefense.models.buildings;

public class Factory extends Building {
	
	public Factory() {
		moveable = true;
		canHoldRing = false;
		canDemolish = false;
	}

}
