/*
 * Holds a reusable ARGB_8888 bitmap whose size is set first: setSize raises needsUpdate when the
 * size differs, and createBitmap then either replaces the bitmap or clears it through
 * getEmptyBitmap.
 */
package de.pelretia.util.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;

public class BitmapBuffer {
	public Bitmap bitmap;
	public boolean needsUpdate;
	public int width;
	public int height;
	public Bitmap.Config config;

	public BitmapBuffer() {
		needsUpdate = true;
		config = Bitmap.Config.ARGB_8888;
	}

	public void setSize(int width, int height) {
		// A null bitmap also counts as a change, so the first size given always flags an update.
		if (bitmap == null || width!=bitmap.getWidth() || height!=bitmap.getHeight()) {
			needsUpdate = true;
		}
		this.width = width;
		this.height = height;
	}

	public void createBitmap() {
		bitmap = getEmptyBitmap(bitmap, width, height, config);
	}

	/** Create or use an existing bitmap. If it already exists and is the right width/height, it is cleared */
	public static Bitmap getEmptyBitmap(Bitmap old, int width, int height, Bitmap.Config config) {
		if (old == null || old.getWidth() != width || old.getHeight() != height) {
			if (old != null) {
				// The old bitmap is recycled before it is replaced, so callers must not keep
				// drawing with it.
				old.recycle();
			}
			return Bitmap.createBitmap(width, height, config);
		} else {
			Canvas canvas = new Canvas(old);
			canvas.drawColor(0, PorterDuff.Mode.SRC);
			return old;
		}
	}
}
