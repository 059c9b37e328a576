/*
 * Appends closed regular polygons and stars centred on the origin, putting each vertex at sine for
 * x and cosine for y of a growing angle.
 */
package de.pelretia.util.paths;

import android.graphics.Path;

public class Poligon {

	/**
	 * This will automatically close the path and rotate it the right way.
	 */
	public static void addRegular(Path path, int edges, float radius) {
		// Starting half a step back puts 4 corners at 45°, 135°, 225° and 315°, so two edges lie
		// level.
		float angle = -3.14159f / edges;
		for (int i = 0; i < edges; i++) {
			angle += 6.28318 / edges;
			float x = (float) Math.sin(angle) * radius;
			float y = (float) Math.cos(angle) * radius;
			if (i == 0)
				path.moveTo(x, y);
			else
				path.lineTo(x, y);
		}
		path.close();
	}

	public static void addStar(Path path, int points, float innerRadius,
			float outerRadius) {
		float angle = -3.14159f / points;
		for (int i = 0; i < (points * 2); i++) {
			// Even indices are the inner vertices; the first of them lands at angle 0, which is
			// (0, innerRadius).
			float radius2 = (i % 2 == 0) ? innerRadius : outerRadius;
			angle += 3.14159 / points;
			float x = (float) Math.sin(angle) * radius2;
			float y = (float) Math.cos(angle) * radius2;
			if (i == 0)
				path.moveTo(x, y);
			else
				path.lineTo(x, y);
		}
		path.close();
	}
}
