/*
 * Builds a shape's animation frames by putting a fresh Path in each array slot and letting the
 * subclass draw frame i into it. Once every frame exists, it hands the whole array to
 * PathHelper.normalizePaths.
 */
package de.pelretia.ringdefense.painter.creepShaps;

import android.graphics.Path;

import de.pelretia.util.paths.PathHelper;

public abstract class AbstractCreepShape extends CreepShape {

	public AbstractCreepShape(int steps, float length) {
		super(steps, length);
	}
	
	@Override public void createPaths(Path[] paths) {
		for (int i = 0; i < paths.length; i++) createPath(paths[i] = new Path(), i);
		PathHelper.normalizePaths(paths);
	}
	
	protected abstract void createPath(Path path, int i);
}
