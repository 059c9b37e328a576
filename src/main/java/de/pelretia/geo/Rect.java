package de.pelretia.geo;

/** An integer rectangle given by two corners. */
public class Rect {
	public int x1, y1, x2, y2;

	public void set(int x1, int y1, int x2, int y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}
}
