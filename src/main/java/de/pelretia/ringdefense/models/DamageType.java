/*
 * Each damage type looks up its matching Stats constants by name when loaded, for example
 * DamageBombComp for Bomb.
 */
package de.pelretia.ringdefense.models;

public enum DamageType {

	Tower, Laser, Trap, Poison, Bomb;

	public final Stats statsDeltComp = Stats.valueOf("Damage" + name() + "Comp");
	public final Stats statsOverComp = Stats.valueOf("Damage" + name() + "OverComp");
	public final Stats statsKillsComp = Stats.valueOf("Kills" + name() + "Comp");
}
