/*
 * Decodes drawable resources at their stored pixel size, using one shared options object with
 * density scaling turned off.
 */
package de.pelretia.util.bitmaps;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {
	public static final BitmapFactory.Options OPTIONS_UNSCALED = new BitmapFactory.Options();
	static {
		OPTIONS_UNSCALED.inScaled = false;
	}

    public static Bitmap decodeResourceUnscaled(Resources res, int id) {
        Bitmap bmp = BitmapFactory.decodeResource(res, id, OPTIONS_UNSCALED);
        // A density of zero means none, so drawing does not rescale the bitmap.
        bmp.setDensity(0);
        return bmp;
    }
}
