/*
 * Turns SVG path data into an Android Path, either a new one or by appending to a Path passed in.
 * eval turns each group of arguments into absolute coordinates from the current point x, y, then
 * calls one drawing method per group. Those methods move the current point and store the last
 * control points in quadX, quadY and cubeX, cubeY so that t and s can mirror them. sx, sy and open
 * record where the subpath began, so that z can return there.
 */
package de.pelretia.ringdefense.painter.paths;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Builds an android Path from SVG path data.
 */
public class SVGPath {
	
	Path path;
	float x;
	float y;
	float quadX = 0;
	float quadY = 0;
	float cubeX = 0;
	float cubeY = 0;
	float sx;
	float sy;
	
	boolean open = false;

	public SVGPath(Path path, String svg) {
		this.path = path;
		eval(svg);
	}
	
	public SVGPath(String svg) {
		path = new Path();
		eval(svg);
	}

	public Path getPath() {
		return path;
	}

	private void eval(String svg) {
		ArrayList<SVGHelper.SvgPathPart> parts = SVGHelper.splitPathString(svg);
		for (SVGHelper.SvgPathPart part : parts) {
			float[] parameters = new float[part.parameters.length];
			String lcCommand = part.command.toLowerCase(Locale.US);
			boolean isLowerCase = lcCommand.equals(part.command);
			// Each segment takes 1 argument for h and v, 4 for s and q, 6 for c, and 2 for
			// everything else. Leftover arguments that do not fill a whole group are ignored.
			int num = 2;
			if ("vh".contains(lcCommand)) num = 1;
			if ("sq".contains(lcCommand)) num = 4;
			if ("c".equals(lcCommand)) num = 6;
			
			for (int pos = 0; pos + num <= part.parameters.length; pos += num) {
				// Relative values are offset from the current point before this group: even
				// indices get x and odd ones get y, while h uses x and v uses y. From (10, 20), "l
				// 5 5 5 5" gives (15, 25) and then (20, 30).
				if (isLowerCase) {
					for (int i = 0; i < num; i++) {
						float val = parse(part.parameters[pos + i]);
						parameters[i] = ((((i % 2) == 0) && !"v".equals(lcCommand)) || "h".equals(lcCommand) ? x : y) + val;
					}
				} else {
					for (int i = 0; i < num; i++) {
						parameters[i] = parse(part.parameters[pos + i]);
					}
				}
				if ("l".equals(lcCommand)) {
					line(parameters);
				}
				if ("m".equals(lcCommand)) {
					move(parameters);
					// Extra pairs after the first one of m are drawn as lines.
					lcCommand = "l";
				}
				if ("h".equals(lcCommand)) {
					hline(parameters);
				}
				if ("v".equals(lcCommand)) {
					vline(parameters);
				}
				if ("q".equals(lcCommand)) {
					quad(parameters);
				}
				if ("t".equals(lcCommand)) {
					shortQuad(parameters);
				}
				if ("c".equals(lcCommand)) {
					cube(parameters);
				}
				if ("s".equals(lcCommand)) {
					shortCube(parameters);
				}
				if (!"z".equals(lcCommand) && !open) {
					sx = x;
					sy = y;
					open = true;
				}
			}
			// z has no arguments, so the group loop skips it. Here the path closes and the current
			// point returns to the subpath start.
			if ("z".equals(lcCommand)) {
				close(parameters);
				x = sx;
				y = sy;
				open = false;
			}
		}
	}
	
	private float parse(String string) {
		float f = 0;
		try {
			f = Float.parseFloat(string);
		} catch (Exception e) {
			System.out.println("Could not parse " + string);
			e.printStackTrace();
		}
		return f;
	}

	public void move(float[] parameters) {
		x = quadX = cubeX = sx = parameters[0];
		y = quadY = cubeY = sy = parameters[1];
		path.moveTo(x, y);
	}

	public void close(float[] parameters) {
		path.close();
	}

	public void line(float[] parameters) {
		// A straight segment sets both control trackers to its end point, so a following t or s
		// gets no smoothing.
		x = quadX = cubeX = parameters[0];
		y = quadY = cubeY = parameters[1];
		path.lineTo(x, y);
	}

	public void hline(float[] parameters) {
		x = quadX = cubeX = parameters[0];
		path.lineTo(x, y);
	}

	public void vline(float[] parameters) {
		y = quadY = cubeY = parameters[0];
		path.lineTo(x, y);
	}

	public void quad(float[] parameters) {
		quadX = parameters[0];
		quadY = parameters[1];
		x = cubeX = parameters[2];
		y = cubeY = parameters[3];
		path.quadTo(quadX, quadY, x, y);
	}

	public void shortQuad(float[] parameters) {
		// The previous control point is mirrored through the current point: with the current point
		// at (10, 10) and the last control at (8, 6), the new control is (12, 14).
		quadX = x + x - quadX;
		quadY = y + y - quadY;
		x = cubeX = parameters[0];
		y = cubeY = parameters[1];
		path.quadTo(quadX, quadY, x, y);
	}

	/**
	 * x, y briefly hold the second control point for cubicTo. Afterwards cubeX, cubeY keep that
	 * second control point for a later s.
	 */
	public void cube(float[] parameters) {
		cubeX = parameters[0];
		cubeY = parameters[1];
		x = quadX = parameters[2];
		y = quadY = parameters[3];
		float x2 = parameters[4];
		float y2 = parameters[5];
		path.cubicTo(cubeX, cubeY, x, y, x2, y2);
		cubeX = x; cubeY = y;
		x = quadX = x2;
		y = quadY = y2;
	}

	public void shortCube(float[] parameters) {
		cubeX = x + x - cubeX;
		cubeY = y + y - cubeY;
		x = parameters[0];
		y = parameters[1];
		float x2 = parameters[2];
		float y2 = parameters[3];
		path.cubicTo(cubeX, cubeY, x, y, x2, y2);
		cubeX = x; cubeY = y;
		x = quadX = x2;
		y = quadY = y2;
	}
}
