/*
 * Base type for everything placed on the field. It holds placement and ring flags, @Configable
 * position fields used in level files, and getCost and build hooks that subclasses override to
 * charge money; here building is free.
 */
package de.pelretia.ringdefense.models.buildings;

import android.graphics.Rect;

import de.pelretia.ringdefense.models.Ring;
import de.pelretia.ringdefense.models.RingDefenseGame;
import de.pelretia.util.xml.Configable;

public class Building {
	public boolean moveable;
	public boolean onlyOnMoveable; 
	public boolean canHoldRing = true;
	public boolean canDemolish = true;
	
	public long getCost(RingDefenseGame game) {
		return 0;
	}
	public boolean build(RingDefenseGame game) {
		return true;
	}
	
	@Configable
	public int x;
	@Configable
	public int y;
	@Configable
	public String symbol;
	
	public Ring ring;
	
	/**
	 * The minRX to maxRY box lets Tower.calc reject creeps cheaply before its exact squared-range
	 * test.
	 */
	public float range;
	public float minRX;
	public float minRY;
	public float maxRX;
	public float maxRY;
	
	public final Rect screenLocation = new Rect(); 
	
	public final Building neighbours[] = new Building[8];
}
