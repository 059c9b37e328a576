/*
 * Lists the in-game medals. Each one names a Stats counter and its bronze, silver and gold
 * thresholds, with a localized format text loaded by name. reverse marks medals that start won and
 * are lost as the counter rises; GameMedalStat follows that at run time.
 */
package de.pelretia.ringdefense.models;

import de.pelretia.ringdefense.RingDefense;

public enum GameMedal {
	CreateRingGrade("Ring Master", Stats.RingGradeComp, false , 2, 5 , 8),
	RingKills("Ring Kills", Stats.RingVeteranComp, false, 10, 20, 30),
	/**
	 * Reverse thresholds count down: at 1 teleport gold is lost, at 3 silver, and at 10 bronze.
	 */
	Teleportations("Baser Protector", Stats.CreepsTeleported, true, 10, 3, 1),
	Damage("Damage Dealer", Stats.DamageComp, false, 10000, 1000000, 100000000),
	OverkillDamage("Overkill", Stats.DamageOverComp, false, 10000, 1000000, 100000000),
	Battery("Energy Saver", Stats.EnergyHighestLimit, false, 5000, 10000, 25000),
	Towers("Tower Builder", Stats.BuiltTowers, false, 3, 5, 10),
	Lasers("Laser Builder", Stats.BuiltLasers, false, 3, 5, 10),
	Generators("Generator Builder", Stats.BuiltGenerators, false, 3, 5, 10),
	Traps("Trap Builder", Stats.BuiltTraps, false, 3, 5, 10),
	Walls("Wall Builder", Stats.BuiltWalls, false, 3, 5, 10),
	KillingStreak("Killing Streak", Stats.KillStreak, false, 10, 50, 100),
	Anger("Angerer", Stats.WavesAngeredTimes, false, 5, 10, 25),
	SummonWave("Creep Summoner", Stats.CreepsSummonedOneWave, false, 10, 25, 50),
	CallEarly("Fast Player", Stats.WavesCalled, false, 5, 15, 25),
	BombsThrown("Bomb Thrower", Stats.BombsThownComp, false, 10, 25, 50);

	/**
	 * ARGB colours shown for the next medal level in play.
	 */
	public static final int COLOR_GOLD = 0xFFFFD700;
	public static final int COLOR_SILVER = 0xFFC0C0C0;
	public static final int COLOR_BRONZE = 0xFFCD7F32;
	
	public final String name;
	public final Stats stat;
	public final boolean reverse;
	public final long bronze;
	public final long silver;
	public final long gold;
	public final String format;

	public final Stats medalsSaveStat;
	
	private GameMedal(String name, Stats stat, boolean reverse, long bronze, long silber, long gold) {
		this.name = name;
		this.stat = stat;
		this.reverse = reverse;
		this.bronze = bronze;
		this.silver = silber;
		this.gold = gold;
		// Looks up the resource key "gameMedal" plus the constant name, so every constant needs a
		// matching string id.
		format = RingDefense.resources.getText(RingDefense.stringIds
				.get("gameMedal"+name()).intValue()).toString();
		// Each constant also needs a Stats constant named "GameMedals" plus its name, or valueOf
		// throws while the enum loads.
		medalsSaveStat = Stats.valueOf("GameMedals"+name());
	}

}
