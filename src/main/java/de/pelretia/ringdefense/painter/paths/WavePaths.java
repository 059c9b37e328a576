/*
 * Builds a wave icon as one Path from chevrons along x from 0.1 to 4.75 and y from 0.05 to 0.95.
 * Fast waves get extra chevrons and slow waves get bars. The final chevron at 4.3 closes the
 * outline.
 */
package de.pelretia.ringdefense.painter.paths;

import android.graphics.Path;

import de.pelretia.ringdefense.models.Wave;

public class WavePaths {

	public static Path createPath(Wave wave) {
		Path p = new Path();
		boolean fast = wave.isFast();
		boolean slow = wave.isSlow();
		boolean swarm = wave.isSwarm();
		// width is where a swarm's zigzag edges start. slow overrides fast when both are set.
		float width = 0.8f;
		downArrow(p, 0.1f);
		if (fast) {
			width = 1.3f;
			upArrow(p, 0.3f);
			p.close();
			downArrow(p, 0.5f);
		}
		if (slow) {
			width = 1.2f;
			up(p, 0.6f);
			p.close();
			down(p, 0.75f);
		}
		if (swarm) {
			// Swarm edges zigzag at random heights in steps of 0.2, so every call gives a slightly
			// different outline.
			for (float i = width; i <= 4; i += 0.2f) {
				float v = (float) (0.95f - Math.random() * 0.05f);
				p.lineTo(i, v);
			}
			upArrow(p, 4.3f);
			for (float i = 4; i >= width; i -= 0.2f) {
				float v = (float) (0.05f + Math.random() * 0.05f);
				p.lineTo(i, v);
			}
			p.close();
		} else {
			upArrow(p, 4.3f);
			p.close();
		}
		return p;
	}

	private static void downArrow(Path p, float x) {
		p.moveTo(x + 0.45f, 0.05f);
		p.lineTo(x + 0f, 0.5f);
		p.lineTo(x + 0.45f, 0.95f);
	}

	private static void down(Path p, float x) {
		p.moveTo(x, 0.05f);
		p.lineTo(x, 0.95f);
	}

	private static void upArrow(Path p, float x) {
		p.lineTo(x + 0.45f, 0.95f);
		p.lineTo(x + 0f, 0.5f);
		p.lineTo(x + 0.45f, 0.05f);
	}

	private static void up(Path p, float x) {
		p.lineTo(x, 0.95f);
		p.lineTo(x, 0.05f);
	}

}
