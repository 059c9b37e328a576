/*
 * Draws every visible shot each frame in one of three styles chosen by its runtime type: tower
 * shots as filled circles, traps as rings at their target, and lasers as lines from the shot to
 * its tx, ty point. It registers its AutoQuality with the GamePainter and brackets the loop with
 * start and stop. Quality 0 adds translucent halo layers under each shape, and quality 2 or more
 * turns anti-aliasing off on all three paints.
 */
package de.pelretia.ringdefense.painter;

import static de.pelretia.ringdefense.painter.PainterHelper.createPaint;

import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.RectF;

import de.pelretia.ringdefense.models.LaserShot;
import de.pelretia.ringdefense.models.RingDefenseGame;
import de.pelretia.ringdefense.models.Shot;
import de.pelretia.ringdefense.models.TowerShot;
import de.pelretia.ringdefense.models.TrapShot;
import de.pelretia.util.Benchmark;

public class ShotPainter {
	private Paint towerPaint = new Paint();
	private Paint trapPaint = new Paint();
	private Paint laserPaint = createPaint(true, 0, Style.STROKE, 1.0f / 15);
	
	public final AutoQuality autoQuality = new AutoQuality(10000, 10000) {
		@Override
		public void setQuality(int quality) {
			towerPaint.setAntiAlias(quality < 2);
			trapPaint.setAntiAlias(quality < 2);
			laserPaint.setAntiAlias(quality < 2);
		}
	};
	
	public ShotPainter(GamePainter gamePainter) {
		game = gamePainter.game;
		gamePainter.autoQualities.add(autoQuality);
		
		// Round caps give each laser line rounded ends.
		laserPaint.setStrokeCap(Cap.ROUND);
	}
	
	private final RingDefenseGame game;
	
	Benchmark benchmark = new Benchmark("TEST");
	
	public void draw(ZCanvas canvas) {
		RectF visibleExtend = game.gamePainter.visibleWithBorder;
		Shot[] shots = game.shots.list;
		
		autoQuality.start(shots.length);
		
		// When the view scale is below 30, the laser width is set to zero, which Android draws as
		// a one-pixel hairline; the quality-0 branch below sets its own widths per laser.
		if (game.gamePainter.matrixVals[0] < 30) {
			laserPaint.setStrokeWidth(1 / 15f * 0);
		}
		
		// Tower shots are slightly larger at the best quality, where they also get halos.
		float size = autoQuality.quality == 0 ? 0.1f : 0.08f;
		
		for (Shot shot : shots) {
			// Lasers skip culling, since the line to tx, ty can cross the view while its start
			// lies outside.
			if (!visibleExtend.contains(shot.x, shot.y) && !(shot instanceof LaserShot)) {
				continue;
			}
			float r;
			if (shot instanceof TowerShot) {
				// A negative dead keeps full size; otherwise the radius shrinks with dead, so dead
				// 128 at size 0.1 gives about 0.05.
				if (((TowerShot) shot).dead < 0) {
					r = size;
				} else {
					r = size * ((TowerShot) shot).dead / 255;
				}
				// Quality 0 adds two faint circles with alpha masked to 0x30 and one at 0x70 under
				// the solid core.
				if (autoQuality.quality < 1) {
					towerPaint.setColor(shot.color & 0x30ffffff);
					canvas.c.drawCircle(shot.x + 0.5f, shot.y + 0.5f, r, towerPaint);
					canvas.c.drawCircle(shot.x + 0.5f, shot.y + 0.5f, r * 0.85f, towerPaint);
					towerPaint.setColor(shot.color & 0x70ffffff);
					canvas.c.drawCircle(shot.x + 0.5f, shot.y + 0.5f, r * 0.7f, towerPaint);
				}
				towerPaint.setColor(shot.color);
				canvas.c.drawCircle(shot.x + 0.5f, shot.y + 0.5f, r * 0.55f, towerPaint);
			} else if (shot instanceof TrapShot) {
				TrapShot trap = (TrapShot) shot;
				if (autoQuality.quality < 1) {
					// Alpha grows with life: life 10 gives 70 here and 250 for the core below.
					trapPaint.setColor((shot.color & 0x00ffffff) | (trap.life * 7 << 24));
					// Traps are drawn at their target's position, with radii taken from the
					// target's size rather than the shot's.
					canvas.c.drawCircle(shot.target.x + 0.5f, shot.target.y + 0.5f, shot.target.size * 0.55f, trapPaint);
					canvas.c.drawCircle(shot.target.x + 0.5f, shot.target.y + 0.5f, shot.target.size * 0.5f, trapPaint);
					canvas.c.drawCircle(shot.target.x + 0.5f, shot.target.y + 0.5f, shot.target.size * 0.45f, trapPaint);
				}
				trapPaint.setColor((shot.color & 0x00ffffff) | (trap.life * 25 << 24));
				canvas.c.drawCircle(shot.target.x + 0.5f, shot.target.y + 0.5f, shot.target.size * 0.4f, trapPaint);
				
			} else if (shot instanceof LaserShot) {
				LaserShot laser = (LaserShot) shot;
				if (autoQuality.quality < 1) {
					// Two wider passes at alpha life*10 form a glow, then the width is left at
					// 0.6/15 for the core line.
					laserPaint.setStrokeWidth(1.2f / 15);
					laserPaint.setColor((shot.color & 0x00ffffff) | (laser.life * 10 << 24));
					canvas.c.drawLine(shot.x + 0.5f, shot.y + 0.5f, laser.tx + 0.5f, laser.ty + 0.5f, laserPaint);
					laserPaint.setStrokeWidth(0.9f / 15);
					canvas.c.drawLine(shot.x + 0.5f, shot.y + 0.5f, laser.tx + 0.5f, laser.ty + 0.5f, laserPaint);
					laserPaint.setStrokeWidth(0.6f / 15);
				}
				// The core line uses alpha life*25, so it is always stronger than the glow passes.
				laserPaint.setColor((shot.color & 0x00ffffff) | (laser.life * 25 << 24));
				canvas.c.drawLine(shot.x + 0.5f, shot.y + 0.5f, laser.tx + 0.5f, laser.ty + 0.5f, laserPaint);
			}
		}
		
		autoQuality.stop();
	}
	
}
