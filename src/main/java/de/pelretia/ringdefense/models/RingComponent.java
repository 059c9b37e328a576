/*
 * Ring components, each with an ARGB display colour and a colour name. createValues lists all
 * eight, while values leaves out Random, so random draws from values never return Random.
 */
package de.pelretia.ringdefense.models;

public enum RingComponent
{
	Bleed(0xffff0000, "Red"),
	Chain(0xffffa500, "Orange"),
	Energy(0xffffff00, "Yellow"), 
	Poison(0xff00ff00, "Green"),
	Charge(0xff00ffff, "Cyan"),
	Slow(0xff0000ff, "Blue"),
	Random(0xff777777, "Black"),
	Critical(0xffff00ff, "Rose");

	public final int color;
	public final String colorName;

	/**
	 * Count of constants, equal to the size of createValues.
	 */
	public static final int length = 8;
	
	public static final RingComponent[] createValues = {Bleed, Chain, Energy, Poison, Charge, Slow, Random, Critical};
	
	public static final RingComponent[] values = {Bleed, Chain, Energy, Poison, Charge, Slow, Critical};
	
	private RingComponent(final int color, final String colorName){
		this.color = color;
		this.colorName = colorName;
	}
}
