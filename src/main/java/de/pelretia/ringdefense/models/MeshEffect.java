/*
 * A fading sine wobble at a point. Each calc cuts amplitude by 10% and advances the phase, and the
 * effect removes itself once amplitude drops below 1% of its start.
 */
package de.pelretia.ringdefense.models;

public class MeshEffect 
{
	public float x;
	public float y;
	public float mx;
	public float my;
	public float angle;
	public float factor;
	public float amp;
	public float startAmp;
	
	public MeshEffect(float x, float y, float f)
	{
		this.x = x;
		this.y = y;
		this.amp = f;
		this.startAmp = f;
	}

	public void calc(RingDefenseGame game) 
	{
		amp *= 0.9f;
		angle += 0.2f;
		factor = (float) Math.sin(angle) * amp;
		if(amp < startAmp / 100)
		{
			game.meshEffects.remove(this);
		}
	}
}
