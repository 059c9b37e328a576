package de.pelretia.ringdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.graphics.Point;
import android.view.MotionEvent;

import de.pelretia.ringdefense.painter.AutoQuality;
import de.pelretia.ringdefense.painter.PainterHelper;

import org.junit.Test;

/** Job 10: pan and zoom the field ("Lasers": square (1, 1) is empty ground). */
public class GameFieldViewTest extends LevelPlay {

	private float[] values() {
		float[] v = new float[9];
		view.canvas.matrix.getValues(v);
		return v;
	}

	/** Two fingers around (cx, cy), from the first distance to the second in steps. */
	private void pinch(float cx, float cy, float from, float to) {
		touch(MotionEvent.ACTION_DOWN, 0, cx - from / 2, cy);
		touch(MotionEvent.ACTION_POINTER_DOWN, 1, cx - from / 2, cy, cx + from / 2, cy);
		for (int i = 1; i <= 10; i++) {
			float d = (from + (to - from) * i / 10) / 2;
			touch(MotionEvent.ACTION_MOVE, 0, cx - d, cy, cx + d, cy);
		}
		touch(MotionEvent.ACTION_POINTER_UP, 1, cx - to / 2, cy, cx + to / 2, cy);
		touch(MotionEvent.ACTION_UP, 0, cx - to / 2, cy);
		idle();
	}

	@Test
	public void draggingTheFieldPansItAndTapsStillFindTheirSquare() {
		startLasers();
		float[] p = square(1, 1);
		float x0 = values()[Matrix.MTRANS_X], y0 = values()[Matrix.MTRANS_Y];
		// The first 6 pixels are within the touch slop; the field follows the finger from there.
		touch(MotionEvent.ACTION_DOWN, 0, p[0], p[1]);
		touch(MotionEvent.ACTION_MOVE, 0, p[0] + 6, p[1]);
		touch(MotionEvent.ACTION_MOVE, 0, p[0] + 26, p[1] + 10);
		touch(MotionEvent.ACTION_UP, 0, p[0] + 26, p[1] + 10);
		idle();
		assertEquals(x0 + 20, values()[Matrix.MTRANS_X], 0.01);
		assertEquals(y0 + 10, values()[Matrix.MTRANS_Y], 0.01);
		assertEquals("a drag is no tap", null, game.fieldLayer.selected);

		waitFor(() -> game.gamePainter.matrix.equals(view.canvas.matrix));
		tapSquare(2, 2);
		assertEquals(new Point(2, 2), game.fieldLayer.selected);
	}

	@Test
	public void spreadingTwoFingersZoomsIn() {
		startLasers();
		float[] p = square(1, 1);
		float scale = values()[Matrix.MSCALE_X];
		pinch(p[0] + 20, p[1], 40, 80);
		assertTrue(values()[Matrix.MSCALE_X] > scale * 1.5f);
		assertEquals(values()[Matrix.MSCALE_X], values()[Matrix.MSCALE_Y], 0.001);
	}

	@Test
	public void zoomStopsAtItsLimits() {
		startLasers();
		float[] p = square(1, 1);
		pinch(p[0] + 20, p[1], 20, 300);
		pinch(p[0] + 20, p[1], 20, 300);
		// One square is at most a third of the view's smaller side ...
		assertEquals(Math.min(view.getWidth(), view.getHeight()) / 3f, values()[Matrix.MSCALE_X], 0.01);
		pinch(view.getWidth() / 2f, view.getHeight() / 2f, 300, 20);
		pinch(view.getWidth() / 2f, view.getHeight() / 2f, 300, 20);
		// ... and at least 5 pixels.
		assertEquals(5, values()[Matrix.MSCALE_X], 0.01);
	}

	@Test
	public void panningKeepsTheFieldInView() {
		startLasers();
		float[] p = square(1, 1);
		touch(MotionEvent.ACTION_DOWN, 0, p[0], p[1]);
		for (int i = 1; i <= 5; i++)
			touch(MotionEvent.ACTION_MOVE, 0, p[0] - 400 * i, p[1] - 400 * i);
		touch(MotionEvent.ACTION_UP, 0, p[0] - 2000, p[1] - 2000);
		idle();
		// The field is narrower than the view: it may leave it by a border of two buttons at most.
		int border = PainterHelper.btnSize * 2 + PainterHelper.blur * 2;
		assertEquals(-border, values()[Matrix.MTRANS_X], 0.01);
		float fieldHeight = values()[Matrix.MSCALE_Y] * game.field.height;
		float h = view.getHeight();
		assertEquals(fieldHeight < h ? -border : h - fieldHeight - border, values()[Matrix.MTRANS_Y], 0.01);
	}

	/** A frame over its budget: each quality level is timed by its own share of the work, per unit as a fraction. */
	@Test
	public void autoQualityTimesEachLevelByItsOwnWork() throws Exception {
		AutoQuality q = new AutoQuality(0) {
			@Override
			public void setQuality(int quality) {
			}
		};
		q.start(100000);
		Thread.sleep(2);
		q.check(75000);
		long first = q.time;
		Thread.sleep(2);
		q.stop();
		assertEquals(1, q.quality);
		assertEquals((float) first / 25000, q.timePerCompleyity[0], 0);
		assertEquals((float) q.time / 75000, q.timePerCompleyity[1], 0);
	}
}
