/*
 * Draws every creep that lies inside the visible area, either as a plain dot or as its wave's
 * animated outline, with an optional health bar above it. The paints used are picked by the
 * AutoQuality callback at the bottom: draw only reads the current fill, stroke and veryFast values
 * and depend on setQuality having assigned them. draw also reports creep counts to that same
 * AutoQuality, so the level can fall while a frame is being drawn.
 */
package de.pelretia.ringdefense.painter;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;

import de.pelretia.ringdefense.Options;
import de.pelretia.ringdefense.models.Creep;
import de.pelretia.ringdefense.models.RingDefenseGame;
import de.pelretia.ringdefense.painter.creepShaps.CreepShape;
import de.pelretia.util.graphics.Colors;

public class CreepPainter {

	private final RingDefenseGame game;

	private final Paint strokeBlur = PainterHelper.createPaintWithBlur(true, -1, Paint.Style.STROKE, 1 / 15f, BlurMaskFilter.Blur.SOLID);
	private final Paint strokeFast = PainterHelper.createPaint(false, -1, Paint.Style.STROKE);
	private final Paint fillBlur = PainterHelper.createPaintWithBlur(true, -1, Paint.Style.FILL, 1 / 15f, BlurMaskFilter.Blur.SOLID);
	private final Paint fillFast = PainterHelper.createPaint(false, -1, Paint.Style.FILL);
	/**
	 * Active paints chosen by setQuality; each points at either the blurred or the fast pair.
	 */
	private Paint stroke;
	private Paint fill;
	private boolean veryFast;
	/**
	 * One stroke paint per health percentage, shared by all painters and built once.
	 */
	private static final Paint[] healthPaints = getHealthPaints();

	public CreepPainter(GamePainter gamePainter) {
		game = gamePainter.game;
		gamePainter.autoQualities.add(autoQuality);
		strokeBlur.setStrokeWidth(1 / 20f);
		strokeBlur.setStrokeCap(Paint.Cap.ROUND);
		strokeFast.setStrokeWidth(1 / 20f);
	}
	
	/**
	 * Hue grows with the index as i/300, so the 100 paints cover hues 0 to 99/300 of the colour
	 * wheel at full saturation and brightness.
	 */
	private static Paint[] getHealthPaints() {
		Paint[] ps = new Paint[100];
		for (int i = 0; i < ps.length; i++)
			ps[i] = PainterHelper.createPaint(false, Colors.hsb(i / 300f, 1f, 1f), Paint.Style.STROKE, .02f);
		return ps;
	}

	public void draw(ZCanvas zCanvas) {
		boolean health = game.player.getOption(Options.Health).equals("Yes");
		zCanvas.c.save(Canvas.MATRIX_SAVE_FLAG);
		RectF visible = game.gamePainter.visibleWithBorder;
		Creep[] creeps = game.creeps.list;
		autoQuality.start(creeps.length);
		// matrixVals[0] is the horizontal scale, so creeps under 10 screen pixels get the cheap
		// dot; at a scale of 20 that is any size below 0.5.
		float minRadius = 10 / game.gamePainter.matrixVals[0];
		for (int i = 0, l = creeps.length; i < l; i++) {
			Creep creep = creeps[i];
			float x = creep.x;
			float y = creep.y;
			if (!visible.contains(x, y))
				continue;
			if (health) {
				// The ratio is clamped to 0..1, and a full-health creep (hv 1) gets no bar.
				float hv = Math.max(0, Math.min(1, (float) (creep.health / creep.totalHealth)));
				if (hv < 1) {
					float hy = y - creep.size / 2 + .4f;
					float rx = creep.size / 2 * hv;
					// The bar is centred on x + .5 and is size * hv wide; at hv .5 it uses
					// healthPaints[49].
					zCanvas.c.drawLine(x + .5f - rx, hy, x + .5f + rx, hy, healthPaints[(int) (99 * hv)]);
				}
			}
			if (veryFast || creep.size < minRadius) {
				fill.setColor(creep.wave.color);
				zCanvas.c.drawCircle(x + .5f, y + .5f, creep.size / 3, fill);
			} else {
				CreepShape shape = creep.wave.shape;
				Paint paint = creep.wave.shape.fill ? fill : stroke;
				paint.setColor(creep.wave.color);
				zCanvas.c.save(Canvas.MATRIX_SAVE_FLAG);
				zCanvas.c.translate(x, y);
				// Scaling about (.5, .5) maps the shape's unit square onto the creep's size.
				zCanvas.c.scale(creep.size, creep.size, .5f, .5f);
				if (shape.rotate) {
					float deg = (float) Math.atan2(creep.sy, creep.sx);
					// atan2 gives radians along the movement vector; this turns them into degrees
					// and adds 90 so the shape faces its direction of travel.
					zCanvas.c.rotate((deg / 3.14159f) * 180 + 90, .5f, .5f);
				}
				boolean ready = creep.ready;
				if (!ready && creep.prepare < 1) {
					// While preparing, only a prepare fraction of the outline is dashed on: a
					// length of 4 at prepare .25 gives 1 drawn, 3 blank.
					float ll = shape.length * creep.prepare;
					stroke.setPathEffect(new DashPathEffect(new float[] { ll, shape.length - ll }, 0));
				}
				// The animation frame is aniTime * speed wrapped modulo the number of precomputed
				// paths.
				zCanvas.c.drawPath(creep.wave.shapePath[(int) ((creep.aniTime * shape.speed) % creep.wave.shapePath.length)], paint);
				if (!ready)
					stroke.setPathEffect(null);
				zCanvas.c.restore();
				// after every 50th creep, check is told how many creeps are still left
				if ((i + 1) % 50 == 0)
					autoQuality.check(l - i - 1);
			}
		}
		autoQuality.stop();
		zCanvas.c.restore();
	}

	public final AutoQuality autoQuality = new AutoQuality(15000, 15000, 20000, 15000) {
		@Override
		public void setQuality(int level) {
			// Level 0 blurs, levels 1 to 2 and level 3 and above use the fast paints, with
			// anti-aliasing only at levels 1 and 3; from level 3 up creeps become dots.
			if (level == 0) {
				fill = fillBlur;
				stroke = strokeBlur;
			} else if (level < 3) {
				fill = fillFast;
				stroke = strokeFast;
				fill.setAntiAlias(level == 1);
				stroke.setAntiAlias(level == 1);
			} else {
				fill = fillFast;
				stroke = strokeFast;
				fill.setAntiAlias(level == 3);
				stroke.setAntiAlias(level == 3);
			}
			veryFast = level > 2;
		};
	};

}
