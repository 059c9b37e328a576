/*
 * Holds a creep route's ordered points and an Android Path used to draw it.
 */
package de.pelretia.ringdefense.models;

import android.graphics.Path;

import java.util.ArrayList;

public class CreepPath {

	public Path drawPath;
	public ArrayList<PathPoint> points = new ArrayList<PathPoint>();
}
