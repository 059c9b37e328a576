/*
 * A laser hit that deals its chained damage as soon as it is created. It then stays in the game's
 * shot list for eleven calc calls before removing itself.
 */
package de.pelretia.ringdefense.models;

public class LaserShot extends Shot
{
	public int life;
	public float tx;
	public float ty;
	
	public LaserShot(RingDefenseGame game, Ring ring, Creep target, float x, float y)
	{
		super(ring, game, target, DamageType.Laser, x, y);
		this.damageWithChain(target);
		
		this.life = 10;
		this.tx = target.x;
		this.ty = target.y;
		
		float vx = tx-x;
		float vy = ty-y;
		float vl = (float) Math.sqrt(vx * vx + vy * vy);
		
		// Shifts the start point half a unit along the unit vector toward the target.
		this.x += vx/vl / 2;
		this.y += vy/vl / 2;
	}
	
	@Override
	public void calc() 
	{
		if(life-- == 0)
		{
			game.shots.remove(this);
		}
	}
}
