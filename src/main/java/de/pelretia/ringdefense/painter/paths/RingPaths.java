/*
 * Precomputes, once at class load, ring shapes for rings of 3 to 52 sides and hands them out by
 * index. For index i the ring has n = i + 3 vertices, the first straight above the centre and the
 * rest clockwise on screen. Four things are built per ring: a closed polygon at radius
 * innerRadius, a polygon at radius outerRadius with spokes joining the two radii, one
 * quadrilateral per side between the radii, and a translucent grey for each quadrilateral. All
 * four getters clamp the index the same way.
 */
package de.pelretia.ringdefense.painter.paths;

import android.graphics.Path;

public class RingPaths {

	private static final float outerRadius = 0.18F;
	private static final float innerRadius = 0.3f;
	private static final Path[] paths = new Path[50];
	private static final Path[] paths2 = new Path[50];
	private static final Path[][] segments = new Path[50][];
	private static final int[][] segmentColors = new int[50][];
	
	static {
		for (int i = 0; i < paths.length; i++) {
			paths[i] = new Path();
			paths2[i] = new Path();
			segments[i] = new Path[i + 3];
			segmentColors[i] = new int[i + 3];
			for (int j = 0; j < i + 3; j++) {
				segments[i][j] = new Path();
			}
		}
		for (int i = 0; i < paths.length; i++) {
			int n = i + 3;
			// The centre moves down only for odd n, because n / 2 is integer division. For n = 4
			// the angle is π, cos is -1 and y = 0.5. For n = 3 the angle is 2π/3, cos is -0.5 and
			// y = 0.5 + 0.5 / 8 = 0.5625.
			float y = 0.5F + (1 + (float) Math.cos((float) (n / 2) / n * 3.14159F * 2)) / 8;
			paths[i].moveTo(0.5F, y - innerRadius);
			paths2[i].moveTo(0.5F, y - outerRadius);
			for (int x = 1; x < n; x++) {
				float r = (float) x / n * 3.14159F * 2;
				paths[i].lineTo((float) Math.sin(r) * innerRadius + 0.5F, y - (float) Math.cos(r)
						* innerRadius);
				paths2[i].lineTo((float) Math.sin(r) * outerRadius + 0.5F, y - (float) Math.cos(r)
						* outerRadius);
			}
			paths[i].close();
			paths2[i].close();
			// Spokes are separate open subpaths of paths2, one per vertex.
			for (int x = 0; x < n; x++) {
				float r = (float) x / n * 3.14159F * 2;
				paths2[i].moveTo((float) Math.sin(r) * innerRadius + 0.5F, y - (float) Math.cos(r)
						* innerRadius);
				paths2[i].lineTo((float) Math.sin(r) * outerRadius + 0.5F, y - (float) Math.cos(r)
						* outerRadius);
			}
			// Segment x spans from x/n to (x+1)/n of a full turn. r is its middle angle and is
			// used only for the shade.
			for (int x = 0; x < n; x++) {
				float r1 = (float) x / n * 3.14159F * 2;
				float r2 = (float) (x + 1) / n * 3.14159F * 2;
				float r = (x + 0.5F) / n * 3.14159F * 2;
				segments[i][x].moveTo((float) Math.sin(r1) * outerRadius + 0.5F, y - (float) Math.cos(r1)
						* outerRadius);
				segments[i][x].lineTo((float) Math.sin(r1) * innerRadius + 0.5F, y - (float) Math.cos(r1)
						* innerRadius);
				segments[i][x].lineTo((float) Math.sin(r2) * innerRadius + 0.5F, y - (float) Math.cos(r2)
						* innerRadius);
				segments[i][x].lineTo((float) Math.sin(r2) * outerRadius + 0.5F, y - (float) Math.cos(r2)
						* outerRadius);
				segments[i][x].close();
				
				// At r = π/4 the hypot is about 2.414, giving col 255. Near r = 5π/4 it is about
				// 0.414, giving col 43. Dividing by 2.42 keeps col at most 255, so the
				// multiplication by 0x010101 fills red, green and blue without reaching the 0x77
				// alpha byte.
				float intensity = (float) Math.hypot(1 + (float) Math.cos(r), 1 + (float) Math.sin(r)) / 2.42F;
				int col = (int) (intensity * 256);
				segmentColors[i][x] = 0x77000000 | (col * 0x010101);
			}
		}
	}
	
	/**
	 * Index num means num + 3 sides. Values above 49 are clamped to 49, while negative values fail
	 * on the array access. Each call returns the same shared Path objects.
	 */
	public static Path getPath(int num) {
		return paths[Math.min(paths.length - 1, num)];
	}
	
	public static Path getPath2(int num) {
		return paths2[Math.min(paths.length - 1, num)];
	}
	
	public static Path[] getSegments(int num) {
		return segments[Math.min(paths.length - 1, num)];
	}
	
	public static int[] getSegmentColors(int num) {
		return segmentColors[Math.min(paths.length - 1, num)];
	}

}
