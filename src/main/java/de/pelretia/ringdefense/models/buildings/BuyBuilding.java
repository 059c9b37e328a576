/*
 * Building subclass with no members; it keeps every Building default.
 */
package de.pelretia.ringdefense.models.buildings;

public class BuyBuilding extends Building {
	
}
