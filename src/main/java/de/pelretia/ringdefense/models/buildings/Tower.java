/*
 * A building that uses its ring to fire shots at creeps in range, chosen by targetMode. calc runs
 * once per call: it advances charge and warm-up, then fires as many shots as the time passed
 * allows. createShot is the hook subclasses override to change the kind of shot and where it
 * starts. Purchases raise costTower by costBaseTower times the towers built, halved.
 */
package de.pelretia.ringdefense.models.buildings;

import de.pelretia.ringdefense.audio.Sounds;
import de.pelretia.ringdefense.models.Creep;
import de.pelretia.ringdefense.models.Ring;
import de.pelretia.ringdefense.models.RingDefenseGame;
import de.pelretia.ringdefense.models.Shot;
import de.pelretia.ringdefense.models.TargetMode;
import de.pelretia.ringdefense.models.TowerShot;

import java.util.Random;

public class Tower extends Building {
	private static final Random random = new Random();
	public static final int[] primes = {9851,2801,7573,127,1};
	
	public boolean shooting;
	
	public TargetMode targetMode = TargetMode.Furthest;
	
	public void calc(RingDefenseGame game) {
		Ring ring = this.ring;
		if (ring == null) {
			shooting = false;
			return;
		}
		// Charge spins the ring's charge angle, and odd grades spin it the other way.
		if (ring.charge > 0) {
			ring.chargeAngle -= (ring.charge / 20f) * (ring.grade % 2 == 0 ? 1 : -1);
		}
		
		// Warm-up: ready rises by 0.01 per call, so roughly a hundred calls pass before a fresh
		// ring can fire.
		if (ring.ready < 1) {
			ring.ready += .01f;
			return;
		}
		Creep creeps[] = game.creeps.list;
		if (ring.nextShot < game.time) {
			shooting = false;
		}					
		if (creeps.length == 0) {					
			return;
		}
		// Visits creeps from a random start with a random stride; with 5 creeps, start 2 and
		// stride 127 (which is 2 mod 5), the order is 2,4,1,3,0. A stride equal to the count is
		// redrawn because it would revisit one creep.
		int r = random.nextInt(creeps.length);
		int prime = primes[random.nextInt(primes.length)];
		while (prime == creeps.length) {
			prime = primes[random.nextInt(primes.length)];
		}
		while (ring.nextShot < game.time) {
			Creep shootingCreep = null;
			float shootingValue = Float.MAX_VALUE;
					
			for (int i = 0; i < creeps.length; i++) {
				Creep c = creeps[(r + i*prime)%creeps.length];
				if (c.x >= minRX && c.x <= maxRX && 
						c.y >= minRY && c.y <= maxRY) {
					float dx = c.x-this.x;
					float dy = c.y-this.y;
					
					float dst = dx*dx + dy*dy;
					
					if (dst <= ring.rangeSqaure) {
						if (shootingCreep == null) {
							shootingCreep = c;
							shootingValue = dst;
						} else {
							// Furthest keeps the lowest totalDst. Random takes the second in-range
							// creep visited, and the random visit order makes that choice random.
							// Closest compares squared distances.
							if (targetMode == TargetMode.Furthest) {
								if (c.totalDst < shootingCreep.totalDst) {
									shootingCreep = c;
								}
							} else if (targetMode == TargetMode.Random) {
								shootingCreep = c;
								break;
							} else if (targetMode == TargetMode.Strongest) {
								if (c.health > shootingCreep.health) {
									shootingCreep = c;
								}
							} else if (targetMode == TargetMode.Weakest) {
								if (c.health < shootingCreep.health) {
									shootingCreep = c;
								}
							} else if (targetMode == TargetMode.Closest) {
								if (dst < shootingValue) {
									shootingCreep = c;
									shootingValue = dst;
								}
							}
						}
					}
				}
			}
			// With no target, nextShot stays in the past, so the next call retries at once.
			if (shootingCreep == null) {
				break;							
			}
					
			if (this instanceof Trap) {
				Sounds.trap.play(0.1f);
			} else
			if (!(this instanceof Laser)) {
				Sounds.swosh.play(0.6f);
			}
					
			Shot shot = createShot(game, ring, shootingCreep);
			game.shots.add(shot);
			this.shooting = true;
			// Clamping nextShot to time-1 limits the catch-up after a long idle gap to about one
			// time unit of shots.
			if (ring.nextShot < game.time-1) {
				ring.nextShot = game.time-1;
			}
			// Charge shortens reload by up to half: with reloadRate 30 and charge 50, the interval
			// is 30*100/150 = 20. Each shot then spends reloadRate/60 of charge, and charge never
			// drops below zero.
			ring.nextShot += ring.reloadRate * 100.0 / (100 + Math.min(100, ring.charge));
			ring.charge = Math.max(0, ring.charge - (float) ring.reloadRate / 60f);
		}
	}
	public Shot createShot(RingDefenseGame game, Ring ring, Creep c) {
		return new TowerShot(game, ring, c, x, y);
	}

	@Override
	public long getCost(RingDefenseGame game) {
		return game.costTower;
	}
	
	@Override
	public boolean build(RingDefenseGame game) {
		if (!game.buy(game.costTower)) return false;
		game.builtTowers++;
		game.costTower += game.costBaseTower*game.builtTowers/2;		
		return true;
	}
}
