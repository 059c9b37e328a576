package de.pelretia.ringdefense.painter.creepShaps;

import android.graphics.Path;

import de.pelretia.util.paths.PathHelper;

import java.lang.ref.SoftReference;

public abstract class CreepShape {
	public float speed = 1;
	public int steps;
	public boolean rotate = true;
	public boolean flipHorizontal;
	public boolean flipVertical;
	public float length;
	public int wobble = 1;
	public boolean fill;
	public String name;
	/**
	 * These frames may be dropped under memory pressure and rebuilt by getPaths, so createPaths
	 * must give the same result every time.
	 */
	private SoftReference<Path[]> paths;
	
	public CreepShape(int steps, float length) {
		this.steps = steps;
		this.length = length;
	}
	
	public CreepShape setSpeed(float speed) {
		this.speed = speed;
		return this;
	}
	
	public CreepShape setRotate(boolean rotate) {
		this.rotate = rotate;
		return this;
	}
	
	public CreepShape setFill(boolean fill) {
		this.fill = fill;
		return this;
	}
	
	public CreepShape setName(String name) {
		// Underscores become spaces, so Little_Head is named "Little Head". A null name throws.
		this.name = name.replace("_", " ");
		return this;
	}
	
	/** Sub classes implement this method to create the paths that are used to draw the creep. */
	protected abstract void createPaths(Path[] paths);
	
	/** Paths are created on the first call and referenced until a garbage collection occurs.
	 * Paths are automatically flipped and wobbled before being returned. */
	public Path[] getPaths() {
		Path[] p = paths == null ? null : paths.get();
		if (p == null) {
			p = new Path[steps];
			createPaths(p);
			// Flips run before wobble, so every wobbled copy carries them.
			if (flipHorizontal) for (Path i : p) PathHelper.flip(i, true);
			if (flipVertical) for (Path i : p) PathHelper.flip(i, false);
			if (wobble > 1) {
				Path[] oldPaths = p;
				p = new Path[oldPaths.length * wobble];
				// Each base frame is repeated wobble times in a row. Example: 1 step with wobble
				// 30 gives 30 copies of frame 0.
				for (int i = 0; i < p.length; i++) p[i] = new Path(oldPaths[i / wobble]);
				PathHelper.wobble(p, .5f, .5f, .1f);
			}
			paths = new SoftReference<Path[]>(p);
		}
		return p;
	}

}
