/*
 * Enumerates tracked game statistics, each with a numeric id. At construction each constant looks
 * up its display strings by naming convention in RingDefense.stringIds and RingDefense.resources,
 * so both must be ready before the enum is first used. Names ending in Comp are per-component
 * stats and names starting with GameMedals are medal stats, which sets length. getId packs mode,
 * value kind, stat id and component into one int. removeModeFromId strips the mode, and
 * parseString builds an id from a dash-separated name.
 */
package de.pelretia.ringdefense.models;

import de.pelretia.ringdefense.RingDefense;

import java.util.HashMap;

public enum Stats {
    KillsComp(1010),
    KillStreak(1020),
    KillsTowerComp(1050),
    KillsLaserComp(1070),
    KillsTrapComp(1090),
    KillsPoisonComp(1110),
    KillsBombComp(1130),
    KillsInstant(2010),
    KillsBoss(2020),
    KillsFast(2030),
    KillsSlow(2040),
    KillsHealing(2050),
    KillsSwarm(2060),


    RingsAtOnce(3010),
    RingsCreatedComp(3040),
    RingsCreatedEnergyUsedComp(3050),
    RingsCloned(3060),
    RingsClonedEnergyUsed(3070),
    RingsUpgraded(3080),
    RingsUpgradedEnergyUsed(3085),
    RingsSold(3090),
    RingsSoldEnergyGain(3100),
    


    RingGradeComp(4020),
    RingDamageMin(4030),
    RingDamageMax(4040),
    RingRange(4050),
    RingRate(4060),
    RingChargeMax(4070),
    RingCharge(4080),
    RingVeteranComp(4090),



    DamageComp(5030),
    DamageOverComp(5040),
    DamageTowerComp(5070),
    DamageTowerOverComp(5080),
    DamageLaserComp(5110),
    DamageLaserOverComp(5120),
    DamageTrapComp(5150),
    DamageTrapOverComp(5160),
    DamagePoisonComp(5190),
    DamagePoisonOverComp(5200),
    DamageBombComp(5220),
    DamageBombOverComp(5240),
    DamageIncByCritical(5250),
    DamageBleedPercents(5260),
    DamageIncByBleed(5270),
    DamageBleedMax(5280),



    BuiltBuildings(6010),
    BuiltTowers(6020),
    BuiltLasers(6030),
    BuiltTraps(6040),
    BuiltWalls(6050),
    BuiltGenerators(6060),
    BuildingsAtOnce(6070),
    BuiltOnPath(6080),


    WavesCalled(7010),
    WavesCalledEnergyGainTODO(7020),
    WavesFinished(7030),
    WavesFinishedHighest(7040),
    WavesAngered(7050),
    WavesAngeredTimes(7060),
    WavesPerfect(7070),


    CreepsSummoned(8010),
    CreepsTeleported(8020),
    CreepsTeleportedEnergyUsed(8030),
    CreepsTeleportedEnergyLost(8040),
    CreepsSummonedOneWave(8050),


    BombsThownComp(9020),
    BombsThownHighestComp(9040),


    EnergyCollected(10010),
    EnergyCollectedWithModifiers(10020),
    EnergyHighest(10030),
    EnergyHighestLimit(10040),
    EnergyHighestMultiBattery(10050),
    EnergyHighestMultiBase(10060),
    EnergyHighestMultiTotal(10070),
    EnergyIncreased(10080),


    BatteryIncreased(11010),
    BatteryIncreasedEnergyUsed(11020),


    DemolishedBuildings(12010),
    DemolishedTowers(12020),
    DemolishedLasers(12030),
    DemolishedTraps(12040),
    DemolishedGenerators(12050),
    DemolishedWalls(12060),


    GamesWon(13010),
    GamesLost(13020),
    PlayedSeconds(13030),
    PlayedSecondsWon(13040),
    PlayedSecondsLost(13050),


    XpCollected(15010),
    XpCollectedKills(15070),
    XpCollectedWaves(15080),
    XpMultiGame(15020),
    XpMultLevel(15030),
    XpMultDifficulty(15050),
    XpMultTotal(15060),
    XpTotal(15040),


    LevelMedal(16010),
    LevelMedalBronze(16020),
    LevelMedalSilver(16030),
    LevelMedalGold(16040),


    GameMedalsTotal(17010),

    GameMedalsCreateRingGrade(17050),
    GameMedalsRingKills(17060),
    GameMedalsTeleportations(17070),
    GameMedalsDamage(17080),
    GameMedalsOverkillDamage(17090),
    GameMedalsTowers(17100),
    GameMedalsLasers(17110),
    GameMedalsGenerators(17120),
    GameMedalsTraps(17130),
    GameMedalsWalls(17140),
    GameMedalsKillingStreak(17150),
    GameMedalsAnger(17160),
    GameMedalsSummonWave(17170),
    GameMedalsCallEarly(17180),
    GameMedalsBombsThrown(17190),
    GameMedalsBattery(17200),;

    public final int id;
    public final String unit;
    public final String format;
    public final String descCount;
    public final String descMin;
    public final String descMax;
    public final String desc;
    public final boolean componentStat;
    public final boolean medalStat;
    public final int length;

    public final String descCountComp;
    public final String descMinComp;
    public final String descMaxComp;
    public final String descComp;

    Stats(int id) {
        this.id = id;

        // Shared texts drop every Comp from the name, and Comp-specific texts keep it:
        // KillsTowerComp reads statsKillsTower, statsKillsTowerUnit and the like here, and
        // statsKillsTowerComp below.
        String strId = "stats" + this.name().replaceAll("Comp", "");
        String strIdComp = "stats" + this.name();
        HashMap<String, Integer> map = RingDefense.stringIds;
        // A found unit or format gets a leading space for appending after a value; a missing unit
        // becomes an empty string, but a missing format stays null.
        this.unit = map.containsKey(strId + "Unit") ? " " + RingDefense.resources.getText(map.get(strId + "Unit")) : "";
        this.format = map.containsKey(strId + "Format") ? " " + RingDefense.resources.getText(map.get(strId + "Format")) : null;
        String desc = map.containsKey(strId) ? RingDefense.resources.getText(map.get(strId)).toString() : null;
        this.descCount = map.containsKey(strId + "Count") ? RingDefense.resources.getText(map.get(strId + "Count")).toString() : null;
        this.descMin = map.containsKey(strId + "Min") ? RingDefense.resources.getText(map.get(strId + "Min")).toString() : null;
        this.descMax = map.containsKey(strId + "Max") ? RingDefense.resources.getText(map.get(strId + "Max")).toString() : null;
        // A base description that is literally Min, Max or Count stands for the matching variant
        // text and is replaced by it.
        if ("Min".equals(desc)) {
            desc = this.descMin;
        }
        if ("Max".equals(desc)) {
            desc = this.descMax;
        }
        if ("Count".equals(desc)) {
            desc = this.descCount;
        }
        this.desc = desc;

        componentStat = this.name().endsWith("Comp");
        medalStat = this.name().startsWith("GameMedals");
        // Component stats take 16 slots, medal stats 4, all others 1.
        this.length = componentStat ? 16 : medalStat ? 4 : 1;
        if (componentStat) {
            String descComp = map.containsKey(strIdComp) ? RingDefense.resources.getText(map.get(strIdComp)).toString() : null;
            this.descCountComp = map.containsKey(strIdComp + "Count") ? RingDefense.resources.getText(map.get(strIdComp + "Count")).toString()
                : null;
            this.descMinComp = map.containsKey(strIdComp + "Min") ? RingDefense.resources.getText(map.get(strIdComp + "Min")).toString() : null;
            this.descMaxComp = map.containsKey(strIdComp + "Max") ? RingDefense.resources.getText(map.get(strIdComp + "Max")).toString() : null;
            if ("Min".equals(descComp)) {
                descComp = this.descMinComp;
            }
            if ("Max".equals(descComp)) {
                descComp = this.descMaxComp;
            }
            if ("Count".equals(descComp)) {
                descComp = this.descCountComp;
            }
            this.descComp = descComp;
        } else {
            // Non-component stats have no component texts, so all four stay null.
            this.descCountComp = this.descMinComp = this.descMaxComp = this.descComp = null;
        }
    }

    /**
     * Packs by decimal place: mode id 1, val 1, KillsBoss (2020) and comp 3 give 100000000 +
     * 10000000 + 202000 + 3 = 110202003. The parts stay separable only while comp < 100, stat id <
     * 100000 and val < 10.
     */
    public int getId(GameMode mode, int val, int comp) {
        return mode.id * 100000000 + 10000000 * val + id * 100 + comp;
    }

    public static int removeModeFromId(int id) {
        // Keeps val, stat id and comp: 110202003 becomes 10202003.
        return id % 100000000;
    }

    /**
     * A plain name gives mode None, val 0, comp 0. With dashes, the first part is the stat and
     * later parts may name a GameMode, Max (val 1) or Min (val 2). Unrecognised parts are ignored,
     * later ones win, and comp is always 0. An unknown stat name throws IllegalArgumentException.
     */
    public static int parseString(String str) {
        if (str.contains("-")) {
            String[] split = str.split("-");
            Stats stat = Stats.valueOf(split[0]);
            GameMode mode = GameMode.None;
            int val = 0;
            int comp = 0;

            for (int a = 1; a < split.length; a++) {
                String s = split[a];
                for (GameMode gm : GameMode.values()) {
                    if (gm.name().equals(s)) {
                        mode = gm;
                    }
                }
                if ("Max".equals(s)) {
                    val = 1;
                }
                if ("Min".equals(s)) {
                    val = 2;

                }
            }

            return stat.getId(mode, val, comp);
        } else {
            return Stats.valueOf(str).getId(GameMode.None, 0, 0);
        }
    }
}
