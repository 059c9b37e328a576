/*
 * Pairs a Path with the Paint to draw it in; both fields are public and can be reassigned.
 */
package de.pelretia.util.paths;

import android.graphics.Paint;
import android.graphics.Path;

public class PaintedPath {
	public PaintedPath(Path path, Paint paint) {
		super();
		this.path = path;
		this.paint = paint;
	}

	public Path path;
	public Paint paint;
}
