/*
 * Models one creep wave. `init` fills in its stats from the previous wave, from a random generator
 * seeded by wave number and level id, and from difficulty and game mode, but leaves alone any
 * field named in `configuredFields`. After that, `calc` runs once per tick: it advances the wave's
 * time, pays energy and releases creep groups through `createCreep`. `anger` adds creeps to a
 * running wave, and `creepDied` counts them down. `init` must run before `start` or `calc`,
 * because those read the shape, colour and paths that it sets.
 */
package de.pelretia.ringdefense.models;

import android.graphics.Path;

import de.pelretia.ringdefense.R;
import de.pelretia.ringdefense.levelEditor.WaveEditable;
import de.pelretia.ringdefense.levelEditor.WavesEditor.ValueDialogs;
import de.pelretia.ringdefense.painter.creepShaps.CreepShape;
import de.pelretia.ringdefense.painter.creepShaps.CreepShapes;
import de.pelretia.util.graphics.Colors;
import de.pelretia.util.xml.Configable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class Wave {
	/**
	 * Built once, when the class loads, from Wave's own annotated fields.
	 */
	public static final HashMap<Field, WaveEditable> waveEditables = WaveEditable.Tools.getFieldMap(Wave.class);
	@Configable
	@WaveEditable(order = 0, name = "Num", explanation = R.string.editHelpNum, format = "%d")
	public int waveNum;

	/**
	 * Names of fields set by configuration; `init` neither inherits nor recomputes any field
	 * listed here.
	 */
	public Set<String> configuredFields = new HashSet<String>();
	
	private static final Random random = new Random();

	/**
	 * Per-creep energy after difficulty scaling; `createCreep` truncates it to an int.
	 */
	public double realEnergy;

	private RingDefenseGame game;

	public Path[] shapePath;

	/**
	 * Ticks until the next group is released; after the last group it holds the pause before the
	 * next wave.
	 */
	private float wait = 0;

	@Configable
	@WaveEditable(order = 100, dialog = ValueDialogs.DoubleEditor, editable = true, name = "Delay", format = "%1.0f", explanation = R.string.editHelpDelay)
	public float delay = 10;

	/**
	 * Groups released so far, compared against `countWithAnger`.
	 */
	private int num = 0;

	@Configable
	@WaveEditable(order = 30, dialog = ValueDialogs.Slider, editable = true, min = 1, max = 100, name = "Count", format = "%d", explanation = R.string.editHelpCount)
	public int count = 10;

	/**
	 * Groups actually released: `count` scaled by difficulty and raised by `anger`.
	 */
	public int countWithAnger = 10;

	@Configable
	@WaveEditable(order = 90, dialog = ValueDialogs.Slider, editable = true, name = "Sleep", min = 0, max = 2000, format = "%f", explanation = R.string.editHelpSleep)
	public float sleep = 1000;

	public float realSleep = 1000;

	@Configable
	@WaveEditable(order = 20, dialog = ValueDialogs.Slider, editable = true, name = "Hue", min = 1, max = 360, format = "%d", explanation = R.string.editHelpHue)
	public int hue = 0;

	@Configable
	@WaveEditable(order = 60, dialog = ValueDialogs.DoubleEditor, editable = true, name = "Energy", format = "%1.0f", explanation = R.string.editHelpEnergy)
	public double energy = 1;
	
	@Configable
	@WaveEditable(order = 60, dialog = ValueDialogs.Int, editable = true, name = "Teleport Cost", format = "%d", explanation = R.string.editHelpEnergy)
	public int teleportCost = 1;


	@Configable
	@WaveEditable(order = 80, dialog = ValueDialogs.DoubleEditor, editable = true, name = "Heal", format = "%1.1f%%", explanation = R.string.editHelpHeal)
	public double heal = 0;
	@WaveEditable(order = 50, dialog = ValueDialogs.Slider, editable = true, name = "Speed", min = 10, max = 200, format = "%d", explanation = R.string.editHelpSpeed)
	@Configable
	public int speed = 100;
	@Configable
	@WaveEditable(order = 40, dialog = ValueDialogs.Slider, editable = true, name = "Size", min = 10, max = 200, format = "%d", explanation = R.string.editHelpSize)
	public int size = 100;
	@Configable
	@WaveEditable(order = 70, dialog = ValueDialogs.DoubleEditor, editable = true, name = "Health", format = "%1.2f", explanation = R.string.editHelpHealth)
	public double health = 1;

	/**
	 * Health given to new creeps: `health` scaled by mode, difficulty and each `anger`.
	 */
	public double healthWithAnger = 1;

	@Configable
	@WaveEditable(order = 110, dialog = ValueDialogs.Slider, editable = true, name = "EnergyPlus", min = 1, max = 100, format = "%d", explanation = R.string.editHelpEnergyPlus)
	public int energyPlus = 0;

	@Configable
	@WaveEditable(order = 120, dialog = ValueDialogs.Slider, editable = true, name = "BossRate", min = 1, max = 25, format = "%d%%", explanation = R.string.editHelpBossRate)
	public int bossRate = 10;

	@Configable
	@WaveEditable(order = 130, dialog = ValueDialogs.Slider, editable = true, name = "SwarmRate", min = 1, max = 100, format = "%d%%", explanation = R.string.editHelpSwarmRate)
	public int swarmRate = 20;

	@Configable
	@WaveEditable(order = 140, dialog = ValueDialogs.Slider, editable = true, name = "FastRate", min = 1, max = 100, format = "%d%%", explanation = R.string.editHelpFastRate)
	public int fastRate = 20;

	@Configable
	@WaveEditable(order = 150, dialog = ValueDialogs.Slider, editable = true, name = "SlowRate", min = 1, max = 100, format = "%d%%", explanation = R.string.editHelpSlowRate)
	public int slowRate = 20;

	@Configable
	@WaveEditable(order = 160, dialog = ValueDialogs.Slider, editable = true, name = "HealRate", min = 1, max = 100, format = "%d%%", explanation = R.string.editHelpHealRate)
	public int healRate = 20;
	@Configable
	@WaveEditable(order = 170, dialog = ValueDialogs.DoubleEditor, editable = true, name = "HealthPlus", format = "%1.1f%%", explanation = R.string.editHelpHealthPlus)
	public double healthFactor = 0.00;
	@Configable
	@WaveEditable(order = 180, dialog = ValueDialogs.DoubleEditor, editable = true, name = "CountFactor", format = "%1.1f", explanation = R.string.editHelpCountFactor)
	public double countFactor = 0.7;
	@Configable
	@WaveEditable(order = 190, dialog = ValueDialogs.DoubleEditor, editable = true, name = "SpeedFactor", format = "%1.1f", explanation = R.string.editHelpSpeedFactor)
	public double speedFactor = 0.75;
	@Configable
	@WaveEditable(order = 5, dialog = ValueDialogs.ShapesEditor, editable = true, name = "Shapes", format = "%s", explanation = R.string.editHelpShapes)
	public String shapes = "";

	@Configable
	public String name = "NoName";
	/**
	 * Running sum: the game energy plus ring duplication costs on the first wave, then each wave
	 * adds `energy * count`.
	 */
	public long totalEnergy = 1;
	public boolean speedUp;
	public boolean speedUpStat;
	
	public String[][] paths;

	@Configable
	@WaveEditable(order = 10, dialog = ValueDialogs.PathEditor, editable = true, name = "Path", format = "%s", explanation = R.string.editHelpPath)
	public String path;
	/**
	 * Round-robin index into `paths` when the groups are not chosen at random.
	 */
	private int pathPos;
	public CreepShape shape;
	/**
	 * Progress counter that is compared against `getTotalTime()`.
	 */
	private int time;
	private boolean randomPath;

	private int summoned;
	public int color;
	public Object bitmap;
	/**
	 * Creeps created by this wave minus those reported through `creepDied`.
	 */
	public int alive;
	public double difficultyFactor;
	public int anger;
	public int teleportations;

	public Wave() {
	}

	/**
	 * Copies only `path`; every other field keeps its default.
	 */
	public Wave(Wave copyFrom) {
		path = copyFrom.path;
	}

	public void start(RingDefenseGame game) {
		game.console.addText(shape.name + "s are attacking!", color);
	}

	/**
	 * With speed-up, the step is `totalTime / 25`, so 1000 gives 40 per tick. Energy per tick is
	 * that step, cut to the time still left and floored at 0, divided by 50 and scaled by
	 * perpetuality: 40 / 50 gives 0.8 times the factor.
	 */
	public void calc(RingDefenseGame game) {
		wait--;
		if (speedUp) {
			// `speedUpStat` makes `WavesCalled` count at most once per wave.
			if (!speedUpStat) {
				game.stats.add(Stats.WavesCalled, 1);
				speedUpStat = true;
			}
		}
		int totalTime = getTotalTime();
		int developmentPlus = 1;
		if (speedUp) {
			developmentPlus = totalTime / 25;
		}
		this.time += developmentPlus;
		game.energy += Math.max(0, Math.min(totalTime - this.time, developmentPlus))
				/ 50f * game.skillSet.perpetualityFactor;

		if (speedUp) {
			// XP is granted only while the wave's time has not run out.
			if (totalTime > this.time) {
				game.xp += 1;
				game.xpWaves += 1;
			}
		}
		if (num < countWithAnger) {
			// Each group adds delay to wait, so a delay below 1 releases several groups in one
			// tick. After the last group, wait becomes the pause before the next wave, even one below 1.
			while (wait < 1 && num < countWithAnger) {
				// Picks one group, at random or in turn, and creates one creep for each path name
				// in it.
				for (String pathName: paths[randomPath ? random.nextInt(paths.length) : pathPos++ % paths.length]) {
					CreepPath creepPath = game.field.paths.get(pathName);
					createCreep(game, creepPath);
				}
				wait += delay;
				num++;
				if (num == countWithAnger) {
					wait = realSleep;
				}
			}
		}
	}

	/**
	 * Size and speed are scaled to game units: size 100 gives 0.833 and speed 100 gives 0.02.
	 */
	private void createCreep(RingDefenseGame game, CreepPath path) {
		Creep creep = new Creep(game);
		creep.path = path;
		creep.health = creep.totalHealth = healthWithAnger;
		creep.wave = this;
		creep.size = size / 120f;
		creep.speed = speed / 5000f;
		creep.energy = (int) realEnergy;
		creep.teleportCost = teleportCost;
		creep.init();
		game.creeps.add(creep);
		alive++;
	}

	/**
	 * Finished once every group is out, the pause has elapsed and time has passed the total.
	 */
	public boolean isFinished() {
		return num >= countWithAnger && wait <= 0 && time > getTotalTime();
	}

	public boolean allReleased() {
		return num >= countWithAnger;
	}

	public float getProgress() {
		return (float) time / getTotalTime();
	}

	/**
	 * The order matters: `count` sets `size`, `size` and `speed` set `delay`, and `count`, `speed`
	 * and `heal` set `difficultyFactor`. That factor sets `health`, which is copied into
	 * `healthWithAnger` before scaling.
	 */
	public void init(RingDefenseGame game, Wave previousWave) {
		this.game = game;
		boolean isSpecial = game.mode == GameMode.Specials;
		// In Specials mode all type rates are tripled.
		int specialMulti = isSpecial ? 3 : 1;
		if (previousWave != null) {
			waveNum = previousWave.waveNum + 1;
			if (!configuredFields.contains("path"))
				path = previousWave.path;
			if (!configuredFields.contains("shapes"))
				shapes = previousWave.shapes;
			if (!configuredFields.contains("speedFactor"))
			speedFactor = previousWave.speedFactor;
			if (!configuredFields.contains("countFactor"))
			countFactor = previousWave.countFactor;
			if (!configuredFields.contains("healthFactor"))
			healthFactor = previousWave.healthFactor;
			if (!configuredFields.contains("energyPlus"))
			energyPlus = previousWave.energyPlus;
			if (!configuredFields.contains("bossRate"))
			bossRate = previousWave.bossRate;
			if (!configuredFields.contains("swarmRate"))
			swarmRate = previousWave.swarmRate;
			if (!configuredFields.contains("fastRate"))
			fastRate = previousWave.fastRate;
			if (!configuredFields.contains("slowRate"))
			slowRate = previousWave.slowRate;
			if (!configuredFields.contains("healRate"))
			healRate = previousWave.healRate;
			if (!configuredFields.contains("sleep"))
			sleep = previousWave.sleep;
			// `totalEnergy` is always inherited, whatever `configuredFields` holds.
			totalEnergy = previousWave.totalEnergy;
		} else {
			waveNum = 1;
			totalEnergy = (long) game.energy;
			for (Ring ring : game.rings.list) {
				totalEnergy += ring.getDoublicationCost(game);
			}
		}

		// Seeded, so the same level and wave number give the same choices; wave 2 of level 5 seeds
		// 15574 + 365 = 15939. Draws are made only for unconfigured fields, so configuring one
		// shifts the later results.
		Random random = new Random(waveNum * 7787 + game.levelId * 73L);

		if (count < 1) {
			count = 1;
		}
		if (speed < 1) {
			speed = 100;
		}
		if (health < 1) {
			health = 1;
		}
		if (!configuredFields.contains("count")){
			// With the default rates 10 and 20, a roll of 0–9 gives a boss of 1–2 creeps, 10–29 a
			// swarm of 20 or 30, and anything else 10.
			int rand = random.nextInt(100);
			if (rand < bossRate * specialMulti) {
				count = random.nextInt(2) + 1;
			} else if (rand < (bossRate + swarmRate) * specialMulti) {
				count = random.nextInt(2) * 10 + 20;
			} else {
				count = 10;
			}
		}
		if (!configuredFields.contains("size")){
			// Fewer creeps are drawn larger: 1 gives 100 and more than 20 gives 40.
			if (count <= 1) {
				size = 100;
			} else if (count <= 2) {
				size = 90;
			} else if (count <= 10) {
				size = 70;
			} else if (count <= 20) {
				size = 50;
			} else {
				size = 40;
			}
		}
		// Keeps the wave's total payout and adds `energyPlus * 10`, split over the new count; 1 ×
		// 10 spread over 20 creeps gives 0.5 each.
		if (previousWave != null && !configuredFields.contains("energy")) {
			energy = (previousWave.energy * previousWave.count + energyPlus * 10)
					/ count;
		}
		if (!configuredFields.contains("teleportCost"))
			teleportCost = (int) (energy/2*Math.pow(1.05, waveNum-1));

		if (!configuredFields.contains("heal")){
			int rand = random.nextInt(100);
			heal = 0;
			if (rand < healRate * specialMulti) {
				// Heal is 1–3 per creep, or 1–6 in Specials.
				heal = random.nextInt(isSpecial ? 6 : 3) + 1;
			}
		}
		if (!configuredFields.contains("speed")){
			int rand = random.nextInt(100);
			// Fast waves get 125 or 140 and slow waves 60 or 75, matching the thresholds in
			// `isFast` and `isSlow`.
			if (rand < fastRate * specialMulti) {
				speed = random.nextInt(2) * 15 + 125;
			} else if (rand < (fastRate + slowRate) * specialMulti) {
				speed = random.nextInt(2) * 15 + 60;
			} else {
				speed = 100;
			}
		}
		if (!configuredFields.contains("delay")){
			// Integer arithmetic: size 70 at speed 100 gives 35, and size 40 at speed 140 gives
			// 2000 / 140 = 14.
			delay = size * 50 / speed;
		}
		String path;
		// test for default path
		if (this.path == null || this.path.length() ==0){
			path = game.defaultPath;
		} else {
			path = this.path;
		}
		// A leading "?" makes each release pick a group at random.
		if (path.startsWith("?")) {
			randomPath = true;
			path = path.substring(1);
		}
		// "|" separates alternatives, of which one is picked by a seed from `waveNum` alone; ","
		// separates groups released in turn; ";" separates paths in one group. "a;b,c" sends a
		// creep along a and b, then one along c.
		String[] pathOptions = path.split("\\|");
		path = pathOptions[new Random(waveNum * 156875).nextInt(pathOptions.length)];
		String[] pathArray = path.split(",");
		paths = new String[pathArray.length][];
		for (int i = 0; i < pathArray.length; i++) {
			paths[i] = pathArray[i].split(";");
		}
		if (!configuredFields.contains("hue")) {
			hue = random.nextInt(360);
		}
		color = Colors.hsb(hue / 360f, 1f, 1f);
		// A name without "/" picks a random shape from a list; with "/" it names a single shape.
		if (!shapes.contains("/")){
			ArrayList<CreepShape> list = CreepShapes.allLists.get(shapes);
			shape = list.get(random.nextInt(list.size()));
		} else {
			shape = CreepShapes.allShapes.get(shapes);
		}
		shapePath = shape.getPaths();

		DifficultySet dif = game.difficultySet;
		// Count 10, speed 100 and no heal give 10^0.7 × 100^0.75 ≈ 5.01 × 31.62 ≈ 158.5.
		difficultyFactor = Math.pow(count, countFactor)
				* Math.pow(speed, speedFactor) * (15+heal)/15;
		if (!configuredFields.contains("health"))
		if (previousWave != null) {
			// Keeps health times `difficultyFactor` in step with the previous wave. It is scaled
			// by that wave's total energy over the total before its own payout, and by 1 +
			// `healthFactor` / 100 + development / 100.
			health =
			(previousWave.health * previousWave.difficultyFactor)
			        /difficultyFactor
			        / (previousWave.totalEnergy - previousWave.energy
					* previousWave.count) * previousWave.totalEnergy
			* (1+healthFactor/100+dif.development/100f);
		}

		totalEnergy += energy * count;

		// `count` and `health` stay unscaled for `isBoss`, `isSwarm` and the next wave's
		// inheritance.
		countWithAnger = count;
		healthWithAnger = health;
		if (game.mode == GameMode.Specials) {
			healthWithAnger *= 1.1;
		}
		if (game.mode == GameMode.Sudden_Death) {
			healthWithAnger *= 1.2;
		}
		if (game.mode == GameMode.Endurance) {
			healthWithAnger *= 1.5;
		}
		// A percentage in integer division: 10 creeps at 150 gives 15. `realEnergy` divides by the
		// same rate, so 15 creeps × 6.67 still pay about 100.
		countWithAnger = countWithAnger * dif.creeps / 100;
		realEnergy = energy * dif.energy / dif.creeps;
		healthWithAnger = healthWithAnger * dif.health / 100;
		speed = speed * dif.speed / 100;
		// Delay shrinks in inverse proportion to the speed rate.
		delay = delay * 100f / dif.speed;
		heal += dif.heal;
		realSleep = sleep;
		// Each Time skill level lengthens the pause by 5%; level 4 gives 1.2 times.
		realSleep *= 1 + game.skillSet.levels[Skill.Time.ordinal()] / 20f;
		if (game.mode == GameMode.No_Pause) {
			realSleep = delay;
		}
		if (game.mode == GameMode.Anger) {
			// In Anger mode every wave starts angered once, with no ring.
			anger(null);
		}
	}

	/**
	 * Delay times (groups − 1) plus the pause: 35 × 9 + 1000 = 1315.
	 */
	public int getTotalTime() {
		return (int) (delay * countWithAnger + realSleep - delay);
	}

	public void speedUp(boolean v) {
		speedUp = v;
	}

	public boolean isSwarm() {
		return count >= 20;
	}
	
	public boolean isBoss() {
		return count < 3;
	}

	public boolean isFast() {
		return speed >= 120;
	}
	
	public boolean isSlow() {
		return speed <= 80;
	}

	/**
	 * `init` adds the difficulty's heal, so only heal above that counts.
	 */
	public boolean isHealing() {
		return heal > game.difficultySet.heal;
	}

	@Override
	public String toString() {
		return "Wave " + waveNum + ": Speed: " + speed + " Health: " + health
				+ " Total: " + count + " Gold: " + realEnergy + " Size: "
				+ size;
	}

	/**
	 * Adds 3, 1 or 10 creeps (normal, boss, swarm) times (1 + ring grade). Delay is rescaled so
	 * that delay × count is unchanged: 35 × 10 over 13 gives about 26.9. The 1.5 health factor
	 * affects only creeps created afterwards.
	 */
	public void anger(Ring ring) {
		if (anger == 0) {
			game.stats.add(Stats.WavesAngered, 1);
		}

		int plus = 3 + 3 * (ring != null ? ring.grade : 0);
		if (isBoss()) {
			plus = 1 + 1 * (ring != null ? ring.grade : 0);
		}
		if (isSwarm()) {
			plus = 10 + 10 * (ring != null ? ring.grade : 0);
		}

		game.stats.add(Stats.WavesAngeredTimes, 1);
		game.stats.add(Stats.CreepsSummoned, plus);
		summoned += plus;
		game.stats.setMax(Stats.CreepsSummonedOneWave, summoned);
		delay = (delay * countWithAnger) / (countWithAnger + plus);
		countWithAnger += plus;
		healthWithAnger *= 1.5;
		bitmap = null;
		anger++;
	}

	/**
	 * A wave counts as finished only when its last live creep dies after all groups are out; it is
	 * perfect if no teleportation was recorded.
	 */
	public void creepDied(Creep creep) {
		alive--;
		if (alive == 0 && num == countWithAnger) {
			game.stats.add(Stats.WavesFinished, 1);
			if (teleportations == 0) {
				game.stats.add(Stats.WavesPerfect, 1);
			}
			game.stats.setMax(Stats.WavesFinishedHighest, waveNum);
		}
	}
}
