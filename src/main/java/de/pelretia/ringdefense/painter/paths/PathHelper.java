/*
 * Fits shapes into target squares and applies small in-place transforms to Android paths. Every
 * method changes the path it is given rather than making a new one.
 */
package de.pelretia.ringdefense.painter.paths;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

public class PathHelper {

	public static void normalizePath(Path path) {
		RectF rect = new RectF();
		path.computeBounds(rect, true);

		Matrix m = new Matrix();
		float s = Math.max(rect.right - rect.left, rect.bottom - rect.top);
		// s is the larger side of the bounds. The translation centres the bounds in an s-by-s
		// square from the origin, keeping the aspect ratio. For example, bounds x 10..30 and y
		// 0..10 give s = 20, which maps to x 0..1 and y 0.25..0.75. The bounds need nonzero width
		// or height, because s = 0 makes 1/s infinite.
		m.setTranslate(-(rect.left + rect.right - s) / 2, -(rect.top + rect.bottom - s) / 2);
		m.postScale(1 / s, 1 / s);
		path.transform(m);
	}

	public static void normalizePath(Path path, float left, float top, float right, float bottom) {
		RectF rect = new RectF();
		path.computeBounds(rect, true);

		Matrix m = new Matrix();
		float s = Math.max(rect.right - rect.left, rect.bottom - rect.top);
		m.setTranslate(-(rect.left + rect.right - s) / 2, -(rect.top + rect.bottom - s) / 2);
		// Separate x and y factors mean a non-square target stretches the shape. A square target
		// keeps its proportions.
		m.postScale((right - left) / s, (bottom - top) / s);
		m.postTranslate(left, top);
		path.transform(m);
	}

	public static void normalizePaths(Path... paths) {
		RectF rect = null, tmp = new RectF();
		for (Path path : paths) {
			path.computeBounds(tmp, true);
			// One union of bounds is used for all paths, so a single transform preserves their
			// positions relative to each other. At least one path is needed, or rect stays null.
			if (rect == null)
				rect = new RectF(tmp);
			else
				rect.set(Math.min(rect.left, tmp.left), Math.min(rect.top, tmp.top), Math.max(
						rect.right, tmp.right), Math.max(rect.bottom, tmp.bottom));
		}

		Matrix m = new Matrix();
		float s = Math.max(rect.right - rect.left, rect.bottom - rect.top);
		m.setTranslate(-(rect.left + rect.right - s) / 2, -(rect.top + rect.bottom - s) / 2);
		m.postScale(1 / s, 1 / s);

		for (Path path : paths) {
			path.transform(m);
		}
	}

	public static Path flip(Path path, boolean horizontal) {
		Matrix m = new Matrix();
		// horizontal = true negates y, turning the shape upside down about y = 0.5. false mirrors
		// x about x = 0.5. The same path is returned for chaining.
		m.setScale(horizontal ? 1 : -1, horizontal ? -1 : 1, 0.5f, 0.5f);
		path.transform(m);
		return path;
	}

	public static Path flip(Path path, boolean horizontal, int x, int y) {
		Matrix m = new Matrix();
		m.setScale(horizontal ? 1 : -1, horizontal ? -1 : 1, x, y);
		path.transform(m);
		return path;
	}

	public static void wobble(Path[] paths, float x, float y, float strength) {
		for (int i = 0; i < paths.length; i++) {
			// Path i is scaled about (x, y) by 1 + strength times sin and cos of 2·pi·i/n. With
			// four paths and strength 0.1 the x and y factors are (1, 1.1), (1.1, 1), (1, 0.9) and
			// (0.9, 1).
			float angle = 6.28318f * i / paths.length;
			Matrix m = new Matrix();
			m.setScale(1 + strength * (float) Math.sin(angle), 1 + strength
					* (float) Math.cos(angle), x, y);
			paths[i].transform(m);
		}
	}

}
