/*
 * Paints an animated background of one set of slowly spinning rings plus rows of small line and
 * circle bitmaps that scroll horizontally and wrap around the screen. The bitmaps are built once,
 * in a static block shared by all instances. Each instance builds its rings and rows in the
 * constructor, and paint derives every position from the current clock, keeping no animation state
 * between frames.
 */
package de.pelretia.ringdefense.painter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import de.pelretia.util.graphics.Colors;

import java.util.ArrayList;
import java.util.Random;

public class BgPainter {
	private final static Random random = new Random();
	private final static Paint textPaint = PainterHelper.createPaint(true,
			0xffffffff, Paint.Style.STROKE, 3);
	private final static Paint cubePaint = PainterHelper.createPaint(false, -1,
			Paint.Style.FILL);

	private final static Matrix nullMatrix = new Matrix();

	/**
	 * Only indices 2 to 6 get bitmaps, matching the 2 to 6 range of Text.s.
	 */
	private final static Bitmap[] innerBitmaps = new Bitmap[7];
	private final static Bitmap[] outerBitmaps = new Bitmap[7];

	private final ArrayList<Text> texts = new ArrayList<BgPainter.Text>();

	static {
		textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		cubePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		for (int i = 2; i < innerBitmaps.length; i++) {
			innerBitmaps[i] = Bitmap.createBitmap(6, i * 2 + 4,
					Bitmap.Config.ARGB_8888);
			outerBitmaps[i] = Bitmap.createBitmap(i * 2 + 4, i * 2 + 4,
					Bitmap.Config.ARGB_8888);

			// Larger sizes get a more opaque stroke, from alpha 120 at size 2 up to 160 at size 6.
			textPaint.setAlpha(i * 10 + 100);
			new Canvas(outerBitmaps[i]).drawCircle(i + 2, i + 2, i, textPaint);

			new Canvas(innerBitmaps[i]).drawLine(3, 1, 3, i * 2 + 3, textPaint);
		}
	}

	private ArcPainter[] arcPainters = new ArcPainter[4];

	public BgPainter() {
		for (int i = 0; i < arcPainters.length; i++) {
			arcPainters[i] = new ArcPainter(5);
			// Ring radii span width/48 to width/12, times the painter index plus one.
			arcPainters[i].randomize(PainterHelper.dispayWidth / 48 * (i + 1),
					PainterHelper.dispayWidth / 12 * (i + 1), 40, 200);
			arcPainters[i].bg = null;
			for (int ii = 0; ii < arcPainters[i].speeds.length; ii++) {
				// Divides each speed by 2*sqrt(ring+1), so ring 0 runs at half its random speed
				// and ring 3 at a quarter of it.
				arcPainters[i].speeds[ii] = (float) (arcPainters[i].speeds[ii] / (Math
						.sqrt(ii + 1) * 2));
			}
		}
		arcPainters[3].x = PainterHelper.dispayWidth / 5;
		arcPainters[3].y = PainterHelper.dispayWidth / 5;

		arcPainters[2].x = 1550;
		arcPainters[2].y = 800;

		arcPainters[1].x = 1400;
		arcPainters[1].y = 100;

		arcPainters[0].x = 300;
		arcPainters[0].y = 700;

		// Adds one scrolling row per 40 pixels of display width, each with 5 to 14 bitmaps of a
		// single size.
		for (int i = 0; i < PainterHelper.dispayWidth / 40; i++) {
			final Text text = new Text();
			text.y = random.nextFloat();
			text.s = random.nextInt(5) + 2;
			text.speed = random.nextFloat() / 4f + .1f;
			text.bitmaps = new Bitmap[5 + random.nextInt(10)];
			for (int t = 0; t < text.bitmaps.length; t++) {
				text.bitmaps[t] = random.nextBoolean() ? innerBitmaps[text.s]
						: outerBitmaps[text.s];
			}
			texts.add(text);
		}

		setColors(0, 1);
	}

	/**
	 * Picks hues within range centered on base, saturation 0.5 to 0.7 and brightness 0.4 to 0.6,
	 * replacing the colors from randomize.
	 */
	public void setColors(final float base, final float range) {
		final Random r = new Random();
		for (int i = 0; i < arcPainters.length; i++) {
			for (int c = 0; c < arcPainters[i].colors.length; c++) {
				arcPainters[i].colors[c] = Colors.hsb(base - range / 2
						+ r.nextFloat() * range, .5f + r.nextFloat() / 5f,
						.4f + r.nextFloat() / 5f);
			}
		}
	}

	public void paint(final ZCanvas c) {
		arcPainters[3].draw(c.c);

		c.c.save();
		// The identity matrix places the rows in screen pixels whatever transform the canvas
		// carries, and restore brings that transform back.
		c.c.setMatrix(nullMatrix);

		final float time = System.currentTimeMillis() % 100000000;

		for (final Text t : texts) {
			// A row moves speed screen widths per 10 seconds, so speed 0.2 crosses the screen in
			// 50 seconds.
			float x = t.speed * c.w * time / 10000 % c.w;
			final float y = c.h * t.y;

			for (int i = 0; i < t.bitmaps.length; i++) {
				final Bitmap b = t.bitmaps[i];
				c.c.drawBitmap(b, x, y, null);
				x += b.getWidth();

				// When a bitmap pushes x past the right edge, x moves back one screen width plus
				// that bitmap's width. The same bitmap is then drawn again from the left, so the
				// row wraps.
				if (x > c.w) {
					x -= c.w + b.getWidth();
					i--;
				}
			}

		}
		c.c.restore();
	}

	/**
	 * y is a fraction of the screen height, and s indexes the bitmap tables.
	 */
	private final static class Text {
		float y;
		Bitmap[] bitmaps;
		int s;
		float speed;
	}
}
