/*
 * Holds the state of one running level and advances it one tick per calc call. calc moves creeps,
 * particles, waves, shots, towers, rings, bombs and mesh effects under locks on the field, the
 * creep list, the game object and the ring list, then updates medals, experience, the energy
 * limit, the time-trial clock and the win check. init must run once before the first tick: it
 * builds the controller and its three layers, places the configured rings, prepares waves, medals,
 * paths, painter and tutor. Energy flows through addEnergy, buy and removeEnergy; the first
 * gameOver call ends play and shows the dialog, and save merges the stats into the campaign's save
 * game.
 */
package de.pelretia.ringdefense.models;

import android.view.KeyEvent;

import de.pelretia.ringdefense.Options;
import de.pelretia.ringdefense.Player;
import de.pelretia.ringdefense.R;
import de.pelretia.ringdefense.RingDefense;
import de.pelretia.ringdefense.audio.Sounds;
import de.pelretia.ringdefense.gui.AbstractGame;
import de.pelretia.ringdefense.gui.ColorPickerView;
import de.pelretia.ringdefense.gui.Controller;
import de.pelretia.ringdefense.gui.GameDialogs;
import de.pelretia.ringdefense.gui.GameView;
import de.pelretia.ringdefense.gui.layers.ControllLayer;
import de.pelretia.ringdefense.gui.layers.FieldLayer;
import de.pelretia.ringdefense.gui.layers.RingLayer;
import de.pelretia.ringdefense.level.Campaign;
import de.pelretia.ringdefense.level.Level;
import de.pelretia.ringdefense.level.RingDefenseSaveGame;
import de.pelretia.ringdefense.level.StatsCounter;
import de.pelretia.ringdefense.levelEditor.GameEditable;
import de.pelretia.ringdefense.models.buildings.Base;
import de.pelretia.ringdefense.models.buildings.Building;
import de.pelretia.ringdefense.models.buildings.Factory;
import de.pelretia.ringdefense.models.buildings.Generator;
import de.pelretia.ringdefense.models.buildings.Laser;
import de.pelretia.ringdefense.models.buildings.Tower;
import de.pelretia.ringdefense.models.buildings.Trap;
import de.pelretia.ringdefense.models.buildings.Wall;
import de.pelretia.ringdefense.painter.GamePainter;
import de.pelretia.ringdefense.painter.Tutor;
import de.pelretia.ringdefense.painter.ZCanvas;
import de.pelretia.util.Benchmark;
import de.pelretia.util.UpdateableList;
import de.pelretia.util.xml.Configable;
import de.pelretia.util.xml.parsers.ColorParsers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class RingDefenseGame implements AbstractGame {
	@Configable
	public Field field;
	public final Console console = new Console();
	private final Benchmark benchmark = new Benchmark("Game");

	/**
	 * Per-tick object lists: calc runs each element's calc over the list's list array and then
	 * calls update on the list.
	 */
	public final UpdateableList<Creep> creeps = new UpdateableList<Creep>(Creep.class);
	public final UpdateableList<Shot> shots = new UpdateableList<Shot>(Shot.class);
	public final UpdateableList<Particle> particles = new UpdateableList<Particle>(Particle.class);
	public final UpdateableList<Bomb> bombs = new UpdateableList<Bomb>(Bomb.class);
	public final UpdateableList<MeshEffect> meshEffects = new UpdateableList<MeshEffect>(MeshEffect.class);
	
	/**
	 * Tick rate used by getCalcDelay: 50 gives 1000000 / 50 = 20000, 100 gives 10000; 0 makes calc
	 * skip every tick.
	 */
	public int speed = 50;
	public int waveCount;
	public long levelId;

	@Configable(children = { "wave", "parallel" }, clazzes = { Wave.class, Wave.class })
	public List<Wave> waves = new ArrayList<Wave>();

	/**
	 * Index into waves of the latest started wave; activeWaves holds every started wave that calc
	 * still runs.
	 */
	public int activeWave;
	public ArrayList<Wave> activeWaves = new ArrayList<Wave>();

	public boolean started;
	/**
	 * While false, speedUpToWave does nothing, so the first wave cannot start.
	 */
	public boolean canStart = true;
	public boolean finished;
	public boolean editing;

	@Configable(clazz = RingConfig.class, name = "rings")
	public RingConfig ringConfig = new RingConfig();

	// Energy stuff
	@GameEditable(editable = true, explanation = R.string.editHelpGameStartEnergy, name = "Starting Energy", order = 50)
	@Configable(name = "energy")
	public long startEnergy = 100;
	@GameEditable(editable = true, explanation = R.string.editHelpGameMaxEnergy, name = "Max Energy", order = 100)
	@Configable(name = "maxEnergy")
	public double maxEnergy = 2500;
	/**
	 * Reference capacity for the battery multiplier in updateMulti; applySkills resets it to the
	 * skill-scaled maxEnergy.
	 */
	public double startMaxEnergy = maxEnergy;
	public double energy = 100;
	
	public double baseMaxEnergy = 1000;
	/**
	 * Multiplies all energy gained in addEnergy, together with energyMultiBattery.
	 */
	public double energyMultiBase = 1;
	public double energyMultiBattery = 1;

	/**
	 * Wall-clock milliseconds of the last purchase that canAfford refused.
	 */
	public long energyFlash = 0;

	// Sound stuff
	public float laserVol = 0;

	public boolean won;
	
	public String defaultPath;

	public ControllLayer controllLayer;
	public FieldLayer fieldLayer;
	public RingLayer ringLayer;
	public GamePainter gamePainter;
	public Controller controller;
	public Tutor tutor;
	public GameDialogs dialogs;
	public UnlockCounter unlockCounter;

	@GameEditable(editable = false, explanation = R.string.editHelpGameFilename, name = "Filename", order = -100)
	public String filename = "Filename";
	@GameEditable(editable = false, explanation = R.string.editHelpGameName, name = "Name", order = 0)
	@Configable
	public String name = "No Name";
	@GameEditable(editable = true, editor = ColorPickerView.class, explanation = R.string.editHelpGameColor, name = "Color", order = 10)
	@Configable(clazz = ColorParsers.class)
	public int color = 0xFFFFFFFF;
	@GameEditable(editable = true, explanation = R.string.editHelpGameEnemieName, name = "Enemies", order = 200)
	@Configable
	public String enemieName = "The Creeps";
	@Configable
	public String betaMsg;
	
	@GameEditable(editable = true, explanation = R.string.editHelpGameTip, name = "Tip", order = 300)
	@Configable
	public String tip;
	@GameEditable(editable = true, explanation = R.string.editHelpGameStartUnlocked, name = "Starting Map", order = 200)
	@Configable
	public boolean startUnlocked;

	public boolean saved;
	/**
	 * Tick counter; calc adds 1 each tick and save divides by 50 to get played seconds.
	 */
	public long time;
	/** Kills in a row, each within 50 ticks of the one before, and the tick of the last one. */
	public int killStreak;
	public long killStreakTime;
	public ArrayList<GameMedalStat> gameMedals;
	public StatsCounter stats;

	/**
	 * Base costs before skills; applySkills lowers them by the player's skill levels.
	 */
	public long costBaseRing = 100;
	public long costBaseCombine = 0;
	public long costBaseRingNoSkill = 100;
	public long costBaseTower = 50;
	public long costBaseGenerator = 250;
	public long costBaseTrap = 100;
	public long costBaseWall = 20;
	public long costBaseLaser = 500;

	/**
	 * Current building costs; applySkills sets each together with its base cost.
	 */
	public long costTower = costBaseTower;
	public long costGenerator = costBaseGenerator;
	public long costTrap = costBaseTrap;
	public long costWall = costBaseWall;
	public long costLaser = costBaseLaser;

	private final static Random random = new Random();
	public UpdateableList<Ring> rings = new UpdateableList<Ring>(Ring.class);
	public boolean cheating = RingDefense.debug;
	public Player player;
	public Campaign campaign;
	public Level level;
	public boolean showFps = cheating;

	/**
	 * Each medal adds 1/20 to xpMultiGame, so 4 medals give 1.2.
	 */
	public int gameMedalCount = 0;
	/**
	 * Recomputed each tick while play runs: silver holds only while no creep has teleported, gold
	 * also needs goldReq.
	 */
	public boolean medalSilver = true;
	public boolean medalGold = false;

	@GameEditable(editable = true, explanation = R.string.editHelpGameGoldReq, name = "Gold Requirements", order = 1050)
	@Configable
	public GameStatsRequirement goldReq = new GameStatsRequirement();

	@GameEditable(editable = true, explanation = R.string.editHelpGameMode, name = "Default Mode", order = 100)
	@Configable
	public GameMode mode = GameMode.Normal;
	@GameEditable(editable = true, editor = GameMode.class, explanation = R.string.editHelpGameAvailableModes, name = "Available Modes", order = 100)
	@Configable
	public String availableModes = GameMode.allString;
	@GameEditable(editable = true, editor = GameMode.class, explanation = R.string.editHelpGameUnlockModes, name = "Unlock Modes", order = 100)
	@Configable
	public String unlockModes = "";
	
	@GameEditable(editable = true, explanation = R.string.editHelpGameNormalWaveCount, name = "Normal Wave Count", order = 50)
	@Configable
	public long normalWaveCount;
	@GameEditable(editable = true, explanation = R.string.editHelpGameTimeLimit, name = "Time Limit", order = 50)
	@Configable
	public long timeLimit;
	public long framesLimit;
	public long framesLeft;
	
	/**
	 * Raw experience; xpTotal multiplies it by xpMultiGame and xpMultiLevel during play, and also
	 * by xpMultiDifficulty in save.
	 */
	public double xp;
	public double xpTotal;
	public double xpMultiLevel = 1;
	public double xpMultiGame = 1;
	public double xpMultiDifficulty = 1;
	public double xpWaves;
	public double xpKills;
	
	public boolean cheatUnlimitedEnergy;
	public boolean cheatCannotDie;
	public boolean cheatUnlimitedDamage;
	public SkillSet skillSet = new SkillSet();
	public DifficultySet difficultySet = new DifficultySet();

	@GameEditable(editable = true, explanation = R.string.editHelpGameCanBuildTower, name = "Can build towers", order = 1100)
	@Configable
	public boolean canBuildTower = true;
	@GameEditable(editable = true, explanation = R.string.editHelpGameCanBuildGenerator, name = "Can build generators", order = 1200)
	@Configable
	public boolean canBuildGenerator = true;
	@GameEditable(editable = true, explanation = R.string.editHelpGameCanBuildTrap, name = "Can build traps", order = 1300)
	@Configable
	public boolean canBuildTrap = true;
	@GameEditable(editable = true, explanation = R.string.editHelpGameCanBuildWall, name = "Can build walls", order = 1400)
	@Configable
	public boolean canBuildWall = true;
	@GameEditable(editable = true, explanation = R.string.editHelpGameCanBuildLaser, name = "Can build lasers", order = 1500)
	@Configable
	public boolean canBuildLaser = true;
	@GameEditable(editable = true, explanation = R.string.editHelpGameCanCreateRing, name = "Can create rings", order = 1600)
	@Configable
	public boolean canCreateRing = true;
	@GameEditable(editable = true, explanation = R.string.editHelpGameCanSelectColor, name = "Can select color", order = 1650)
	@Configable
	public boolean canSelectColor = true;
	@GameEditable(editable = true, explanation = R.string.editHelpGameCanSelectGrade, name = "Can select grade", order = 1700)
	@Configable
	public boolean canSelectGrade = true;
	@GameEditable(editable = true, explanation = R.string.editHelpGameCanCombine, name = "Can combine rings", order = 1800)
	@Configable
	public boolean canCombine = true;
	@GameEditable(editable = true, explanation = R.string.editHelpGameCanThrowBomb, name = "Can trow bombs", order = 1900)
	@Configable
	public boolean canThrowBomb = true;
	@GameEditable(editable = true, explanation = R.string.editHelpGameCanCloneRing, name = "Can clone rings", order = 2000)
	@Configable
	public boolean canCloneRing = true;
	@GameEditable(editable = true, explanation = R.string.editHelpGameCanUpgradeRing, name = "Can upgrade rings", order = 2100)
	@Configable
	public boolean canUpgradeRing = true;
	@Configable
	public boolean canUpgradeBase = true;
	
	public long builtTowers;
	public long builtGenerators;
	public long builtTraps;
	public long builtLasers;
	public long builtWalls;


	@Override
	public Controller getController() {
		return controller;
	}

	@Override
	public void resized(ZCanvas canvas) {
		gamePainter.resized(canvas);
	}
	
	@Override
	public void drawStarted(ZCanvas canvas) {
		gamePainter.drawStarted(canvas);
	}

	@Override
	public void draw(ZCanvas canvas) {
		gamePainter.draw(canvas);
	}

	public boolean canPause() {
		return true;
	}
	
	@Override
	public void paused() {
	}

	/**
	 * With speed 0 the delay falls back to 20000 to avoid dividing by zero; calc then returns
	 * early anyway.
	 */
	@Override
	public int getCalcDelay() {
		return speed == 0 ? 20000 : 1000000 / speed;
	}

	@Override
	public void calcStart() {
	}

	/** Sets the effects' volume from the player's Sound Effects option. */
	private void applySoundVolume() {
		String soundSetting = player.getOption(Options.SoundEffects);
		// "Off" gives 0, "Hi" gives 1 and any other value, null included, gives 0.2.
		Options.vol = "Off".equals(soundSetting) ? 0f : "Hi".equals(soundSetting) ? 1f : 0.2f;
	}

	@Override
	public void calc() {
		applySoundVolume();
		Sounds.setLaserVol(Math.min(.6f, laserVol));
		// After the game ends the speed drops one step per tick: from 50 it reaches the floor of 5
		// after 45 ticks.
		if(finished)
			speed = Math.max(speed - 1, 5);
		// A paused or dialog-blocked tick returns before time advances, so the time trial and
		// played seconds stop too.
		if (speed == 0 || dialogs.isDialogVisible())
			return;
		synchronized (field) {
			synchronized (creeps) {
				benchmark.start();
				for (Creep c : creeps.list)
					c.calc();
				benchmark.benchmark("creep");
				// Creeps are re-sorted by Creep.CreepDstComperator only every tenth tick, so the
				// order can be up to nine ticks old.
				if (time % 10 == 0)
					creeps.sort(Creep.CreepDstComperator);
				benchmark.benchmark("sort");
				creeps.update();
				benchmark.benchmark("update");
			}
		}

		// Cleared as soon as any active wave has not released all its creeps, which holds off the
		// win check below.
		boolean canFinish = true;
		synchronized (field) {
			synchronized (RingDefenseGame.this) {
				for (Particle p : particles.list)
					p.calc();
				particles.update();
				benchmark.benchmark("particle");

				// A wave counts as done at progress 0.9999 or more; at most one new wave starts
				// per tick, and once activeWave passes the last index nothing more starts.
				if (waves.size() > activeWave && waves.get(activeWave).getProgress() >= 0.9999) {
					activeWave++;
					if (waves.size() > activeWave) {
						Wave w = waves.get(activeWave);
						w.start(this);
						activeWaves.add(w);
					}
				}
				// An explicit iterator lets finished waves be removed during the loop; removing
				// through the list would throw ConcurrentModificationException.
				Iterator<Wave> awi = activeWaves.iterator();
				while (awi.hasNext()) {
					Wave w = awi.next();
					w.calc(this);
					canFinish &= w.allReleased();
					if (w.isFinished())
						awi.remove();
				}
				benchmark.benchmark("wave");

				for (Shot s : shots.list)
					s.calc();
				benchmark.benchmark("shot");
			}
		}

		// The first shooting laser sets the volume to 0.2 and each further one adds 0.1, so three
		// lasers give 0.4 and five reach the 0.6 cap.
		synchronized (rings) {
			laserVol = 0;
			for (Building b : field.buildings.list) {
				if (b instanceof Tower) {
					((Tower) b).calc(this);
					if (b instanceof Laser && ((Tower) b).shooting) {
						if (laserVol < 0.1f)
							laserVol = 0.2f;
						else
							laserVol += 0.1f;
					}
				}
				Ring r = b.ring;
				if (r != null) {
					// Float step 11 / (grade + 6): grade 0 turns by about 1.83, grade 5 by 1.0;
					// even grades turn one way, odd grades the other.
					float angleStep = 11f / (r.grade + 6);
					r.middleAngle += (r.grade % 2 == 0 ? 1 : -1) * angleStep;
				}
			}
			if (started) {
				for (Ring r : rings.list) {
					// Once started, ring charge decays by 0.03% per tick, about 1.5% per 50 ticks.
					r.charge *= 0.9997;
				}
			}
		}
		synchronized (this) {
			shots.update();
			benchmark.benchmark("building");
			for (Bomb b : bombs.list) {
				b.calc(this);
			}
			bombs.update();
			benchmark.benchmark("bomb");
			for (MeshEffect e : meshEffects.list) {
				e.calc(this);
			}
			meshEffects.update();
			benchmark.benchmark("meshes");

			// Medal and experience values stop changing once the game is finished, so save sees
			// the values at the end of play.
			if (!finished) {
				for (GameMedalStat ms : gameMedals)
					ms.calc();

				// Float division keeps fractions: 3 medals give 1.15, not 1.
				xpMultiGame = 1f + gameMedalCount / 20f;
				medalSilver = stats.get(Stats.CreepsTeleported) == 0;
				medalGold = goldReq.check(this) && medalSilver;
				
				// Gold gives 1.25, silver 1.1 and no level medal 1.
				xpMultiLevel = medalGold ? 1.25f : (medalSilver ? 1.1f : 1f);
				
				xpTotal = xp * xpMultiGame * xpMultiLevel;
			}
			
			benchmark.benchmark("medals");
			// Energy above the limit raises the limit instead of being lost. Example: maxEnergy
			// 2500, energy 2600, batteryFactor 0.5, energyMultiBattery 1 gives a new limit and
			// energy of 2550, then updateMulti recomputes the battery multiplier.
			if (energy >= maxEnergy) {
				double more = energy - maxEnergy;
				maxEnergy += skillSet.batteryFactor * more / energyMultiBattery;
				energy = maxEnergy;
				updateMulti();
			}
			time += 1;
			// The time-trial clock runs only between start and finish; reaching 0 loses the game.
			if(started && !finished && mode == GameMode.Time_Trial){
				framesLeft = Math.max(0, framesLeft - 1);
				if(framesLeft == 0)
					gameOver(false);
			}

			benchmark.print(100);
			updateStats();
			// One tick adds 1/50 of a second to the played time.
			stats.add(Stats.PlayedSeconds, 1 / 50f);
			// Won once started, when the last wave index is reached, no creeps remain and all
			// active waves have released everything.
			if (started && waves.size() - 1 <= activeWave && creeps.isEmpty() && canFinish) {
				gameOver(true);
			}
		}
	}

	/**
	 * Keeps the highest values seen during the game; a drop later does not lower them.
	 */
	private void updateStats() {
		stats.setMax(Stats.RingsAtOnce, rings.list.length);
		stats.setMax(Stats.BuildingsAtOnce, field.buildings.list.length);
		stats.setMax(Stats.EnergyHighest, energy);
		stats.setMax(Stats.EnergyHighestLimit, maxEnergy);
		stats.setMax(Stats.EnergyHighestMultiBase, energyMultiBase);
		stats.setMax(Stats.EnergyHighestMultiBattery, energyMultiBattery);
		stats.setMax(Stats.EnergyHighestMultiTotal, energyMultiBattery * energyMultiBase);
	}

	/**
	 * Square root of the capacity growth: maxEnergy 10000 against a start of 2500 gives a
	 * multiplier of 2.
	 */
	public void updateMulti() {
		energyMultiBattery = Math.sqrt(maxEnergy / startMaxEnergy);
	}

	/**
	 * level, campaign, field and waves must be set before this runs; the controller layers are
	 * built before the rings because placing a ring without a building asks controllLayer for a
	 * free tray spot.
	 */
	public void init() {
		player = level.campaign.player;
		// The volume is set here too, not only in calc: placing the level's rings below clicks.
		applySoundVolume();
		
		difficultySet.init();
		xpMultiDifficulty = difficultySet.getXpFactor();
		
		applySkills();
		waveCount = getWaveCount();
		// Three layers; Back opens the exit dialog and Menu the options dialog, and the key is
		// then still handed to the base controller.
		controller = new Controller(3) {
			
			@Override
			public boolean onKeyDown(GameView view, int keyCode, KeyEvent msg) {
				if(msg.getAction() == KeyEvent.ACTION_DOWN && msg.getKeyCode() == KeyEvent.KEYCODE_BACK){
					dialogs.exitDialog.show();
				}
				if(msg.getAction() == KeyEvent.ACTION_DOWN && msg.getKeyCode() == KeyEvent.KEYCODE_MENU){
					dialogs.optionsDialog.show();
				}
				return super.onKeyDown(view, keyCode, msg);
			}
		};
		fieldLayer = new FieldLayer(this);
		ringLayer = new RingLayer(this);
		controllLayer = new ControllLayer(this);
		controller.layers[0] = fieldLayer;
		controller.layers[1] = controllLayer;
		controller.layers[2] = ringLayer;

		stats = new StatsCounter();

		gameMedals = new ArrayList<GameMedalStat>();
		field.game = this;
		// Energy restarts from startEnergy here, and the StartEnergy skill is applied to it at the
		// end: level 4 gives 100 * 1.2 = 120.
		energy = startEnergy;
		baseMaxEnergy = maxEnergy;

		// The selected name must match a RingComponent constant; valueOf throws
		// IllegalArgumentException for any other name.
		if (ringConfig.selected != null) {
			RingComponent selected = RingComponent.valueOf(ringConfig.selected);
			controllLayer.createRing.createColor = selected.ordinal();
		}
		// A ring without a building goes to a free tray spot; otherwise the building with the same
		// symbol is used, the last match winning. A ring with no spot is skipped and a negative
		// grade is destroyed at once.
		for (RingConfig.RingConfigRing cr : ringConfig.rings) {
			Building b = null;
			if (cr.building == null) {
				b = controllLayer.getFreeTraySpot();
			} else
				for (Building c : field.buildings.list)
					if (cr.building.equals(c.symbol))
						b = c;
			if (b != null) {
				Ring c = new Ring(this, cr);
				if (c.grade < 0)
					c.destroy();
				else
					c.place(b);
			}
		}
		controllLayer.createRing.updateRing();

		initWaves();

		for (GameMedal gm : GameMedal.values())
			gameMedals.add(new GameMedalStat(this, gm));

		// Neighbours, paths and fields are computed after the rings are placed, from the final set
		// of buildings.
		field.updateNeighbours();
		field.findPaths();
		field.calcPFields(false);

		gamePainter = new GamePainter(this);
		tutor = Tutorial.getTutor(this);
		unlockCounter = new UnlockCounter(campaign.saveGame, campaign);
		energy *= 1d + ((double) skillSet.levels[Skill.StartEnergy.ordinal()] / 20);
	}

	/**
	 * Each call scales the current values again, so a second call would lower costs and raise
	 * maxEnergy once more. Costs use integer arithmetic: Forge 5 gives costBaseRing 100 * 85 / 100
	 * = 85, Wall 3 gives 20 * 85 / 100 = 17.
	 */
	public void applySkills() {
		skillSet.init();
		
		double energyMulti = 1d + ((double) skillSet.levels[Skill.StartEnergy.ordinal()] / 20);
		double batteryMulti = 1d + ((double) skillSet.levels[Skill.Battery.ordinal()] / 20);
		energy *= energyMulti;
		// Both multipliers apply to the capacity: StartEnergy 2 and Battery 4 give 1.1 * 1.2 =
		// 1.32, so 2500 becomes 3300.
		startMaxEnergy = maxEnergy *= energyMulti * batteryMulti;
		baseMaxEnergy = maxEnergy;
		
		costBaseRing = costBaseRing * (100 - skillSet.levels[Skill.Forge.ordinal()] * 3) / 100;
		// Keeps only the discounted share: with 200 and Forge 5 it becomes 200 - 170 = 30; a value
		// of 0 stays 0.
		costBaseCombine = costBaseCombine - (costBaseCombine * (100 - skillSet.levels[Skill.Forge.ordinal()] * 3) / 100);
		
		costTower = costBaseTower = costTower * (100 - skillSet.levels[Skill.Tower.ordinal()] * 5) / 100;
		costWall = costBaseWall = costWall * (100 - skillSet.levels[Skill.Wall.ordinal()] * 5) / 100;
		costTrap = costBaseTrap = costTrap * (100 - skillSet.levels[Skill.Trap.ordinal()] * 5) / 100;
		costLaser = costBaseLaser = costLaser * (100 - skillSet.levels[Skill.Laser.ordinal()] * 5) / 100;
		costGenerator = costBaseGenerator = costGenerator * (100 - skillSet.levels[Skill.Generator.ordinal()] * 5) / 100;
	}

	public int getWaveCount() {
		if(normalWaveCount > 0){
			// Capped at 1000 and shifted by the mode's ordinal minus one: 30 waves stay 30 for
			// ordinal 1 and become 31 for ordinal 2.
			return Math.min(1000, (int)normalWaveCount) + mode.ordinal() - 1;
		} else {
			// A wave with waveNum 0 counts as the next number and any other sets the count to its
			// number: waveNums 0, 0, 5, 0 end at 6. While editing no mode shift is added.
			int waveCount = 0;
			for (Wave w : waves) {
				if (w.waveNum == 0)
					waveCount++;
				else
					waveCount = w.waveNum;
			}
			if(!editing) waveCount += mode.ordinal() - 1;
			return waveCount;
		}
	}

	/**
	 * Needs at least one configured wave. Endless extra waves take the last wave's healthFactor,
	 * or 2 when it sets none, and each one adds 0.01 more.
	 */
	public void initWaves() {
		double unlimitedHealthFactor = 2;
		Wave lastDefWave = waves.get(waves.size() - 1);
		if(lastDefWave.configuredFields.contains("healthFactor"))
			unlimitedHealthFactor = lastDefWave.healthFactor;

		// Lists every factory-base pair by symbol, for example "?AB,AC"; it stays empty when no
		// pair exists.
		defaultPath = "";
		for (Building b1 : field.buildings.list) {
			for (Building b2 : field.buildings.list) {
				if (b1 instanceof Factory && b2 instanceof Base) {
					defaultPath += (defaultPath.length() == 0) ? "?" : ",";
					defaultPath += String.valueOf(b1.symbol) + b2.symbol;
				}
			}
		}
		
		// Endurance allows up to 777 waves; other modes allow the wave count plus the difficulty's
		// extra waves.
		int maxWave = mode == GameMode.Endurance ? 777 : getWaveCount() + difficultySet.waves;
		waves.get(0).init(this, null);

		for(int i=0; i < difficultySet.waves; i++)
			waves.add(new Wave());
		int totalTime = waves.get(0).getTotalTime();
		// Waves from maxWave on are removed, a gap in waveNum is filled with a blank wave, and
		// each wave is initialised from its predecessor. Outside editing, reaching the last wave
		// below maxWave - 1 appends one more, so the list grows to exactly maxWave waves.
		for (int i = 1; i < waves.size(); i++) {
			if (i >= maxWave)
				waves.remove(i--);
			else {
				if (waves.get(i).waveNum > i + 1)
					waves.add(i, new Wave());
				waves.get(i).init(this, waves.get(i - 1));
				totalTime += waves.get(i).getTotalTime();
				
				if(i == waves.size() - 1 && i < maxWave - 1 && !editing){
					Wave w = new Wave();
					w.healthFactor = unlimitedHealthFactor;
					unlimitedHealthFactor += 0.01;
					w.configuredFields.add("healthFactor");
					waves.add(w);
				}
			}
		}

		// Without a time limit the trial gets 70% of the summed wave time in integer arithmetic:
		// 1000 gives 700; otherwise 60 seconds give 3000 frames.
		if (timeLimit == 0)
			framesLimit = framesLeft = totalTime * 7 / 10;
		else
			framesLimit = framesLeft = timeLimit * 50L;
	}

	/**
	 * The first call starts wave 0; later calls speed up every wave below waveNumber except the
	 * last. When Summoning is set to its first value, the target is held to at most one wave past
	 * activeWave.
	 */
	public synchronized void speedUpToWave(int waveNumber) {
		if (canStart) {
			if (!started) {
				waves.get(0).start(this);
				activeWaves.add(waves.get(0));
				started = true;
			} else {
				if(player.getOption(Options.Summoning).equals(Options.Summoning.values[0])) waveNumber = Math.min(activeWave + 1, waveNumber);
				
				for (int i = 0; i < waves.size(); i++)
					waves.get(i).speedUp(i < waveNumber && i < waves.size() - 1);
			} 
		}
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	/**
	 * Bomb damage is 10 times a random value between damageMin and damageMin + damageDiff, so 2
	 * and 4 give 20 to 60. The list is updated at once, and the thrown ring is always destroyed.
	 */
	public void throwBomb(Ring c, float tx, float ty) {
		addMeshEffect(new MeshEffect(tx, ty, 0.02f));
		bombs.add(new Bomb(tx, ty, c.getBombRange(), 10 * (c.damageMin + c.damageDiff * Math.random()), c));
		bombs.update();

		int ix = Math.round(tx), iy = Math.round(ty);
		// Only squares of the field are checked; the border around it (-1 and width/height) fails the test.
		if (ix >= 0 && ix < field.width && iy >= 0 && iy < field.height) {
			Square sq = field.getSquare(ix, iy);
			Building b = sq.building;
			if (b != null && b.canDemolish && b.ring == null) {
				field.demolish(b);
				stats.add(Stats.DemolishedBuildings, 1);
				// The checks run in order and stop at the first match, so each demolished building
				// adds to at most one type counter.
				if (b instanceof Laser)
					stats.add(Stats.DemolishedLasers, 1);
				else if (b instanceof Trap)
					stats.add(Stats.DemolishedTraps, 1);
				else if (b instanceof Wall)
					stats.add(Stats.DemolishedWalls, 1);
				else if (b instanceof Generator)
					stats.add(Stats.DemolishedGenerators, 1);
				else if (b instanceof Tower) {
					stats.add(Stats.DemolishedTowers, 1);
				}
			}
		}
		c.destroy();
		stats.add(Stats.BombsThownComp, 1, c);
		stats.setMax(Stats.BombsThownHighestComp, c.grade + 1, c);
	}

	/**
	 * Extra effects are dropped while size() reports 3 or more.
	 */
	public void addMeshEffect(MeshEffect e) {
		if (meshEffects.size() < 3)
			meshEffects.add(e);
	}

	/**
	 * Stats keep both the raw and the scaled amount: 10 with multipliers 1.5 and 2 adds 30 energy.
	 */
	public synchronized void addEnergy(double e) {
		double total = e * (energyMultiBase * energyMultiBattery);
		stats.add(Stats.EnergyCollected, e);
		stats.add(Stats.EnergyCollectedWithModifiers, total);
		energy += total;
	}

	/**
	 * Only a balance below zero loses; reaching exactly 0 does not.
	 */
	public synchronized void removeEnergy(double e) {
		energy -= e;
		if (energy < 0)
			gameOver(false);
	}

	public synchronized boolean canAfford(double e) {
		if (energy >= e) {
			return true;
		} else {
			energyFlash = System.currentTimeMillis();
			return false;
		}
	}

	/**
	 * While editing nothing is charged. With cheatUnlimitedEnergy the cost is still deducted, so
	 * energy can fall below zero without calling gameOver, and canAfford still sets energyFlash.
	 */
	public synchronized boolean buy(double e) {
		if (editing)
			return true;
		else if (canAfford(e) || cheatUnlimitedEnergy) {
			energy -= e;
			return true;
		} else
			return false;
	}

	/**
	 * Returns null and creates nothing when the duplication cost cannot be paid; the new ring goes
	 * to a free tray spot.
	 */
	public Ring buyRing(Ring c) {
		long cost = c.getDoublicationCost(this);
		if (buy(cost)) {
			Ring newRing = new Ring(this, c);
			Building b = controllLayer.getFreeTraySpot();
			newRing.place(b);
			newRing.buyCost = cost;
			return newRing;
		} else
			return null;
	}

	/**
	 * A square box filters first, then squared distances are compared; a creep exactly at maxRange
	 * is excluded, ties keep the earlier creep, and null means none was in range.
	 */
	public Creep findClosestCreep(float x, float y, float maxRange) {
		float minX = x - maxRange;
		float maxX = x + maxRange;
		float minY = y - maxRange;
		float maxY = y + maxRange;
		float minDst = maxRange * maxRange;
		Creep bestMatch = null;
		for (Creep c : creeps.list) {
			if (c.x >= minX && c.x <= maxX && c.y >= minY && c.y <= maxY) {
				float dx = c.x - x;
				float dy = c.y - y;
				float dst = dx * dx + dy * dy;
				if (dst < minDst) {
					minDst = dst;
					bestMatch = c;
				}
			}
		}
		return bestMatch;
	}

	/**
	 * The text starts 0.2 units from the point in a random direction and drifts on in that
	 * direction at 1/40 per tick with factor 0.99.
	 */
	public void addTextEffect(float x, float y, int color, String text) {
		float dir = random.nextFloat() * 3.14159f * 2;
		float a = (float) Math.sin(dir);
		float b = (float) Math.cos(dir);
		particles.add(new TextParticle(this, text, x + a / 5, y + b / 5, a / 40, b / 40, 0.99f, color));
	}

	/**
	 * Ends play without setting won or showing a dialog; speed resets to 50 so calc can slow it
	 * down from there.
	 */
	@Override
	public synchronized void finished() {
		if (!finished) {
			finished = true;
			speed = 50;
		}
	}

	/**
	 * cheatCannotDie blocks only losses; any call after the first finish is ignored, so the dialog
	 * shows once.
	 */
	public synchronized void gameOver(boolean won) {
		if (cheatCannotDie && !won)
			return;
		if (finished)
			return;
		finished = true;
		this.won = won;
		checkEnduranceWin();
		dialogs.showGameOverDialog();
		speed = 50;
	}
	
	/**
	 * In Endurance a loss still counts as a win once the finished waves reach waveCount.
	 */
	public void checkEnduranceWin(){
		if(!won && mode == GameMode.Endurance && stats.get(Stats.WavesFinished) >= waveCount)
			won = true;
	}

	/**
	 * The saved flag makes this run once per game. Each medal writes its level to slot 0 and flags
	 * to slots 1 to 3: level 2 gives 2, 1, 1, 0. In GameMedalsTotal a gold medal counts three
	 * times in slot 0.
	 */
	public synchronized void save() {
		if (campaign == null)
			return;
		// game over, save game here
		synchronized (campaign.saveGame) {
			if (!saved) {
				checkEnduranceWin();
				if (won) {
					stats.set(Stats.GamesWon, 1);
					stats.set(Stats.PlayedSecondsWon, time * (1f / 50f));
					int silver = 0, gold = 0, bronze = 0;
					for (GameMedalStat ms : gameMedals) {
						if(ms.level > 0)
							bronze++;
						if(ms.level > 1)
							silver++;
						if(ms.level > 2)
							gold++;
						
						stats.set(ms.medal.medalsSaveStat, ms.level, 0);
						stats.set(ms.medal.medalsSaveStat, ms.level > 0 ? 1 : 0, 1);
						stats.set(ms.medal.medalsSaveStat, ms.level > 1 ? 1 : 0, 2);
						stats.set(ms.medal.medalsSaveStat, ms.level > 2 ? 1 : 0, 3);
					}
					stats.set(Stats.GameMedalsTotal, bronze + silver + gold, 0);
					stats.set(Stats.GameMedalsTotal, bronze, 1);
					stats.set(Stats.GameMedalsTotal, silver, 2);
					stats.set(Stats.GameMedalsTotal, gold, 3);

					stats.set(Stats.LevelMedal, medalGold ? 3 : (medalSilver ? 2 : 1));
					stats.set(Stats.LevelMedalBronze, 1);
					stats.set(Stats.LevelMedalSilver, medalSilver ? 1 : 0);
					stats.set(Stats.LevelMedalGold, medalGold ? 1 : 0);
					
					xpTotal = xp * xpMultiGame * xpMultiLevel * xpMultiDifficulty;
					stats.set(Stats.XpCollected, xp);
					stats.set(Stats.XpCollectedWaves, xpWaves);
					stats.set(Stats.XpCollectedKills, xpKills);
					stats.set(Stats.XpMultiGame, xpMultiGame);
					stats.set(Stats.XpMultLevel, xpMultiLevel);
					stats.set(Stats.XpMultDifficulty, xpMultiDifficulty);
					stats.set(Stats.XpMultTotal, xpMultiGame * xpMultiLevel * xpMultiDifficulty);
					stats.set(Stats.XpTotal, xpTotal);
				} else {
					stats.set(Stats.GamesLost, 1);
					stats.set(Stats.PlayedSecondsLost, time * (1f / 50f));
				}
				saved = true;
				// The stats are merged into the level's stored stats for the current mode before
				// the save game is updated and written; a win reloads the campaign and rescans its
				// levels.
				RingDefenseSaveGame.StatsMap previousMap = campaign.saveGame.getLevelStats(levelId);
				stats.putStats(mode, previousMap);
				campaign.saveGame.update();
				campaign.saveGame.save();
				if (won && campaign != null){
					campaign.load();
					campaign.scanLevels();
				}
			}
		}
	}
	
	public boolean isModeAvailable(GameMode m){
		// The current mode is always available; any other must appear by display name in
		// availableModes and be unlocked in the campaign.
		return mode == m || (availableModes.contains(m.displayName()) && campaign.unlockedModes.contains(m));
	}

	/**
	 * Returns null on success, or a message when the file cannot be opened.
	 */
	public String saveXmlFile(File file) {
		String msg = null;
		try {
			XMLWriterRingDefenseGame writer = new XMLWriterRingDefenseGame(this);
			FileOutputStream fos = new FileOutputStream(file);
			OutputStreamWriter out = new OutputStreamWriter(fos);
			writer.writeXml(out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			msg = "Could not save level: " + e.getMessage();
		}
		return msg;
	}
}
