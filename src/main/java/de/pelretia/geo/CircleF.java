/*
 * Point with a radius r; Triangulate fills it as a circumcircle.
 */
package de.pelretia.geo;

import android.graphics.PointF;

public class CircleF extends PointF {
	float r;
}
