/*
 * Draws the rings the player is dragging, plus short-lived sparks and lightning between a dragged
 * ring and a nearby ring. Under a lock on game.rings it walks the ring layer's drag map, draws
 * each ring from a bitmap cache, and either shows its bomb range or, when a close ring exists,
 * spawns particles and draws lines to a point between them. The frame counter dragDrawCount stamps
 * the partner ring so that a pair of rings is only handled once in a frame. Particles outlive the
 * lock and are moved, drawn and dropped after it.
 */
package de.pelretia.ringdefense.painter;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DiscretePathEffect;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import de.pelretia.ringdefense.models.Particle;
import de.pelretia.ringdefense.models.Ring;
import de.pelretia.ringdefense.models.RingDefenseGame;
import de.pelretia.util.UpdateableList;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.Random;

public class DragPainter {

	private final RingDefenseGame game;
	private Paint paint;
	private Paint thunderPaint;
	private UpdateableList<Particle> particles;
	private Random random;
	/**
	 * Increases by one per draw call; rings stamped with the current value are skipped for the
	 * rest of that frame.
	 */
	private long dragDrawCount;

	public DragPainter(GamePainter gamePainter) {
		game = gamePainter.game;
		paint = PainterHelper.createPaintWithBlur(true, Color.YELLOW, Paint.Style.FILL, 3f, BlurMaskFilter.Blur.NORMAL);
		thunderPaint = PainterHelper.createPaintWithBlur(true, Color.YELLOW, Paint.Style.FILL, 3f, BlurMaskFilter.Blur.NORMAL);
		thunderPaint.setStrokeWidth(2);
		thunderPaint.setPathEffect(new DiscretePathEffect(10, 10));
		particles = new UpdateableList<Particle>(Particle.class);
		random = new Random();
	}
	
	Paint rangePaint = PainterHelper.createPaint(true, Color.RED, Paint.Style.STROKE);

	public void draw(ZCanvas zCanvas) {
		synchronized (game.rings) {
			for (Map.Entry<Integer, Ring> pair : game.ringLayer.dragRings.entrySet()) {
				Ring ring = pair.getValue();
				if (ring.dragging) {
					// The bitmap is only softly referenced, so it is re-rendered at button size
					// whenever the cache has been cleared.
					Bitmap button = ring.dragBitmap.get();
					if (button == null) {
						button = Bitmap.createBitmap(PainterHelper.btnSize, PainterHelper.btnSize, Bitmap.Config.ARGB_8888);
						Canvas c = new Canvas(button);
						c.scale(PainterHelper.btnSize, PainterHelper.btnSize);
						BuildingPainter.drawRing(c, ring);
						ring.dragBitmap = new SoftReference<Bitmap>(button);
					}
					zCanvas.c.drawBitmap(button, ring.sx - PainterHelper.btnSize / 2, ring.sy - PainterHelper.btnSize / 2, null);
					if (game.controllLayer.bomb.active)
						drawRange(zCanvas, ring);
					if (ring.dragDrawCount != dragDrawCount) {
						// The partner gets stamped so that, if it is being dragged too, the same
						// pair is not sparked twice this frame.
						Ring b = game.ringLayer.findClose(pair.getKey());
						if (!game.controllLayer.bomb.active && b != null) {
							b.dragDrawCount = dragDrawCount;
							int dx = b.sx - ring.sx;
							int dy = b.sy - ring.sy;
							for (int i = 0; i < 2; i++) {
								int x, y;
								{
									int r = random.nextInt(200) + 400;
									// r is 400..599, so the point lies 40% to 60% of the way from
									// ring to b, jittered by -5..4; for sx 0 and 1000 with r 500,
									// x is about 500.
									x = (b.sx * r + ring.sx * (1000 - r)) / 1000 + random.nextInt(10) - 5;
									y = (b.sy * r + ring.sy * (1000 - r)) / 1000 + random.nextInt(10) - 5;
								}
								float fx, fy;
								float r;
								{
									// The angle is the ring-to-ring direction ±0.5 rad, and fx =
									// -sin, fy = cos turns it a right angle, so sparks fly across
									// the line at a speed of 15 to 45.
									float degree = (float) Math.atan2(dy, dx) + random.nextFloat() - .5f;
									float vel = 15f + random.nextFloat() * 30;
									fx = -(float) Math.sin(degree) * vel;
									fy = (float) Math.cos(degree) * vel;
									r = .75f;
								}
								int color;
								{
									color = ring.getMixColor(b);
								}
								particles.add(new Particle(null, x, y, fx, fy, r, color, 0));
								// Each of the two loop passes adds a mirrored pair, giving four
								// particles per pair of rings per frame.
								particles.add(new Particle(null, x, y, -fx, -fy, r, color, 0));
								
								thunderPaint.setColor(ring.color);
								zCanvas.c.drawLine(ring.sx, ring.sy, x, y, thunderPaint);
								thunderPaint.setColor(b.color);
								zCanvas.c.drawLine(b.sx, b.sy, x, y, thunderPaint);
							}
						}
					}
				}
			}
			dragDrawCount++;
		}
		particles.update();
		for (Particle p : particles.list) {
			paint.setColor(p.color);
			// Radius is the square root of the particle's speed, and particles are removed once
			// their speed drops below 1.
			zCanvas.c.drawCircle(p.x, p.y, (float) Math.sqrt(p.vel * 1), paint);
			p.calc();
			if (p.vel < 1)
				particles.remove(p);
		}
	}

	private void drawRange(ZCanvas zCanvas, Ring ring) {
		float m = game.gamePainter.matrixVals[0];
		// The bomb range is converted to screen units with the horizontal scale m.
		float bombRange = ring.getBombRange() * m;
		rangePaint.setStrokeWidth(m / 5f);
		// The gradient keeps the colour's RGB, fully transparent up to the inner stop and with its
		// alpha bits masked by 0x77 at the edge; with m 20 and range 3 this gives 60 px, a 4 px
		// stroke and an inner stop of 56/60.
		rangePaint.setShader(new RadialGradient(ring.sx, ring.sy, bombRange, new int[] { ring.color & 0xffffff, ring.color & 0x77ffffff }, new float[] { (bombRange - m / 5f) / bombRange, 1 }, Shader.TileMode.CLAMP));
		zCanvas.c.drawCircle(ring.sx, ring.sy, bombRange - .1f, rangePaint);
	}

}
