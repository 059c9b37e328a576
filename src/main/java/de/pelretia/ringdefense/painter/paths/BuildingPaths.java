/*
 * Builds the building shapes once, at class load, as static paths in a unit square centred on
 * (0.5, 0.5). These are outer outlines for each building type, small inner symbols, and enlarged
 * "Big" copies of those symbols. Static fields and blocks run in textual order, so createFactory
 * runs before the first block and the Big copies are taken only after the inner symbols are drawn.
 * base is derived from ButtonPaths.pool, so loading this class also initialises ButtonPaths.
 */
package de.pelretia.ringdefense.painter.paths;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Path.Direction;

public class BuildingPaths {

	public static final Path tower = new Path();
	public static final Path laser = new Path();
	public static final Path trap = new Path();
	public static final Path wall = new Path();
	public static final Path generator = new Path();
	public static final Path factory = createFactory();
	public static final Path base = new Path();

	public static final Path innerTower = new Path();
	public static final Path innerTrap = new Path();
	public static final Path innerGenerator = new Path();
	public static final Path innerLaser = new Path();
	public static final Path innerWall = new Path();

	static {
		// trap
		trap.addCircle(0.5f, 0.5f, 0.4f, Direction.CW);
		// The radii alternate CW and CCW. Under the default winding fill this leaves two filled
		// rings, 0.3 to 0.4 and 0.05 to 0.15, with the gap and the centre empty.
		trap.addCircle(0.5f, 0.5f, 0.3f, Direction.CCW);
		trap.addCircle(0.5f, 0.5f, 0.15f, Direction.CW);
		trap.addCircle(0.5f, 0.5f, 0.05f, Direction.CCW);

		// tower
		tower.addRect(0.1f, 0.1f, 0.9f, 0.9f, Direction.CW);
		tower.addCircle(0.5f, 0.5f, 0.45f, Direction.CW);

		// laser
		laser.addCircle(0.5f, 0.5f, 0.45f, Direction.CW);

		// generator
		generator.addCircle(0.5f, 0.5f, 0.35f, Direction.CCW);
		// This start is the i = 0 vertex: angle 0 and d = 2.4 give 0.5 + 1/2.4 = 0.9166666. So the
		// loop begins at 1 and close() supplies the final edge.
		generator.moveTo(0.5f, 0.9166666f);
		for (int i = 1; i < 16; i++) {
			float angle = i * 3.14159f / 8;
			// d is 2.4 on even i and 4.4 on odd i, giving radii of about 0.417 and 0.227. The 16
			// vertices at steps of pi/8 therefore form an eight-pointed star.
			float d = 2.4f + (i % 2) * 2;
			generator.lineTo(0.5f + (float) Math.sin(angle) / d,
					0.5f + (float) Math.cos(angle) / d);
		}
		generator.close();

		// wall
		Path w = new Path();
		w.moveTo(0.5f + 0.05f, 0.1f);
		w.lineTo(0.5f + 0.05f, 0.2f);
		w.lineTo(0.5f - 0.05f, 0.2f);
		w.lineTo(0.5f - 0.05f, 0.1f);
		w.close();
		Matrix m = new Matrix();
		m.setRotate(60f, 0.5f, 0.5f);
		// Transforming before adding means the first copy is already turned 60 degrees. The sixth
		// turn brings it back to the starting position, so each of the six positions is added
		// once.
		for (int i = 0; i < 6; i++) {
			w.transform(m);
			wall.addPath(w);
		}
		// The CW then CCW pair leaves a filled ring between radii 0.22 and 0.3.
		wall.addCircle(0.5f, 0.5f, 0.3f, Direction.CW);
		wall.addCircle(0.5f, 0.5f, 0.22f, Direction.CCW);

		// base
		Matrix m1 = new Matrix();
		m1.setScale(0.5f, 0.5f, 0.5f, 0.5f);
		// The two-argument transform writes into base and leaves pool unchanged. Halving about the
		// centre maps pool's x range 0.25..0.75 to 0.375..0.625.
		ButtonPaths.pool.transform(m1, base);

		// inner tower
		innerTower.addCircle(0.5f, 0.5f, 0.1f, Direction.CW);

		// inner laser
		innerLaser.addCircle(0.5f, 0.5f, 0.06f, Direction.CW);
		for (int i = 0; i < 4; i++) {
			float angle = i * 3.14159f / 4;
			float x = (float) Math.sin(angle) * 0.13f;
			float y = (float) Math.cos(angle) * 0.13f;
			// Each pass draws a full diameter of length 0.26, so four passes at 45-degree steps
			// give eight spokes around the dot.
			innerLaser.moveTo(0.5f + x, 0.5f + y);
			innerLaser.lineTo(0.5f - x, 0.5f - y);
		}

		// inner trap
		innerTrap.moveTo(0.5f, 0.5f - 0.09f);
		innerTrap.lineTo(0.5f + 0.1f, 0.5f + 0.09f);
		innerTrap.lineTo(0.5f - 0.1f, 0.5f + 0.09f);
		innerTrap.close();

		// inner generator
		final float w1 = 0.02f;
		innerGenerator.addRect(0.5f - 0.1f, 0.5f - w1, 0.5f + 0.1f, 0.5f + w1,
				Direction.CW);
		innerGenerator.addRect(0.5f - w1, 0.5f - 0.1f, 0.5f + w1, 0.5f + 0.1f,
				Direction.CW);

		// inner wall
		innerWall.addRect(0.5f - 0.1f, 0.5f - 0.1f, 0.5f + 0.1f, 0.5f + 0.1f,
				Direction.CW);
	}

	private static final float BIG_MARGIN = 0.2f;

	/**
	 * These must stay below the first static block. The copy constructor copies the inner path as
	 * it is at that moment, so moved above the block it would copy an empty path.
	 */
	public static final Path innerTowerBig = new Path(innerTower);
	public static final Path innerGeneratorBig = new Path(innerGenerator);
	public static final Path innerLaserBig = new Path(innerLaser);
	public static final Path innerTrapBig = new Path(innerTrap);
	public static final Path innerWallBig = new Path(innerWall);

	static {
		// Stretches the larger side of each symbol's bounds to 0.6 and centres it. The tower dot's
		// bounds 0.4..0.6 become 0.2..0.8, a threefold enlargement.
		PathHelper.normalizePath(innerTowerBig, BIG_MARGIN, BIG_MARGIN, 1 - BIG_MARGIN, 1 - BIG_MARGIN);
		PathHelper.normalizePath(innerGeneratorBig, BIG_MARGIN, BIG_MARGIN, 1 - BIG_MARGIN, 1 - BIG_MARGIN);
		PathHelper.normalizePath(innerLaserBig, BIG_MARGIN, BIG_MARGIN, 1 - BIG_MARGIN, 1 - BIG_MARGIN);
		PathHelper.normalizePath(innerTrapBig, BIG_MARGIN, BIG_MARGIN, 1 - BIG_MARGIN, 1 - BIG_MARGIN);
		PathHelper.normalizePath(innerWallBig, BIG_MARGIN, BIG_MARGIN, 1 - BIG_MARGIN, 1 - BIG_MARGIN);
	}

	public static final Path createFactory() {
		Path path = new Path();
		final Path p = new Path();
		p.moveTo(0.05f, 0.05f);
		p.lineTo(0.2f, 0.05f);
		p.lineTo(0.2f, 0.1f);
		p.lineTo(0.1f, 0.1f);
		p.lineTo(0.1f, 0.2f);
		p.lineTo(0.05f, 0.2f);
		p.close();
		final Matrix ms = new Matrix();
		// Each step shrinks the corner bracket to 0.87 of its size about the centre and turns it
		// 45 degrees.
		ms.setScale(0.87f, 0.87f, 0.5f, 0.5f);
		ms.postRotate(45f, 0.5f, 0.5f);
		final Matrix mr = new Matrix();
		mr.setRotate(90f, 0.5f, 0.5f);
		for (int step = 0; step < 20; step++) {
			// Only even steps add copies, ten rings of four. Each ring is 0.87 squared, about
			// 0.76, of the one before, and turned 90 degrees, which the fourfold copies hide. The
			// four 90-degree turns of the inner loop return p to the orientation it had before the
			// step.
			if (step % 2 != 1)
				for (int i = 0; i < 4; i++) {
					p.transform(mr);
					path.addPath(p);
				}
			p.transform(ms);
		}
		return path;
	}

}
