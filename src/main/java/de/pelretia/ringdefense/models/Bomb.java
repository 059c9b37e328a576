/*
 * Models a blast whose radius grows by 0.07 per tick from 0.4 up to its range, then removes itself
 * on the next tick. Each tick it damages creeps strictly inside the radius, and the hurt set keeps
 * any creep from being hit twice by the same bomb.
 */
package de.pelretia.ringdefense.models;

import java.util.HashSet;

public class Bomb {

	public float x, y;
	public float maxR;
	public float r;
	public int color;
	public double damage;
	public HashSet<Creep> hurt = new HashSet<Creep>();
	private Ring ring;

	public Bomb(float x, float y, float range, double damage, Ring ring) {
		this.x = x;
		this.y = y;
		this.maxR = range;
		this.color = ring.color;
		this.damage = damage;
		this.ring = ring;

		r = 0.4f;
	}

	public void calc(RingDefenseGame game) {

		if (r >= maxR) {
			game.bombs.remove(this);
		} else {
			r += 0.07f;
			if (r > maxR) {
				r = maxR;
			}

			float minX = x - r;
			float maxX = x + r;
			float minY = y - r;
			float maxY = y + r;
			float r2 = r * r;

			for (Creep c : game.creeps.list) {
				// A cheap bounding-box test comes before the exact squared-distance check, so no
				// square root is taken.
				if (c.x > minX && c.x < maxX && c.y > minY && c.y < maxY) {
					float dx = c.x - x, dy = c.y - y;

					if (dx * dx + dy * dy < r2) {
						if (!hurt.contains(c)) {
							c.damage(damage, ring, DamageType.Bomb);
							hurt.add(c);
						}
					}
				}
			}
		}
	}
}
