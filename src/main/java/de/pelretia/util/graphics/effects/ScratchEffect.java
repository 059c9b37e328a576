/*
 * Draws a number of blurred, round-capped black lines, each with a random start point, angle,
 * length, alpha, width and blur taken from the configured distributions.
 */
package de.pelretia.util.graphics.effects;

import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;

import de.pelretia.util.gui.PaintBuilder;
import de.pelretia.util.math.RandomFloat;

public class ScratchEffect extends Effect {
	public RandomFloat scratchAlpha = new RandomFloat.RandomFloatMinMax(40, 80);
	public RandomFloat scratchWidth;
	public RandomFloat scratchLen;
	public RandomFloat scratchAngle;
	public RandomFloat scratchBlur = new RandomFloat.RandomFloatMinMax(0.14f, 0.25f);
	public int scratches;
	
	/**
	 * Must be called, along with setArea, before apply, since these fields are dereferenced for
	 * every scratch.
	 */
	public ScratchEffect setScratches(int scratches, RandomFloat scratchWidth, RandomFloat scratchLen, RandomFloat scratchAngle) {
		this.scratches =scratches;
		this.scratchWidth = scratchWidth;
		this.scratchLen = scratchLen;
		this.scratchAngle = scratchAngle;
		return this;
	}
	
	@Override
	public void apply(Canvas canvas) {
		float[] pos = new float[2];
		Paint paint = PaintBuilder.strokeAA(0).setColor(Color.BLACK).setStrokeCap(Cap.ROUND).getPaint();
		for (int i = 0; i < scratches; i++) {
			area.getVal(pos);
			// The angle is taken in radians, as Math.sin and Math.cos expect.
			float angle = scratchAngle.getVal();
			float dy = (float) Math.sin(angle);
			float dx = (float) Math.cos(angle);
			float l = scratchLen.getVal();
			// Alpha is truncated to an int, so the default 40 to 80 range stays well inside 0 to
			// 255.
			paint.setAlpha((int) scratchAlpha.getVal());
			paint.setStrokeWidth(scratchWidth.getVal());
			paint.setMaskFilter(new BlurMaskFilter(scratchBlur.getVal(), Blur.NORMAL));
			
			canvas.drawLine(pos[0],pos[1], dx*l+pos[0], dy*l+pos[1],paint);
		}
	}
}
