/*
 * Builds an SVG path string with absolute commands, writing each point as "x,y " after its letter;
 * moveTo(1,2) then lineTo(3,4) yields "M1.0,2.0 L3.0,4.0 ", which SVGPath reads back.
 */
package de.pelretia.util.paths;

public class SVGPathCreator {

	public StringBuilder svgPath = new StringBuilder();

	private final void addXY(float x, float y) {
		svgPath.append(x);
		svgPath.append(",");
		svgPath.append(y);
		svgPath.append(" ");
	}

	public void moveTo(float x, float y) {
		svgPath.append("M");
		addXY(x, y);
	}

	public void lineTo(float x, float y) {
		svgPath.append("L");
		addXY(x, y);
	}

	public void quadTo(float x1, float y1, float x2, float y2) {
		svgPath.append("Q");
		addXY(x1, y1);
		addXY(x2, y2);
	}

	public void cubicTo(float x1, float y1, float x2, float y2, float x3,
			float y3) {
		svgPath.append("C");
		addXY(x1, y1);
		addXY(x2, y2);
		addXY(x3, y3);
	}

	public void close() {
		svgPath.append("z");
	}

	@Override
	public String toString() {
		return svgPath.toString();
	}
}
