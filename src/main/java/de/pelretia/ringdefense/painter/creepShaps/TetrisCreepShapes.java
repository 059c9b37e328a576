/*
 * Builds the seven tetromino creep shapes from SVG outlines on a grid of unit cells.
 * createRotatedShape parses and normalizes one outline, then wraps it in a four-frame shape whose
 * frames are that outline turned by 0, 90, 180 and 270 degrees about (0.5, 0.5), at speed 0.03.
 */
package de.pelretia.ringdefense.painter.creepShaps;

import android.graphics.Matrix;
import android.graphics.Path;

import de.pelretia.ringdefense.painter.paths.PathHelper;
import de.pelretia.util.paths.MatrixBuilder;
import de.pelretia.util.paths.SVGPath;

public class TetrisCreepShapes
{
	private static final Matrix[] rotMatrixes = new Matrix[]
	{ MatrixBuilder.rotate(0, 0.5f, 0.5f).getMatrix(), MatrixBuilder.rotate(90, 0.5f, 0.5f).getMatrix(),
			MatrixBuilder.rotate(180, 0.5f, 0.5f).getMatrix(), MatrixBuilder.rotate(270, 0.5f, 0.5f).getMatrix() };
	public static final CreepShape TetriminoI = createRotatedShape("M0,0 l4,0 0,1 -4,0z");
	public static final CreepShape TetriminoJ = createRotatedShape("M0,0 l1,0 0,1 2,0 0,1 -3,0z");
	public static final CreepShape TetriminoL = createRotatedShape("M0,1 l2,0 0,-1 1,0 0,2 -3,0z");
	public static final CreepShape TetriminoO = createRotatedShape("M0,0 l2,0 0,2 -2,0z");
	public static final CreepShape TetriminoS = createRotatedShape("M0,1 l1,0 0,-1 2,0 0,1 -1,0 0,1 -2,0z");
	public static final CreepShape TetriminoT = createRotatedShape("M0,1 l1,0 0,-1 1,0 0,1 1,0 0,1 -3,0z");
	public static final CreepShape TetriminoZ = createRotatedShape("M0,0 l2,0 0,1 1,0 0,1 -2,0 0,-1 -1,0z");
	private static CreepShape createRotatedShape(String svgPath)
	{
		Path shapePath = new Path();
		new SVGPath(shapePath, svgPath);
		PathHelper.normalizePath(shapePath);
		return new AbstractCreepShape(4, 1)
		{
			@Override
			protected void createPath(Path path, int frame)
			{
				// frame indexes the four matrices, so it must stay in 0..3; transform writes the
				// turned copy into path and leaves the shared shapePath unchanged.
				shapePath.transform(rotMatrixes[frame], path);
			}
		}.setSpeed(0.03f);
	}
}
