/*
 * Turns an SVG path string into an android Path by replaying each command while tracking the
 * current point, the subpath start and the last control points. eval converts relative coordinates
 * to absolute ones and dispatches each coordinate group to one drawing method, whose updates later
 * smooth curves and z depend on.
 */
package de.pelretia.util.paths;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Simple parser for SVG path strings. - Supported: MzZlLhHvVcCsStTqQ -
 * Not supported: aA
 */
public class SVGPath {
	Path path;
	/**
	 * Current point, and start of the open subpath to which z returns.
	 */
	float x, y, sx, sy;
	/**
	 * Last control points; other segment types set them to their end point, so a following T or S
	 * then uses the current point.
	 */
	float quadX = 0, quadY = 0;
	float cubeX = 0, cubeY = 0;
	boolean open = false;

	public SVGPath(Path path, String svgPath) {
		this.path = path;
		eval(svgPath);
	}

	public SVGPath(String svgPath) {
		path = new Path();
		eval(svgPath);
	}

	public Path getPath() {
		return path;
	}

	private void eval(String svgPath) {
		ArrayList<SVGHelper.SvgPathPart> parts = SVGHelper.splitPathString(svgPath);
		for (SVGHelper.SvgPathPart part : parts) {
			float[] params = new float[part.parameters.length];
			String cmdLow = part.command.toLowerCase(Locale.US);
			// A lowercase letter marks a relative command.
			boolean relative = cmdLow.equals(part.command);
			int size = 2;
			if ("vh".contains(cmdLow)) {
				size = 1;
			}
			if ("sq".contains(cmdLow)) {
				size = 4;
			}
			if ("c".equals(cmdLow)) {
				size = 6;
			}
			// Takes parameters in groups of size, so "L1 2 3 4" draws two lines; leftover numbers
			// are ignored and z, having none, runs no iteration.
			for (int index = 0; index + size <= part.parameters.length; index += size) {
				if (relative) {
					for (int i = 0; i < size; i++) {
						float originParam = parse(part.parameters[index + i]);
						float coord = 0;
						// h adds x, v adds y, all others alternate x then y. Example: at (10,20),
						// "l5 3" becomes (15,23); each group adds to the point left by the
						// previous one.
						if (i % 2 == 0 && !"v".equals(cmdLow) || "h".equals(cmdLow)) {
							coord = x;
						} else {
							coord = y;
						}
						params[i] = coord + originParam;
					}
				} else {
					for (int i = 0; i < size; i++) {
						params[i] = parse(part.parameters[index + i]);
					}
				}
				if (!"z".equals(cmdLow) && !open) {
					sx = this.x;
					sy = this.y;
					open = true;
				}
				if ("l".equals(cmdLow)) {
					line(params);
				}
				if ("m".equals(cmdLow)) {
					move(params);
					// Nachfolgende gehen als line weiter
					cmdLow = "l";
				}
				if ("h".equals(cmdLow)) {
					hline(params);
				}
				if ("v".equals(cmdLow)) {
					vline(params);
				}
				if ("q".equals(cmdLow)) {
					quad(params);
				}
				if ("t".equals(cmdLow)) {
					shortQuad(params);
				}
				if ("c".equals(cmdLow)) {
					cube(params);
				}
				if ("s".equals(cmdLow)) {
					shortCube(params);
				}
				if (!"z".equals(cmdLow) && !open) {
					sx = this.x;
					sy = this.y;
					open = true;
				}
			}
			if ("z".equals(cmdLow)) {
				// Handled after the loop because z has no parameters; the current point returns to
				// the subpath start.
				close(params);
				x = sx;
				y = sy;
				open = false;
			}
		}
	}

	private float parse(String string) {
		try {
			return Float.parseFloat(string);
		} catch (Exception e) {
			System.out.println("Could not parse " + string);
			e.printStackTrace();
			// An unparsable number becomes 0 instead of aborting the whole path.
			return 0;
		}
	}

	public void move(float[] params) {
		cubeX = quadX = x = params[0];
		cubeY = quadY = y = params[1];
		path.moveTo(x, y);
		sx = x;
		sy = y;
	}

	public void close(float[] params) {
		path.close();
	}

	public void line(float[] params) {
		cubeX = quadX = x = params[0];
		cubeY = quadY = y = params[1];
		path.lineTo(x, y);
	}

	public void hline(float[] params) {
		cubeX = quadX = x = params[0];
		path.lineTo(x, y);
	}

	public void vline(float[] params) {
		cubeY = quadY = y = params[0];
		path.lineTo(x, y);
	}

	public void quad(float[] params) {
		float x1 = params[0];
		float y1 = params[1];
		quadX = x1;
		quadY = y1;
		cubeX = x = params[2];
		cubeY = y = params[3];
		path.quadTo(x1, y1, x, y);
	}

	public void shortQuad(float[] params) {
		// Reflects the previous control point through the current point: x=10, quadX=6 gives 14.
		quadX = x + x - quadX;
		quadY = y + y - quadY;
		cubeX = x = params[0];
		cubeY = y = params[1];
		path.quadTo(quadX, quadY, x, y);
	}

	public void cube(float[] params) {
		float x1 = params[0];
		float y1 = params[1];
		cubeX = params[2];
		cubeY = params[3];
		quadX = x = params[4];
		quadY = y = params[5];
		path.cubicTo(x1, y1, cubeX, cubeY, x, y);
	}

	public void shortCube(float[] params) {
		// Same reflection for the first cubic control point, taken from the last second control
		// point.
		float x1 = x + x - cubeX;
		float y1 = y + y - cubeY;
		cubeX = params[0];
		cubeY = params[1];
		quadX = x = params[2];
		quadY = y = params[3];
		path.cubicTo(x1, y1, cubeX, cubeY, x, y);
	}

}
