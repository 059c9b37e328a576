package de.pelretia.geo;

public class CircleF extends PointF {
	float r;
}
