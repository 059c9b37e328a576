/*
 * Parses the SVG path string p once, on the first draw, and draws it with the inherited paint, so
 * setPaint must have run first. The path is normalized to the box only when both box spans are
 * nonzero.
 */
package de.pelretia.util.graphics;

import android.graphics.Canvas;
import android.graphics.Path;

import de.pelretia.util.paths.PathHelper;
import de.pelretia.util.paths.SVGPath;
import de.pelretia.util.xml.Configable;

public class ShapeDrawer extends PaintConfig {
	@Configable
	public int left = 0, right = 0, top = 0, bottom = 0;

	@Configable
	public String p;
	
	private Path path;
	
	public void draw(Canvas canvas) {
		if (path == null) {
			path = new SVGPath(p).getPath();

			if (left != right && top != bottom) {
				PathHelper.normalizePaths(left, top, right, bottom, new Path[]{path});
			}
		}
		
		canvas.drawPath(path, paint);
	}
	
}
