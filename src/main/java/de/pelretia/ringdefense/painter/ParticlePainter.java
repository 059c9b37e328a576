/*
 * Draws the game's particles and bombs each frame, choosing paints through an AutoQuality instance
 * that is also registered in the GamePainter's autoQualities list. draw reads the view scale from
 * the game painter's matrix and reports a workload to autoQuality. It then walks the particle
 * array with periodic checks, draws every bomb, and stops the measurement. The fill and stroke
 * fields are switched by setQuality among prepared paints, so the current quality level decides
 * blur and anti-aliasing for the draws that follow.
 */
package de.pelretia.ringdefense.painter;

import static de.pelretia.ringdefense.painter.PainterHelper.createPaint;
import static de.pelretia.ringdefense.painter.PainterHelper.createPaintWithBlur;

import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;

import de.pelretia.ringdefense.models.Bomb;
import de.pelretia.ringdefense.models.Explosion;
import de.pelretia.ringdefense.models.Particle;
import de.pelretia.ringdefense.models.RingDefenseGame;
import de.pelretia.ringdefense.models.TextParticle;

public class ParticlePainter {
	
	private final RingDefenseGame game;
	
	/**
	 * Points at fillBlur or fillFast and stays null until setQuality has run at least once; draw
	 * depends on that.
	 */
	private Paint fill;
	private final Paint fillBlur = createPaintWithBlur(true, 0xffffff00, Style.FILL, 0.05f, Blur.NORMAL);
	private final Paint fillFast = createPaint(true, 0xffffff00, Style.FILL);
	
	/**
	 * Points at strokeBlur or strokeFast once setQuality has run.
	 */
	private Paint stroke;
	private final Paint strokeBlur = createPaintWithBlur(true, 0xffffff00, Style.STROKE, 0.1f, Blur.NORMAL);
	private final Paint strokeFast = createPaint(true, 0xffffff00, Style.STROKE);
	
	// Quality 0: blurred fill and stroke
	// Quality 1: blurred fill
	// Quality 2: no blur
	// Quality 3 and above: no blur, no anti-aliasing
	public final AutoQuality autoQuality = new AutoQuality(15000, 15000, 10000, 30000, 30000) {
		// Levels 0 to 2 pick the paint pair, and the anti-alias lines then act on whichever pair
		// was chosen. From level 3 upward fillFast also loses anti-aliasing, and that paint draws
		// the text particles too.
		@Override
		public void setQuality(int quality) {
			if (quality == 0) {
				fill = fillBlur;
				stroke = strokeBlur;
			}
			if (quality == 1) {
				fill = fillBlur;
				stroke = strokeFast;
			}
			if (quality > 1) {
				fill = fillFast;
				stroke = strokeFast;
			}
			fill.setAntiAlias(quality < 3);
			stroke.setAntiAlias(!(quality >= 3));
		};
	};
	
	public ParticlePainter(GamePainter gamePainter) {
		this.game = gamePainter.game;
		strokeBlur.setStrokeWidth(0.1f);
		strokeFast.setStrokeWidth(0.1f);
		gamePainter.autoQualities.add(autoQuality);
		
		// fillFast doubles as the text paint for TextParticle, so these settings also ride along
		// when it serves as fill at quality 2 and up.
		fillFast.setTextAlign(Align.CENTER);
		fillFast.setTextSize(0.3f);
	}
	
	/**
	 * Shared by every bomb; drawBomb replaces its shader or color per bomb.
	 */
	Paint strokePaint = createPaint(true, Color.RED, Style.STROKE, 0.3f);
	
	public void draw(ZCanvas canvas) {
		float z = game.gamePainter.matrixVals[0];
		
		RectF visibleExtend = game.gamePainter.visibleWithBorder;
		
		Particle[] particles = game.particles.list;
		Bomb[] bombs = game.bombs.list;
		if (bombs.length == 0 && particles.length == 0) {
			return;
		}
		
		// Workload counts each particle once and each bomb three times; the same formula minus the
		// particles done so far is passed to check.
		autoQuality.start(particles.length + bombs.length * 3);
		if (particles.length != 0) {
			// Only particles whose id%100 is at most factor are drawn. At 500 or fewer particles
			// factor is at least 100 and all pass; at 1000 particles factor is 50, so about half
			// the ids are skipped.
			int factor = 50000 / particles.length;
			int c = 0;
			boolean blur = autoQuality.quality < 2;
			
			// At or below smallBtnSize on the view scale, only explosions are drawn, filled
			// instead of stroked.
			if (z > PainterHelper.smallBtnSize) {
				for (Particle p : particles) {
					c++;
					if (c % 50 == 0) {
						autoQuality.check(particles.length + bombs.length * 3 - c);
					}
					// With many particles only a share of them is drawn
					if (p.id % 100 > factor) {
						continue;
					}
					
					if (p instanceof Explosion) {
						// Example: vel 0.05 gives alpha 100, and vel from 0.1275 up is fully
						// opaque.
						int alpha = (int) (p.vel * 2000);
						alpha = Math.max(0, Math.min(255, alpha));
						stroke.setColor((p.color & 0x00ffffff) | (alpha << 24));
						canvas.c.drawCircle(p.x + 0.5f, p.y + 0.5f, ((Explosion) p).r, stroke);
					} else if (p instanceof TextParticle) {
						
						// Text fades in late: vel 0.01 gives 0, and vel 0.0202 reaches 255.
						int alpha = (int) (p.vel * 25000) - 250;
						alpha = Math.max(0, Math.min(255, alpha));
						fillFast.setColor((p.color & 0x00ffffff) | (alpha << 24));
						canvas.c.drawText(((TextParticle) p).text, p.x + 0.5f, p.y + 0.5f, fillFast);
					} else {
						
						// Only plain particles are culled against the visible area; explosions and
						// text are always drawn.
						if (!visibleExtend.contains(p.x, p.y)) {
							continue;
						}
						
						// vel 0.01 gives r of about 0.033, capped at 0.07 from vel 0.0441 upward.
						// With blur, the alpha r*3000-70 turns that into 30, and into 140 at the
						// cap.
						float r = Math.min(0.07f, (float) Math.sqrt(p.vel * 1) / 3);
						
						if (blur) {
							fill.setColor((p.color & 0x00ffffff) | (Math.min(255, (int) (r * 3000) - 70) << 24));
						} else {
							fill.setColor(p.color);
						}
						canvas.c.drawCircle(p.x + 0.5f, p.y + 0.5f, r, fill);
					}
				}
			} else {
				for (Particle p : particles) {
					if (p instanceof Explosion) {
						int alpha = (int) (p.vel * 2000);
						alpha = Math.max(0, Math.min(255, alpha));
						fill.setColor((p.color & 0x00ffffff) | (alpha << 24));
						canvas.c.drawCircle(p.x + 0.5f, p.y + 0.5f, ((Explosion) p).r, fill);
					}
				}
			}
		}
		// Opaque white, since a paint's alpha still scales its shader; otherwise a bomb drawn in
		// the low-quality branch would leave 0x77 alpha behind.
		strokePaint.setColor(Color.WHITE);
		for (Bomb bomb : bombs) {
			drawBomb(canvas.c, bomb);
		}
		autoQuality.stop();
	}
	
	private void drawBomb(Canvas c, Bomb bomb) {
		// Below 0.3 the drawn radius r-0.3 would be negative.
		if (bomb.r < 0.3f) {
			return;
		}
		float cx = bomb.x + 0.5f;
		float cy = bomb.y + 0.5f;
		if (autoQuality.quality < 5) {
			// For r = 1 the gradient radius is 0.75, with stops at 0.8 and 1.0 running from the
			// bomb color at zero alpha to the full color; MIRROR repeats that ramp outward.
			strokePaint.setShader(new RadialGradient(cx, cy, bomb.r - 0.25f,
					new int[] { (bomb.color & 0x00ffffff), bomb.color }, new float[] { (bomb.r - 0.2f) / bomb.r, 1.0f },
					TileMode.MIRROR));
		} else {
			strokePaint.setShader(null);
			// Without the gradient, masking caps the alpha byte at 0x77.
			strokePaint.setColor(bomb.color & 0x77ffffff);
		}
		
		c.drawCircle(cx, cy, bomb.r - 0.3f, strokePaint);
	}
}
