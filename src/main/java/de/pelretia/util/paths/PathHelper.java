package de.pelretia.util.paths;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

public class PathHelper {

	/**
	 * Scales and moves the path(s) to fit into a rect(left,top,right,bottom).
	 */
	public static Matrix normalizePaths(float left, float top, float right,
			float bottom, Path... paths) {
		float width = right - left;
		float height = bottom - top;

		// first get the size of all paths
		RectF bounds = null, tmpBounds = new RectF();
		// Needs at least one path, otherwise bounds stays null. The union bounds give all paths
		// one shared transform.
		for (Path p : paths) {
			p.computeBounds(tmpBounds, true);
			if (bounds == null)
				bounds = new RectF(tmpBounds);
			else
				bounds.set(Math.min(bounds.left, tmpBounds.left), Math.min(
						bounds.top, tmpBounds.top), Math.max(bounds.right,
						tmpBounds.right), Math.max(bounds.bottom,
						tmpBounds.bottom));
		}
		Matrix m = new Matrix();
		// s is the side of a square centred on the bounds. A single point gives s = 0 and an
		// infinite scale.
		float s = Math.max(bounds.right - bounds.left, bounds.bottom
				- bounds.top);
		// Moves that square to the origin. Bounds (0,0,4,2) give s = 4 and a shift of (0, 1).
		m.setTranslate(-(bounds.left + bounds.right - s) / 2, -(bounds.top
				+ bounds.bottom - s) / 2);
		// Fits the square into the shorter side. For rect (0,0,1,1) the example above scales by
		// 0.25, so y spans 0.25..0.75.
		float sc = Math.min(width / s, height / s);
		m.postScale(sc, sc);
		m.postTranslate(left, top);
		// Centres the fitted square along the longer side of the target rect.
		if (width > height)
			m.postTranslate((width - height) / 2, 0);
		if (height > width)
			m.postTranslate(0, (height - width) / 2);
		// The paths are changed in place. The matrix is returned so related geometry can follow.
		for (Path p : paths)
			p.transform(m);
		return m;
	}

	/**
	 * Scales down the path(s) to fit into a rect(0,0,1,1).
	 */
	public static Matrix normalizePaths(Path... paths) {
		return normalizePaths(0, 0, 1, 1, paths);
	}

	/**
	 * @param horizontal
	 *            true mirrors the y axis, false mirrors the x axis, both
	 *            around (0.5, 0.5).
	 */
	public static Path flip(Path p, boolean horizontal) {
		Matrix m = new Matrix();
		m
				.setScale(horizontal ? 1 : -1, horizontal ? -1 : 1, 0.5f, 0.5f);
		p.transform(m);
		return p;
	}

	public static Path flip(Path p, boolean horizontal, int w, int h) {
		Matrix m = new Matrix();
		// The pivot is the box's centre (w/2, h/2). With horizontal=false, x = 0 maps to w.
		m.setScale(horizontal ? 1 : -1, horizontal ? -1 : 1, w / 2f, h / 2f);
		p.transform(m);
		return p;
	}

	/**
	 * Scales each path around (cX, cY) by a factor depending on its index.
	 */
	public static void wobble(Path[] paths, float cX, float cY, float strength) {
		for (int i = 0; i < paths.length; i++) {
			// Spreads the paths over one full turn. For 4 paths at strength 0.1, path 0 scales by
			// (1, 1.1) and path 1 by (1.1, 1).
			float angle = 6.28318f * i / paths.length;
			Matrix m = new Matrix();
			m.setScale((float) Math.sin(angle) * strength + 1,
					(float) Math.cos(angle) * strength + 1, cX, cY);
			paths[i].transform(m);
		}
	}

	/**
	 * 
	 * @param p
	 *            path that's replaced by its boundary
	 */
	public static void boundary(Path p) {
		Region r = new Region();
		// A clip a million pixels each way keeps any drawable part of the path from being cut; one
		// wider than an int is taken as empty, and a far larger one makes setPath slow. The result
		// follows integer pixel edges.
		r.setPath(p, new Region(-(1 << 20), -(1 << 20),
				1 << 20, 1 << 20));
		p.reset();
		p.addPath(r.getBoundaryPath());
	}

	/**
	 * Returns the boundary of the union of all paths.
	 */
	public static Path boundary(Path... paths) {
		Region r = new Region();
		// An empty array yields an empty path.
		for (Path p2 : paths) {
			Region r2 = new Region();
			r2.setPath(p2, new Region(-(1 << 20), -(1 << 20),
					1 << 20, 1 << 20));
			r.op(r2, Region.Op.UNION);
		}
		return r.getBoundaryPath();
	}

	/**
	 * 
	 * @param p
	 *            path that's replaced by its outline
	 * @param spike
	 *            the distance of the outline from the path
	 */
	public static void outlineSquare(Path p, int spike) {
		Region r = new Region();
		r.setPath(p, new Region(-(1 << 20), -(1 << 20),
				1 << 20, 1 << 20));
		// Dilates the shape square-wise with shifted copies, first horizontally and then the
		// stripe vertically. If spike is negative, no loop runs and the path ends up empty.
		r.translate(-spike, 0);
		Region r1 = new Region();
		for (int i = -spike; i <= spike; i++) {
			r1.op(r, Region.Op.UNION);
			r.translate(1, 0);
		}
		r1.translate(0, -spike);
		Region totalRegion = new Region();
		for (int i = -spike; i <= spike; i++) {
			totalRegion.op(r1, Region.Op.UNION);
			r1.translate(0, 1);
		}
		p.reset();
		p.addPath(totalRegion.getBoundaryPath());
	}

	/**
	 * 
	 * @param p
	 *            path that's replaced by its outline
	 * @param spike
	 *            the distance of the outline from the path
	 */
	public static void outlineCircular(Path p, int spike) {
		Region r = new Region();
		r.setPath(p, new Region(-(1 << 20), -(1 << 20),
				1 << 20, 1 << 20));
		// translate is relative, so lastX and lastY track the current offset.
		int lastY = 0, lastX = 0;
		Region totalRegion = new Region();
		for (int y = -spike; y <= spike; y++) {
			// Half-width of the disc row. For spike 2, rows y = 0 and ±1 get w = 2 and rows ±2 get
			// w = 0.
			int w = Math.round((float) Math.sqrt(spike * spike - y * y));
			for (int x = -w; x <= w; x++) {
				r.translate(x - lastX, y - lastY);
				lastY = y;
				lastX = x;
				// About π·spike² unions, so the cost grows quadratically with spike.
				totalRegion.op(r, Region.Op.UNION);
			}
		}
		p.reset();
		p.addPath(totalRegion.getBoundaryPath());
	}

	/**
	 * Normal clone will only copy the reference of the object, this method will
	 * create a copy of the Path.
	 */
	public static Path[] deepCopy(Path[] src) {
		Path[] dst = new Path[src.length];
		for (int i = 0; i < src.length; i++)
			dst[i] = new Path(src[i]);
		return dst;
	}

	/**
	 * Adds the text as path.
	 */
	public static void addTextPath(Path p, String text) {
		Paint paint = new Paint();
		// Uses a default Paint with the baseline at the origin, so size and typeface are the Paint
		// defaults.
		paint.getTextPath(text, 0, text.length(), 0, 0, p);
	}

}
