package de.pelretia.util.paths;

import android.graphics.Region;

public class RegionHelper {

	/**
	 * @param r
	 *            region that's outlined
	 * @param spike
	 *            the longest distance from the region
	 */
	public static void outlineSquare(Region r, int spike) {
		// Grows r in place by the union of shifted copies, first along x and then along y.
		Region t = new Region();
		t.set(r);
		t.translate(-spike, 0);
		Region o = new Region();
		for (int i = -spike; i <= spike; i++) {
			o.op(t, Region.Op.UNION);
			t.translate(1, 0);
		}
		o.translate(0, -spike);
		for (int i = -spike; i <= spike; i++) {
			r.op(o, Region.Op.UNION);
			o.translate(0, 1);
		}
	}

	/**
	 * @param r
	 *            region that's outlined
	 * @param spike
	 *            the longest distance from the region
	 */
	public static void outlineCircular(Region r, int spike) {
		Region t = new Region();
		Region o = new Region(r);
		t.set(r);
		int lastx = 0;
		// Rows run from the tip (y = spike) inward, where w only grows. That lets o widen step by
		// step and each column be added once.
		for (int y = spike; y >= 0; y--) {
			int w = Math.round((float) Math.sqrt(spike * spike - y * y));
			for (int x = lastx; x < w; x++) {
				// Adds the copies at +(x+1) and -(x+1), then returns t to -(x+1).
				t.translate(x * 2 + 1, 0);
				o.op(t, Region.Op.UNION);
				t.translate(x * -2 - 2, 0);
				o.op(t, Region.Op.UNION);
			}
			lastx = w;
			// Stamps the strip at +y and -y, then moves it back to row 0.
			o.translate(0, y);
			r.op(o, Region.Op.UNION);
			o.translate(0, -y * 2);
			r.op(o, Region.Op.UNION);
			o.translate(0, y);
		}
	}
}
