/*
 * Collects line segments on an integer grid and joins them into closed contours. addLine and
 * toggleLine keep a set of segments, and getPath walks that set from endpoint to endpoint,
 * starting a new contour whenever a chain ends. The path uses even-odd fill, so nested contours
 * become holes.
 */
package de.pelretia.ringdefense.painter.paths;

import android.graphics.Path;
import android.graphics.Path.FillType;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class LinesPath {

	private HashSet<DoublePoint> dbs = new HashSet<DoublePoint>();

	public void addLine(float x1, float y1, float x2, float y2) {
		DoublePoint db = new DoublePoint();
		// Casting truncates toward zero, so 2.9 becomes 2 and -0.5 becomes 0. Nearby float
		// coordinates can therefore merge into one point.
		db.p1 = new Point((int) x1, (int) y1);
		db.p2 = new Point((int) x2, (int) y2);
		dbs.add(db);
	}

	public void toggleLine(float x1, float y1, float x2, float y2) {
		DoublePoint db = new DoublePoint();
		db.p1 = new Point((int) x1, (int) y1);
		db.p2 = new Point((int) x2, (int) y2);
		// Segments match only with their ends in the same order. A segment given from b to a does
		// not remove one stored from a to b.
		if (dbs.contains(db))
			dbs.remove(db);
		else
			dbs.add(db);
	}

	public Path getPath() {
		Path path = new Path();
		path.setFillType(FillType.EVEN_ODD);

		// A copy is consumed, so the stored set survives and getPath can be called repeatedly. The
		// start point depends on the hash set's iteration order.
		ArrayList<DoublePoint> dbs = new ArrayList<DoublePoint>(this.dbs);
		while (!dbs.isEmpty()) {
			Point start, p = dbs.get(0).p1;
			path.moveTo((start = p).x, start.y);

			boolean ok;
			do {
				ok = false;
				for (Iterator<DoublePoint> iter = dbs.iterator(); iter.hasNext();) {
					DoublePoint e = iter.next();
					// A segment is followed from either end. For example, with (0,0)-(1,0),
					// (1,0)-(1,1) and (1,1)-(0,0), starting at (0,0) visits (1,0) and (1,1), then
					// closes on returning to (0,0).
					if (e.p1.equals(p)) {
						p = e.p2;
						iter.remove();
						ok = true;
						break;
					}
					if (e.p2.equals(p)) {
						p = e.p1;
						iter.remove();
						ok = true;
						break;
					}
				}
				// Reaching the start closes the contour. A dead end instead leaves ok false, which
				// ends this contour open.
				if (p.equals(start)) {
					path.close();
					break;
				}
				if (p != null)
					path.lineTo(p.x, p.y);
			} while (ok == true);
		}

		return path;
	}

	private final static class DoublePoint {
		Point p1, p2;

		@Override
		public int hashCode() {
			// Order-sensitive, consistent with equals, so reversed segments hash differently.
			return p1.hashCode() + 255 * p2.hashCode();
		}

		@Override
		public boolean equals(Object o) {
			DoublePoint p = (DoublePoint) o;
			return p1.equals(p.p1) && p2.equals(p.p2);
		}
	}

}
