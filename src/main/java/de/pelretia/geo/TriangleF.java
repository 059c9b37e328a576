package de.pelretia.geo;

import android.graphics.PointF;

public class TriangleF {
	public PointF p1, p2, p3;

	public TriangleF() {
	}

	public TriangleF(PointF p1, PointF p2, PointF p3) {
		this.p1 = p1;
		this.p2 = p2;
		this.p3 = p3;
	}

	/** True if this triangle shares a corner with the given one. */
	public boolean contains(TriangleF t) {
		for (PointF p : new PointF[] { t.p1, t.p2, t.p3 })
			if (p == p1 || p == p2 || p == p3)
				return true;
		return false;
	}
}
