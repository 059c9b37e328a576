/*
 * Draws a set of concentric colored rings, each made of one or more arcs that spin around the
 * center (x, y) at a per-ring speed driven by the system clock. The per-ring arrays are all sized
 * by the constructor and indexed by ring, ring 0 innermost. randomize or setWidths must fill rads
 * and widths before draw or drawConnection use them, and setWidths also sets the outer radius r.
 * drawConnection links two painters with a gradient line between their outer edges.
 */
package de.pelretia.ringdefense.painter;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;

import de.pelretia.util.MyArrays;
import de.pelretia.util.graphics.Colors;

import java.util.Arrays;
import java.util.Random;

public class ArcPainter {
	public final Paint paint = PainterHelper.createPaint(true, 0, Paint.Style.STROKE);
	public final Paint connectPaint = PainterHelper.createPaint(true, 0,
			Paint.Style.STROKE);
	/**
	 * Per ring, sweep is the arc length in degrees, count is how many evenly spaced arcs share the
	 * ring, and offset is added to every arc's start angle.
	 */
	public final int[] colors, sweeps, counts, offsets;
	/**
	 * Speeds are in degrees per second, with the sign giving the direction. rads holds each
	 * stroke's center radius and widths its stroke width.
	 */
	public final float[] speeds, rads, widths;
	public Paint bg = PainterHelper.createPaint(true, 0x99000000, Paint.Style.FILL);
	public float x, y, r;
	protected Random rnd = new Random();

	public ArcPainter(final int rings) {
		colors = new int[rings];
		sweeps = new int[rings];
		counts = new int[rings];
		speeds = new float[rings];
		offsets = new int[rings];
		rads = new float[rings];
		widths = new float[rings];

		// SRC replaces the pixels under each stroke instead of blending with them.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

		// Canvas angles start at three o'clock, so -90 puts angle zero straight up.
		Arrays.fill(offsets, -90);
	}

	/**
	 * Copies the ring arrays and the position, while bg keeps this instance's default fill.
	 */
	public ArcPainter(final ArcPainter src) {
		colors = MyArrays.copyOf(src.colors, src.colors.length);
		sweeps = MyArrays.copyOf(src.sweeps, src.sweeps.length);
		counts = MyArrays.copyOf(src.counts, src.counts.length);
		speeds = MyArrays.copyOf(src.speeds, src.speeds.length);
		offsets = MyArrays.copyOf(src.offsets, src.offsets.length);
		rads = MyArrays.copyOf(src.rads, src.rads.length);
		widths = MyArrays.copyOf(src.widths, src.widths.length);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

		x = src.x;
		y = src.y;
		r = src.r;
	}

	public void invert() {
		for (int i = 0; i < speeds.length; i++) {
			speeds[i] = -speeds[i];
		}
	}

	/**
	 * Sweeps run from smin inclusive to smax exclusive, so smax must exceed smin and smin must be
	 * positive, or nextInt or the division below throws.
	 */
	public void randomize(final float rmin, final float rmax, final int smin,
			final int smax) {
		final float[] spaces = new float[colors.length];
		final float[] widths = new float[colors.length];

		for (int i = 0; i < colors.length; i++) {
			colors[i] = Colors.hsb(rnd.nextFloat(), 1f, 1f);
			sweeps[i] = rnd.nextInt(smax - smin) + smin;
			// A sweep over 180 gives one arc. Otherwise the count is 1 to 360/sweep - 1, so a
			// 40-degree sweep allows 1 to 8 copies.
			counts[i] = sweeps[i] > 180 ? 1 : (rnd.nextInt(360 / sweeps[i] - 1) + 1);
			final int speed = rnd.nextInt(90) + 10;
			speeds[i] = (rnd.nextBoolean() ? 1 : -1) * speed;

			// Relative widths fall in 0.5 to 2.5 and gaps in 0.25 to 0.75, and setWidths scales
			// both.
			widths[i] = rnd.nextFloat() * 2 + .5f;
			spaces[i] = rnd.nextFloat() / 2 + .25f;
		}

		setWidths(rmin, rmax, widths, spaces);
	}

	/**
	 * Scales the widths and gaps so the rings exactly fill rmin to rmax, leaving out the last gap.
	 * Example: widths {1,1}, spaces {.5,.5}, rmin 10, rmax 20 give a sum of 2.5 and a scale of 4,
	 * so ring 0 spans 10 to 14 (rad 12), ring 1 spans 16 to 20 (rad 18), and r becomes 20.
	 */
	public void setWidths(final float rmin, final float rmax,
			final float[] widths, final float[] spaces) {
		float s = 0;
		for (final float w : widths)
			s += w;
		for (final float w : spaces)
			s += w;
		s -= spaces[spaces.length - 1];
		s = (rmax - rmin) / s;

		float r = rmin;
		for (int i = 0; i < widths.length; i++) {
			this.widths[i] = widths[i] * s;
			rads[i] = this.widths[i] / 2 + r;
			r += this.widths[i] + spaces[i] * s;
		}

		this.r = rads[rads.length - 1] + this.widths[widths.length - 1] / 2;
	}

	public void draw(final Canvas c) {
		if (bg != null) {
			c.drawCircle(x, y, rads[rads.length - 1], bg);
		}

		for (int i = 0; i < colors.length; i++) {
			final int sweep = sweeps[i];
			// A zero sweep hides the ring, and 360 or more draws a plain circle.
			if (sweep != 0) {
				paint.setStrokeWidth(widths[i]);
				paint.setColor(colors[i]);

				if (sweep >= 360) {
					c.drawCircle(x, y, rads[i], paint);
				} else {
					// The clock is in milliseconds wrapped to one hour. off is the rotation in
					// degrees, so speed 30 after 2000 ms gives 60.
					final int ms = (int) (System.nanoTime() / 1000000 % 3600000);
					final float off = speeds[i] * ms / 1000;

					for (int cnt = 0; cnt < counts[i]; cnt++) {
						final RectF rect = new RectF(x - rads[i], y - rads[i], x + rads[i], y + rads[i]);
						// Copies are centered at cnt*360/count plus the rotation and start half a
						// sweep earlier. For example, 3 copies of 40 degrees are centered at 0,
						// 120 and 240.
						final float end = cnt * 360 / counts[i] + off - sweep / 2;
						c.drawArc(rect, offsets[i] + end, sweep, false, paint);
					}
				}
			}
		}
	}

	/**
	 * The line runs along the line of centers from this painter's outer radius to ap's, and the
	 * centers must differ, since a zero l makes the direction NaN.
	 */
	public void drawConnection(final Canvas c, final ArcPainter ap, final float width) {
		float dx = ap.x - x;
		float dy = ap.y - y;
		final float l = (float) Math.sqrt(dx * dx + dy * dy);
		dx /= l;
		dy /= l;
		final float sx = x + r * dx;
		final float sy = y + r * dy;
		final float ex = ap.x - ap.r * dx;
		final float ey = ap.y - ap.r * dy;

		connectPaint.setStrokeWidth(width);
		connectPaint.setColor(0xffffffff);
		connectPaint.setShader(new LinearGradient(sx, sy, ex, ey,
				colors[colors.length - 1],
				ap.colors[ap.colors.length - 1], Shader.TileMode.CLAMP));
		c.drawLine(sx, sy, ex, ey, connectPaint);
	}
}
