package de.pelretia.geo;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

/**
 * Delaunay triangulation of a set of points.
 */
public class Triangulate {

	private final static float EPSILON = 0.01f;

	private static class XComparator implements Comparator<PointF> {
		public int compare(PointF p1, PointF p2) {
			return p1.x==p2.x ? 0 : p1.x<p2.x ? -1 : 1;
		}
	}

	/**
	 * Returns true if p lies inside or on the circumcircle of the triangle.
	 * @param circle out-param where x,y are the center of the circumcircle and r its radius.
	 */
	private static boolean circumCircle(final PointF p, final TriangleF triangle, final CircleF circle) {
		if (Math.abs(triangle.p2.y-triangle.p1.y)<EPSILON) {
			float m2 = -(triangle.p3.x-triangle.p2.x)/(triangle.p3.y-triangle.p2.y);
			float mx2 = (triangle.p2.x+triangle.p3.x)/2;
			float my2 = (triangle.p2.y+triangle.p3.y)/2;
			circle.x = (triangle.p2.x+triangle.p1.x)/2;
			circle.y = m2*(circle.x-mx2)+my2;
		}
		else if (Math.abs(triangle.p3.y-triangle.p2.y)<EPSILON) {
			float m1 = -(triangle.p2.x-triangle.p1.x)/(triangle.p2.y-triangle.p1.y); 
			float mx1 = (triangle.p1.x+triangle.p2.x)/2;
			float my1 = (triangle.p1.y+triangle.p2.y)/2;
			circle.x = (triangle.p3.x+triangle.p2.x)/2;
			circle.y = m1*(circle.x-mx1)+my1;
		}
		else {
			float m1 = -(triangle.p2.x-triangle.p1.x)/(triangle.p2.y-triangle.p1.y);
			float m2 = -(triangle.p3.x-triangle.p2.x)/(triangle.p3.y-triangle.p2.y);
			float mx1 = (triangle.p1.x+triangle.p2.x)/2;
			float mx2 = (triangle.p2.x+triangle.p3.x)/2;
			float my1 = (triangle.p1.y+triangle.p2.y)/2;
			float my2 = (triangle.p2.y+triangle.p3.y)/2;
			circle.x = (m1*mx1-m2*mx2+my2-my1)/(m1-m2);
			circle.y = m1*(circle.x-mx1)+my1;
		}
		float dx = triangle.p2.x-circle.x;
		float dy = triangle.p2.y-circle.y;
		float rsqr = dx*dx+dy*dy;
		circle.r=(float)Math.sqrt(rsqr);
		dx = p.x-circle.x;
		dy = p.y-circle.y;
		float drsqr = dx*dx+dy*dy;

		return drsqr<=rsqr;
	}

	public static ArrayList<TriangleF> triangulate(ArrayList<PointF> pxyz) {
		Collections.sort(pxyz,new XComparator());
		float xmin = pxyz.get(0).x;
		float ymin = pxyz.get(0).y;
		float xmax = xmin;
		float ymax = ymin;
		for (PointF p:pxyz) {
			if (p.x<xmin)
				xmin=p.x;
			if (p.x>xmax)
				xmax=p.x;
			if (p.y<ymin)
				ymin=p.y;
			if (p.y>ymax)
				ymax=p.y;
		}
		float dx = xmax-xmin;
		float dy = ymax-ymin;
		float dmax = dx>dy ? dx : dy;
		float xmid = (xmax+xmin)/2;
		float ymid = (ymax+ymin)/2;

		/*
		Set up the supertriangle
	     This is a triangle which encompasses all the sample PointFs.
	     The supertriangle is the first triangle in the triangle list.
		 */
		ArrayList<TriangleF> triangles = new ArrayList<TriangleF>();
		HashSet<TriangleF> complete = new HashSet<TriangleF>();
		TriangleF superTriangle = new TriangleF();
		superTriangle.p1=new PointF(xmid-2*dmax, ymid-dmax);
		superTriangle.p2=new PointF(xmid, 2*dmax+ymid);
		superTriangle.p3=new PointF(2*dmax+xmid, ymid-dmax);
		triangles.add(superTriangle);
		ArrayList<LineF> edges = new ArrayList<LineF>();
		for (PointF p:pxyz) {
			// Search triangulation for triangles whose circumcircle contains the current PointF.
			edges.clear();
			CircleF circle = new CircleF();
			// From back to front, because we remove items as we run, and going back to front makes sure, none are skipped.
			for (int j=triangles.size()-1;j>=0;j--) {
				TriangleF t = triangles.get(j);
				if (complete.contains(t))
					continue;
				boolean circleContainsP = circumCircle(p,t,circle);
				if (circle.x+circle.r<p.x) {
					// Points are sorted by x, so no later point can lie in this circumcircle
					complete.add(t);
				}
				if (circleContainsP) {
					// All 3 edges are added, shared edges are removed later on
					edges.add(new LineF(t.p1,t.p2));
					edges.add(new LineF(t.p2,t.p3));
					edges.add(new LineF(t.p3,t.p1));
					triangles.remove(j);
				}
			}

			// Remove duplicate edges
			for (int j=0;j<edges.size()-1;j++) {
				LineF e1=edges.get(j);
				for (int k=j+1;k<edges.size();k++) {
					LineF e2=edges.get(k);
					if (e1.p1==e2.p2 && e1.p2==e2.p1) {
						// Mark both edges as removed
						e1.p1=null;
						e1.p2=null;
						e2.p1=null;
						e2.p2=null;
					}
					if (e1.p1==e2.p1 && e1.p2==e2.p2) {
						// Mark both edges as removed
						e1.p1 = null;
						e1.p2 = null;
						e2.p1 = null;
						e2.p2 = null;
					}
				}
			}

			// Create new triangles from the remaining unique edges in the polygon
			for (int j=0;j<edges.size();j++) {
				LineF e=edges.get(j);
				if (e.p1!=null && e.p2!=null) {
					triangles.add(new TriangleF(e.p1,e.p2,p));
				}
			}
		}

		// Remove triangles connected to the supertriangle
		for (int i=triangles.size()-1;i>=0;i--) {
			TriangleF t = triangles.get(i);
			if (t.contains(superTriangle)) {
				triangles.remove(i);
			}
		}
		return triangles; 
	}
}
