/*
 * Checks rules of the shared library's thread, text, shape and quality helpers directly, without
 * any screen of the app. Native graphics mode makes Paint measure text and Path and Region compute
 * real geometry. Each test builds its own object, calls it once or twice and asserts on the
 * result.
 */
package de.pelretia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import de.pelretia.util.graphics.AutoQuality;
import de.pelretia.util.graphics.TextDrawer;
import de.pelretia.util.paths.PathHelper;
import de.pelretia.util.paths.RegionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Rules of the shared library's code that no job of the app reaches today. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilRulesTest {

	@Test
	public void gameThreadsStartTheDrawableBeforeItDraws() {
		// Synchronized because the Drawable may be called from another thread than the one that
		// reads the list.
		final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
		GameThreads threads = new GameThreads(null, new GameThreads.Drawable() {
			public void drawStart() {
				calls.add("drawStart");
			}
			public void draw() {
				calls.add("draw");
			}
		});
		threads.start();
		threads.stop();
		// Only the first call is checked; if nothing was recorded between start and stop, the
		// result is null and fails.
		assertEquals("drawStart", calls.isEmpty() ? null : calls.get(0));
	}

	@Test
	public void textDrawerDrawsAnySizeAndTopAlignsSmallTextAtItsOwnScale() {
		// At a tenth of the size the top baseline must be a tenth as low, within 0.01, so tiny
		// text is placed at its own scale.
		assertEquals(topBaseline(12) / 10, topBaseline(1.2f), 0.01);
	}

	private static float topBaseline(float textSize) {
		final float[] baseline = new float[1];
		TextDrawer drawer = new TextDrawer();
		drawer.text = "Ag";
		drawer.textSize = textSize;
		drawer.hAlign = 1;
		drawer.configured();
		// This Canvas records the y of each drawText instead of drawing, so the baseline of the
		// last text drawn is returned.
		drawer.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				baseline[0] = y;
			}
		});
		return baseline[0];
	}

	@Test
	public void splitLinesWrapsByTheFullFractionalWidths() {
		Paint paint = new Paint();
		paint.setTextSize(10);
		paint.setLinearText(true);
		String text = "iiiii iiiii";
		// The cast drops the fraction of the measured width and one more pixel is taken off, so
		// the text no longer fits on one line and must split into two.
		assertEquals(2, TextDrawer.splitLines(paint, text, (int) paint.measureText(text) - 1).size());
	}

	@Test
	public void outlinesSurroundTheShapeEvenlyAndFlipStaysInItsBox() {
		Path p = new Path();
		// A 1 by 1 square outlined by 1 grows by 1 on every side, from 10..11 to 9..12.
		p.addRect(10, 10, 11, 11, Path.Direction.CW);
		PathHelper.outlineSquare(p, 1);
		RectF bounds = new RectF();
		p.computeBounds(bounds, true);
		assertEquals(new RectF(9, 9, 12, 12), bounds);

		Region r = new Region(10, 10, 11, 11);
		RegionHelper.outlineSquare(r, 1);
		assertEquals(new Rect(9, 9, 12, 12), r.getBounds());
		r = new Region(10, 10, 11, 11);
		RegionHelper.outlineCircular(r, 1);
		// The circular outline reaches one pixel up, to row 9, and one pixel down, to row 11.
		assertTrue("the disc's top and bottom tips", r.contains(10, 9) && r.contains(10, 11));

		p = new Path();
		p.addRect(0, 0, 2, 1, Path.Direction.CW);
		// Mirrored across x in the 10 wide box, x 0..2 becomes 10-2..10-0, that is 8..10, while y
		// stays 0..1.
		PathHelper.flip(p, false, 10, 10);
		p.computeBounds(bounds, true);
		assertEquals(new RectF(8, 0, 10, 1), bounds);
	}

	@Test
	public void autoQualityGoesOnWithTheRemainingWorkAfterAStep() throws Exception {
		// Starts with 100 units of work and checks with 60 left after a short sleep. The quality
		// must step to 1, and the complexity must become the remaining 60 rather than stay at 100.
		AutoQuality quality = new AutoQuality(0);
		quality.start(null, 100);
		Thread.sleep(2);
		quality.check(60);
		assertEquals(1, quality.quality);
		assertEquals(60, quality.complexity);
	}
}
