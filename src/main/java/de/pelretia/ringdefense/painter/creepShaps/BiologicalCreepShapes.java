/*
 * Defines creature shapes as looping animation frames drawn in a unit square around (.5, .5). Sine
 * terms of the frame index i make the legs, wings, tail or body sway. The worm family uses a
 * nested class that can also add a round head above the body.
 */
package de.pelretia.ringdefense.painter.creepShaps;

import android.graphics.Path;

import de.pelretia.util.paths.PathHelper;

public class BiologicalCreepShapes {

	public static final CreepShape
	Bug = new AbstractCreepShape(20, .1570795f) {
		@Override protected void createPath(Path path, int i) {
			path.addCircle(.5f, .5f, .27f, Path.Direction.CW);
			for (int l = 0; l < 4; l++) {
				// Leg sway completes one sine period every 20 frames, which matches steps. The 5*l
				// term puts each leg a quarter period behind the one before; e.g. leg 2 at frame 0
				// gets sin(π)/10 = 0.
				float rad = (float) Math.sin((5 * l + i) * 3.14159f / 10f) / 10;
				// Legs sit at 1, 1.4, 1.8 and 2.2 radians. Each runs from the body edge at .27 out
				// to .4 and is mirrored to the other side by negating x.
				float a1 = 1 + l / 2.5f;
				float a = (float) Math.sin(a1 + rad);
				float b = (float) Math.cos(a1 + rad);
				path.moveTo(.5f + .27f * a, .5f + .27f * b);
				path.lineTo(.5f + .4f * a, .5f + .4f * b);
				path.moveTo(.5f - .27f * a, .5f + .27f * b);
				path.lineTo(.5f - .4f * a, .5f + .4f * b);
			}
		}
	},

	Butterfly = new AbstractCreepShape(20, .95f) {
		@Override protected void createPath(Path path, int i) {
			float r0 = .12f;
			// Wing reach swings through .35 ± .05 once across all steps frames, so the last frame
			// leads back into the first.
			float r1 = .35f + (float) Math.sin(i * 3.14159f * 2 / steps) / 20f;
			path.addCircle(.5f, .5f, r0, Path.Direction.CW);
			
			path.moveTo(.5f + r0 * (float) Math.sin(1), .5f + r0 * (float) Math.cos(1));
			path.lineTo(.5f + r1 * (float) Math.sin(1),   .5f + r1 * (float) Math.cos(1));
			path.lineTo(.5f + (float) Math.sin(1.6f) * (r0 + r1) / 2,   .5f + r1 * (float) Math.cos(1.6f));
			path.lineTo(.5f + r1 * (float) Math.sin(2.2f),   .5f + r1 * (float) Math.cos(2.2f));
			path.lineTo(.5f + r0 * (float) Math.sin(2.2f), .5f + r0 * (float) Math.cos(2.2f));
			
			// The left wing repeats the right one with x mirrored about .5.
			path.moveTo(.5f - r0 * (float) Math.sin(1), .5f + r0 * (float) Math.cos(1));
			path.lineTo(.5f - r1 * (float) Math.sin(1),   .5f + r1 * (float) Math.cos(1));
			path.lineTo(.5f - (float) Math.sin(1.6f) * (r0 + r1) / 2,   .5f + r1 * (float) Math.cos(1.6f));
			path.lineTo(.5f - r1 * (float) Math.sin(2.2f),   .5f + r1 * (float) Math.cos(2.2f));
			path.lineTo(.5f - r0 * (float) Math.sin(2.2f), .5f + r0 * (float) Math.cos(2.2f));
			
		}
	},

	Tadpole = new AbstractCreepShape(20, .95f) {
		@Override protected void createPath(Path path, int i) {
			// The tail offset r2 spans ±.1 over one loop. The tip moves half as far as the bend
			// points, and in the opposite direction.
			float r2 = (float) Math.sin(i * 3.14159f * 2 / steps) / 10f;
			path.moveTo(.5f, .1f);
			path.quadTo(.75f, .15f, .55f, .4f);
			path.quadTo(.55f + r2, .7f, .5f - r2 / 2, .9f);
			path.quadTo(.45f + r2, .7f, .45f, .4f);
			path.quadTo(.25f, .15f, .5f, .1f);
			path.close();
		}
	},

	
	Worm = new WormWithHead(50, 0),
	Little_Head = new WormWithHead(50, .1f),
	Snake = new WormWithHead(50, .2f),
	Big_Head = new WormWithHead(50, .3f);
	
	private static final class WormWithHead extends CreepShape {
		
		/**
		 * Head radius; at .001 or below no head circle is drawn, which is the case for Worm.
		 */
		float rad;
		
		public WormWithHead(int steps, float rad) {
			super(steps, 0);
			this.rad = rad;
		}

		protected void createPaths(Path[] paths) {
			for (int i = 0; i < steps; i++)
				createPath(paths[i] = new Path(), i);
			PathHelper.normalizePaths(paths);
			// length is set only here, so it stays 0 until getPaths first builds the frames. For
			// example, rad .1 gives max(.314, .7) = .7, and rad .3 gives max(.942, .3) = .942.
			length = Math.max(rad * 3.14159f, .9f - rad * 2);
		}
		
		protected void createPath(Path path, int i) {
			// The head x uses the same sine as the first body sample, so the head stays on the
			// body line in every frame.
			float phase = -i * 3.14159f * 2 / steps;
			float x = .5f + (float) Math.sin(phase) / 10;
			if (rad > .001f) path.addCircle(x, .1f + rad, rad, Path.Direction.CCW);
			float y1 = .1f + rad * 2;
			path.moveTo(x, y1);
			// The body is sampled every .02 in y from y1 to .9, with x = .5 + sin(10y + phase)/10.
			for (float y = 0; y < .9 - y1; y += .02f) {
				float x2 = 10 * y + phase;
				x2 = (float) Math.sin(x2) / 10;
				x2 += .5f;
				path.lineTo(x2, y + y1);
			}
		}
	};
}
