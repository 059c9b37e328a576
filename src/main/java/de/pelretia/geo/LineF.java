/*
 * Pair of point references; Triangulate sets both to null to mark a removed edge.
 */
package de.pelretia.geo;

import android.graphics.PointF;

public class LineF {
	public PointF p1;
	public PointF p2;
	public LineF() {
		this.p1=null;
		this.p2=null;
	}
	public LineF(PointF p1, PointF p2) {
		this.p1=p1;
		this.p2=p2;
	}
}
