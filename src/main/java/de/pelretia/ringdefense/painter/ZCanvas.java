/*
 * Bundles a Canvas with its pixel size and transform matrix; the copy constructor shares the same
 * Canvas and Matrix objects.
 */
package de.pelretia.ringdefense.painter;

import android.graphics.Canvas;
import android.graphics.Matrix;

public class ZCanvas {
	public Canvas c;
	public int w;
	public int h;
	public Matrix matrix = new Matrix();
	public ZCanvas() { }
	public ZCanvas(ZCanvas canvas) {
		this.c = canvas.c;
		this.w = canvas.w;
		this.h = canvas.h;
		this.matrix = canvas.matrix;
	}
}
