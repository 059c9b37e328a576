/*
 * Defines shapes built from concentric or orbiting circles. Each one calls setRotate(false), and
 * some call setFill(true), from inside createPath, so those flags only change once getPaths has
 * built the frames. The orbiting shapes advance by exactly the spacing between their identical
 * satellites over one loop, so the last frame leads straight into the first.
 */
package de.pelretia.ringdefense.painter.creepShaps;

import android.graphics.Path;

public class CirclesCreepShapes {

	public static final CreepShape
	Explo = new AbstractCreepShape(20, 1.570795f) {
		@Override protected void createPath(Path path, int i) {
			path.addCircle(.5f, .5f, .3f, Path.Direction.CW);
			for (int j = 0; j < 3; j++) {
				// Ring j grows from .1j toward .1(j+1) across the loop. At i 10 of 20 the radii
				// are .05, .15 and .25, and at i 0 the innermost ring has radius 0.
				path.addCircle(.5f, .5f, .1f * j + .1f * i / steps, Path.Direction.CW);
			}
			setRotate(false);
		}
	},

	Implo = new AbstractCreepShape(20, 1.570795f) {
		@Override protected void createPath(Path path, int i) {
			path.addCircle(.5f, .5f, .3f, Path.Direction.CW);
			for (int j = 0; j < 3; j++)
				path.addCircle(.5f, .5f, .1f * (j + 1) - .1f * i / steps, Path.Direction.CW);
			setRotate(false);
		}
	},

	Wubble = new AbstractCreepShape(45, 1.570795f) {
		@Override protected void createPath(Path path, int i) {
			float rad = i * 3.14159f * 2 / steps;
			float x = (float) Math.sin(rad);
			float y = (float) Math.cos(rad);
			path.addCircle(.5f, .5f, .4f, Path.Direction.CW);
			// The .3 circle orbits at .1 from the centre, while the .15 circle sits at half that
			// distance on the opposite side.
			path.addCircle(.5f + x / 10, .5f + y / 10, .3f, Path.Direction.CCW);
			path.addCircle(.5f - x / 20, .5f - y / 20, .15f, Path.Direction.CW);
			setRotate(false);
		}
	},
	
	Wobble = new AbstractCreepShape(45, 1.570795f) {
		@Override protected void createPath(Path path, int i) {
			// The angle is negated relative to Wubble, so the orbit runs the other way; this shape
			// is also filled.
			float rad = -i * 3.14159f * 2 / steps;
			float x = (float) Math.sin(rad);
			float y = (float) Math.cos(rad);
			path.addCircle(.5f, .5f, .4f, Path.Direction.CW);
			path.addCircle(.5f + x / 10, .5f + y / 10, .3f, Path.Direction.CCW);
			path.addCircle(.5f - x / 20, .5f - y / 20, .15f, Path.Direction.CW);
			setRotate(false);
			setFill(true);
		}
	},

	Trell = new AbstractCreepShape(12, 1.570795f) {
		@Override protected void createPath(Path path, int i) {
			// Over all frames the three satellites turn a third of a turn, which equals their
			// spacing. For example, frame 6 of 12 is a sixth of a turn along.
			float l1 = i * 3.14159f * 2 / steps / 3;
			path.addCircle(.5f, .5f, .2f, Path.Direction.CW);
			for (int j = 0; j < 3; j++) {
				float l = l1 + j * 6.28318f / 3;
				float x = (float) Math.sin(l);
				float y = (float) Math.cos(l);
				path.addCircle(.5f + .3f * x, .5f + .3f * y, .1f, Path.Direction.CCW);
			}
			setRotate(false);
		}
	},

	Trabb = new AbstractCreepShape(15, 1.570795f) {
		@Override protected void createPath(Path path, int i) {
			// Four satellites turn a quarter of a turn over the 15 frames.
			float l1 = i * 3.14159f * 2 / steps / 4;
			path.addCircle(.5f, .5f, .2f, Path.Direction.CW);
			for (int j = 0; j < 4; j++) {
				float l = l1 + j * 6.28318f / 4;
				float x = (float) Math.sin(l);
				float y = (float) Math.cos(l);
				path.addCircle(.5f + .3f * x, .5f + .3f * y, .1f, Path.Direction.CCW);
			}
			setRotate(false);
			setFill(true);
		}
	},

	Chain = new AbstractCreepShape(20, 1.570795f) {
		@Override protected void createPath(Path path, int i) {
			// The two outer circles are opposite each other, so a half turn, here backwards,
			// brings the pattern back to its start.
			float l1 = i * 3.14159f * 2 / steps / -2;
			float x = (float) Math.sin(l1);
			float y = (float) Math.cos(l1);
			path.addCircle(.5f, .5f, .1f, Path.Direction.CW);
			path.addCircle(.5f + .3f * x, .5f + .3f * y, .2f, Path.Direction.CCW);
			path.addCircle(.5f - .3f * x, .5f - .3f * y, .2f, Path.Direction.CCW);
			setRotate(false);
		}
	},
	
	Chan = new AbstractCreepShape(25, 1.570795f) {
		@Override protected void createPath(Path path, int i) {
			// Same layout as Chain, but turning forward over 25 frames and filled.
			float l1 = i * 3.14159f * 2 / steps / 2;
			float x = (float) Math.sin(l1);
			float y = (float) Math.cos(l1);
			path.addCircle(.5f, .5f, .1f, Path.Direction.CW);
			path.addCircle(.5f + .3f * x, .5f + .3f * y, .2f, Path.Direction.CCW);
			path.addCircle(.5f - .3f * x, .5f - .3f * y, .2f, Path.Direction.CCW);
			setRotate(false);
			setFill(true);
		}
	},

	Was = new AbstractCreepShape(20, 1.570795f) {
		@Override protected void createPath(Path path, int i) {
			// Five satellites inside the .4 ring advance a fifth of a turn per loop.
			float l1 = i * 3.14159f * 2 / steps / 5;
			path.addCircle(.5f, .5f, .4f, Path.Direction.CW);
			for (int j = 0; j < 5; j++) {
				float l = l1 + j * 6.28318f / 5;
				float x = (float) Math.sin(l);
				float y = (float) Math.cos(l);
				path.addCircle(.5f + .3f * x, .5f + .3f * y, .1f, Path.Direction.CCW);
			}
			setRotate(false);
		}
	},
	
	Saw = new AbstractCreepShape(23, 1.570795f) {
		@Override protected void createPath(Path path, int i) {
			// Six satellites turn a sixth of a turn backwards over 23 frames; the shape is filled.
			float l1 = i * 3.14159f * 2 / steps / -6;
			path.addCircle(.5f, .5f, .4f, Path.Direction.CW);			
			for (int j = 0; j < 6; j++) {
				float l = l1 + j * 6.28318f / 6;
				float x = (float) Math.sin(l);
				float y = (float) Math.cos(l);
				path.addCircle(.5f + .3f * x, .5f + .3f * y, .1f, Path.Direction.CCW);
			}
			setRotate(false);
			setFill(true);
		}
	},

	Rot = new AbstractCreepShape(20, 1.570795f) {
		@Override protected void createPath(Path path, int i) {
			// The base angle turns a third of a turn per loop and is raised by another third
			// before each of the three arms.
			float l1 = i * 3.14159f * 2 / steps / 3;
			path.addCircle(.5f, .5f, .5f, Path.Direction.CW);
			for (int j = 0; j < 3; j++) {
				path.moveTo(.5f, .5f);
				l1 += 6.28318f / 3;
				// Each arm is a spiral of 21 points. Its distance k/40 reaches .5 at k 20,
				// matching the outer circle, while its angle sweeps 20/25 of a full turn.
				for (int k = 0; k < 21; k++) {
					float rad2 = k * 6.28318f / 25 + l1;
					float x2 = k * (float) Math.sin(rad2) / 40;
					float y2 = k * (float) Math.cos(rad2) / 40;
					path.lineTo(.5f + x2, .5f + y2);
				}
			} 
			setRotate(false);
		}
	};

}
