/*
 * A moving energy particle. Each calc steps its position and damps its velocity. When it carries
 * energy and lies inside a charger's range, it also steers toward the closest one. Coming within
 * 0.3 of it removes the particle and adds charge to that charger's ring. A particle with no
 * charger is removed once its speed falls below 0.01.
 */
package de.pelretia.ringdefense.models;

import de.pelretia.ringdefense.models.buildings.Building;

public class Particle
{
	/**
	 * Shared counter that gives each particle a distinct increasing id.
	 */
	private static int idCount = 0;
	
	public final RingDefenseGame game;
	
	public float x;
	public float y;
	public float vx;
	public float vy;
	public float damp = 0.9f;
	public final int color;
	public final int id;
	public final float energy;
	public float vel;
	
	public Particle(RingDefenseGame game, float x, float y, float vx, float vy, float damp, int color, float energy)
	{
		this.game = game;
		this.x = x;
		this.y = y;
		this.vx = vx;
		this.vy = vy;
		this.damp = damp;
		this.color = color;
		this.energy = energy;
		this.vel = (float) Math.sqrt(vx * vx + vy * vy);
		this.id = idCount++;
	}
	
	public void calc()
	{
		this.x += this.vx;
		this.y += this.vy;
		vx *= this.damp;
		vy *= this.damp;
		
		// Particles with zero energy never look for a charger, so they only drift until they slow
		// down and are removed.
		Building charger = this.energy == 0 ? null : this.getCharger();
		if(charger != null)
		{
			float dx = charger.x - this.x;
			float dy = charger.y - this.y;
			
			float dist = (float) Math.sqrt(dx*dx+dy*dy);
			dx /= dist;
			dy /= dist;
			// Adds a pull of 1/300 per step toward the charger, on top of the damped velocity.
			vx += dx/300;
			vy += dy/300;
			if(dist < 0.3f)
			{
				this.game.particles.remove(this);
				
				Ring ring = charger.ring;
				if(ring != null)
				{
					// Charge gained scales with energy and the ring's chargeCollect and is divided
					// by the ring's duplication cost, so bigger rings gain less per particle.
					ring.addCharge(energy * ring.chargeCollect * 80 / ring.getDoublicationCost(this.game), this.color);
				}
			}
		}
		this.vel = (float) Math.sqrt(vx * vx + vy * vy);
		
		if(game != null && vel < 0.01f && charger == null)
		{
			game.particles.remove(this);
		}
	}

	public Building getCharger()
	{
		Building charger = null;
		float bestP = 1.0f;
		
		for(Building charge : this.game.field.chargers)
		{
			if(this.x >= charge.minRX && this.x <= charge.maxRX && this.y >= charge.minRY && this.y <= charge.maxRY)
			{
				// are we close enough?
				float dx = charge.x - this.x;
				float dy = charge.y - this.y;
				// p is squared distance over squared range, so only chargers with p < 1 qualify,
				// and the lowest p wins. For example, distance 1 at range 2 gives 0.25.
				float p = (dx*dx+dy*dy) / charge.range / charge.range;
				if(p < bestP)
				{
					bestP = p;
					charger = charge;
				}
			}
		}
		
		return charger;
	}
}
