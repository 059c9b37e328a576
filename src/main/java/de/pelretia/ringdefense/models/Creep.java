/*
 * Simulates one enemy on its path. After a preparation phase, calc moves it toward a jittered
 * waypoint from the field's direction lookup, applies wave healing and poison, and counts down
 * status timers. When it passes the last path point it teleports back to the start at an energy
 * cost. damage records statistics and, when health runs out, triggers death effects, rewards and
 * XP. path must be set and init called before the creep moves.
 */
package de.pelretia.ringdefense.models;

import de.pelretia.ringdefense.audio.Sounds;

import java.util.Comparator;
import java.util.Random;

public class Creep {
	private static final Random random = new Random();
	public float x, y, sx, sy, side;
	public float size = 1;
	public Wave wave;
	public float speed, tSpeed, prepare, stunDuration, bleed, teleportCost;
	public float energy;
	public int slowDuration, aniTime;
	public float slowRate;
	public double health;
	public double totalHealth;
	public int hits;
	public int poisonDuration;
	public double poison;
	public Ring poisonRing;
	public int teleportations;

	public float totalDst;
	public int tx, ty, tDst;
	public float txf, tyf;

	public PathPoint pathPoint;
	private int pathPos = 1;

	public volatile boolean ready;
	private final RingDefenseGame game;
	public CreepPath path;

	public Creep(RingDefenseGame game) {
		this.side = 0;
		this.size = 1;
		this.game = game;
		this.bleed = 1;
	}

	public void calc() {
		float xd, yd, xp, yp, nl;

		if (!ready) {
			// Preparation takes about 15 ticks, at 1/15 per tick, before the creep starts moving.
			prepare += 0.06666667f;
			ready = prepare >= 1;
		} else {
			xd = (txf - x);
			yd = (tyf - y);
			nl = (float) Math.sqrt(xd * xd + yd * yd);
			totalDst = tDst + nl;

			// A slow scales speed by 1 - slowRate, so a rate of 0.3 moves the creep at 70%.
			float sp = slowDuration > 0 ? tSpeed * (1 - slowRate) : tSpeed;

			// A stunned creep still heals, takes poison and counts its timers down; only its
			// movement stops.
			if (stunDuration <= 0) {
				if (nl == Float.NaN || nl < sp) {
					x = txf;
					y = tyf;

					// On arrival, if this waypoint is the current path point, the creep advances
					// along the path or, after the last point, teleports back. Otherwise it asks
					// the field for the next step.
					if (tx == pathPoint.x && ty == pathPoint.y) {
						if (pathPos < path.points.size()) {
							getNextPathPoint();
						} else {
							teleportBack();
						}
					} else {
						getDirections();
					}
				} else {
					xp = xd / nl * sp;
					yp = yd / nl * sp;
					x += xp;
					y += yp;
					sx = sx * 0.9f + xp / 10;
					sy = sy * 0.9f + yp / 10;
				}
			}

			// Wave heal
			if (health > 0 && wave.heal > 0) {
				// Each tick heals wave.heal / 5000 of max health, capped at totalHealth. A heal of
				// 10 restores 0.2% per tick.
				health = Math.min(totalHealth, health + totalHealth / 5000 * wave.heal);
			}

			// Poison
			if (poisonDuration > 0) {
				damage(poison, poisonRing, DamageType.Poison);
			}

			slowDuration--;
			stunDuration--;
			poisonDuration--;
			aniTime++;
		}
	}

	private void teleportBack() {
		// Creep finished
		Sounds.bang.play(0.5f);
		game.stats.add(Stats.CreepsTeleported, 1);
		game.stats.add(Stats.CreepsTeleportedEnergyUsed, teleportCost);
		// In Sudden Death any teleport ends the game. In other modes energy drops by the teleport
		// cost times the skill factor.
		if (game.mode == GameMode.Sudden_Death) {
			game.gameOver(false);
		} else {
			game.removeEnergy(teleportCost * game.skillSet.teleportFactor);
		}
		teleportations++;
		wave.teleportations++;
		game.stats.add(Stats.CreepsTeleportedEnergyLost, energy * 0.25f);

		init(); // Teleport back to start

		if (game.mode == GameMode.Anger && game.waves.size() > game.activeWave + 1) {
			game.waves.get(game.activeWave + 1).anger(null);
		}
	}

	public void init() {
		x = tx = path.points.size() == 0 ? 0 : path.points.get(0).x;
		y = ty = path.points.size() == 0 ? 0 : path.points.get(0).y;
		pathPos = 1;

		getNextPathPoint();

		float xd, yd, nl;
		xd = tx - x;
		yd = ty - y;
		nl = (float) Math.sqrt(xd * xd + yd * yd);
		sx = xd / nl;
		sy = yd / nl;
	}

	public void getNextPathPoint() {
		pathPoint = path.points.get(pathPos++);
		getDirections();
	}

	public void getDirections() {
		float xd, yd, nl;
		int[] dir = game.field.getDirections(tx, ty, pathPoint, true);
		xd = dir[0] - tx;
		yd = dir[1] - ty;
		nl = (float) Math.sqrt(xd * xd + yd * yd);
		tx = dir[0];
		ty = dir[1];
		tDst = dir[2];
		if (nl > 0) {
			// side keeps 30% of its last value plus a new random value in [-0.1, 0.1). It offsets
			// the target perpendicular to the step, so creeps spread across the lane.
			side = side * 0.3f + random.nextFloat() * 0.2f - 0.1f;
			txf = tx + side * yd / nl;
			tyf = ty - side * xd / nl;

			xd = x - txf;
			yd = y - tyf;
			float l = (float) Math.sqrt(xd * xd + yd * yd);
			// Speed is scaled by the length of the jittered route over the length of the grid
			// step. The jittered target is then reached in the same number of ticks as the plain
			// step.
			tSpeed = speed * l / nl;
		} else {
			txf = tx;
			tyf = ty;
			tSpeed = speed;
		}

		xd = txf - x;
		yd = tyf - y;
		totalDst = (float) Math.sqrt(xd * xd + yd * yd) + tDst;
	}

	public void damage(double damage, Ring ring, DamageType damageType) {
		if (bleed > 1) {
			game.stats.add(Stats.DamageIncByBleed, damage * bleed - damage);
		}
		damage *= bleed;

		if (game.cheatUnlimitedDamage) {
			damage = Math.max(damage, health);
		}

		// Dealt damage is capped by the remaining health, and overkill is recorded separately. For
		// example, 30 damage on 20 health records 20 dealt and 10 over.
		final double delt = Math.max(0, Math.min(health, damage));
		final double over = damage - health;

		game.stats.add(Stats.DamageComp, delt, ring);
		game.stats.add(damageType.statsDeltComp, delt, ring);
		if (over > 0) {
			game.stats.add(Stats.DamageOverComp, over, ring);
			game.stats.add(damageType.statsOverComp, over, ring);
		}
		ring.damageDelt += delt;

		// die runs only on the hit that takes health from positive to zero or below, so a creep
		// that is already dead cannot die again.
		if (damage >= health && health > 0) {
			die(ring, damageType);
		}
		health -= damage;
		hits++;
	}

	public static final Comparator<Creep> CreepDstComperator = new Comparator<Creep>() {

		@Override
		public int compare(Creep lhs, Creep rhs) {
			// Sorts by descending remaining distance (totalDst), so larger values come first.
			return lhs.totalDst < rhs.totalDst ? 1 : lhs.totalDst == rhs.totalDst ? 0 : -1;
		}
	};

	private void die(Ring ring, DamageType damageType) {

		Sounds.pop.play(0.4f);

		// Count up kill streak
		if (game.killStreakTime < game.time - 50) {
			game.killStreak = 1;
		} else {
			game.killStreak++;
		}
		game.killStreakTime = game.time;
		if (game.killStreak > 1) {
			game.addTextEffect(x, y, wave.color, String.valueOf(game.killStreak));
		}

		// Creep died effects
		game.creeps.remove(this);
		game.addMeshEffect(new MeshEffect(x, y, 0.015f));
		game.addEnergy(energy * game.skillSet.leecherFactor);
		int particles = (int) (size * 30);
		float pEnergy = energy / particles;
		for (int i = 0; i < particles; i++) {
			game.particles.add(new Particle(game, x, y, (random.nextFloat() - 0.5f) / 7 * size, (random.nextFloat() - 0.5f) / 7 * size, 0.98f, wave.color, pEnergy));
		}
		game.particles.add(new Explosion(game, x, y, size / 4, 0.9f, wave.color));

		// Stats etc.
		if (hits == 0) {
			game.stats.add(Stats.KillsInstant, 1);
		}
		game.stats.add(Stats.KillsComp, 1, ring);
		game.stats.setMax(Stats.KillStreak, game.killStreak);
		game.stats.add(damageType.statsKillsComp, 1, ring);
		ring.kills++;
		game.stats.setMax(Stats.RingVeteranComp, ring.kills);

		if (wave.isBoss())
			game.stats.add(Stats.KillsBoss, 1);
		if (wave.isFast())
			game.stats.add(Stats.KillsFast, 1);
		if (wave.isSlow())
			game.stats.add(Stats.KillsSlow, 1);
		if (wave.isHealing())
			game.stats.add(Stats.KillsHealing, 1);
		if (wave.isSwarm())
			game.stats.add(Stats.KillsSwarm, 1);

		// Give XP
		double xp = 100f / wave.count / (teleportations + 1);
		game.xp += xp;
		game.xpKills += xp;

		wave.creepDied(this);
	}
}
