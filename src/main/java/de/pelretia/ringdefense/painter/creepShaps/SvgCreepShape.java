/*
 * Builds a non-rotating creep shape from text of the form name:path;path;..., one SVG path string
 * per frame.
 */
package de.pelretia.ringdefense.painter.creepShaps;

import android.graphics.Path;

import de.pelretia.util.paths.PathHelper;
import de.pelretia.util.paths.SVGPath;

public class SvgCreepShape extends CreepShape
{
	private final String text;
	public SvgCreepShape(float animTime, String text)
	{
		super(text.split(":")[1].split(";").length, animTime);
		this.text = text;
		this.rotate = false;
		setName(text.split(":")[0]);
	}
	@Override
	protected void createPaths(Path[] paths)
	{
		String[] strings = text.split(":")[1].split(";");
		for (int a = 0; a < paths.length; a++)
		{
			paths[a] = new Path();
			// Each frame string is parsed into its own Path; all are then normalized together.
			new SVGPath(paths[a], strings[a]);
		}
		PathHelper.normalizePaths(paths);
	}
}
