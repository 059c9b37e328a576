/*
 * Animates a string by turning its characters into text-outline frames, using a Paint set to the
 * given typeface. It then passes all frames to PathHelper.normalizePaths and PathHelper.wobble.
 * The resulting shapes are filled and not rotated.
 */
package de.pelretia.ringdefense.painter.creepShaps;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;

import de.pelretia.util.paths.PathHelper;

public class FontCreepShape extends CreepShape {
	
	private final Typeface typeface;
	private final String text;

	public FontCreepShape(float length, Typeface typeface, String text, int inc) {
		super(text.length() * inc, length);
		this.typeface = typeface;
		this.text = text;
		setName(text);
		fill = true;
		rotate = false;
	}

	protected void createPaths(Path[] paths) {
		Paint paint = new Paint();
		paint.setTypeface(typeface);
		for (int i = 0; i < steps; i++) {
			// Frame i shows character i mod the text length, so "AB" with inc 3 gives the frames A
			// B A B A B.
			int l = i % text.length();
			paint.getTextPath(text.substring(l, l+1), 0, 1, 0, 0, paths[i] = new Path());
		}
		PathHelper.normalizePaths(paths);
		PathHelper.wobble(paths, .5f, .5f, .1f);
	}

}
