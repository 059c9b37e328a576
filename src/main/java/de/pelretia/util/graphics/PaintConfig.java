/*
 * Holds annotated settings for an Android Paint and builds that Paint from them in setPaint, which
 * configured calls. Static init must supply the Resources and the ResMap before setPaint for the
 * typeface and bitmap shader to be applied. Without Resources, only the plain attributes are set.
 */
package de.pelretia.util.graphics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;

import de.pelretia.util.ResMap;
import de.pelretia.util.xml.Configable;

public class PaintConfig {
	@Configable
	public String font = "roboto";
	
	@Configable
	public float textSize;
	@Configable
	public BlurMaskFilter.Blur blur = BlurMaskFilter.Blur.NORMAL;
	@Configable
	public float blurRadius = -1;
	@Configable
	public float stroke = -1;

	@Configable
	public Paint.Style style = Paint.Style.FILL;

	/**
	 * Stored as a long so an opaque ARGB value with its top bit set fits as a positive number;
	 * setPaint narrows it to int.
	 */
	@Configable
	public long color = 0xFFFFFFFFL;

	/** The resource name of a bitmap. Set it to set a pattern as the paints shader */
	@Configable
	public String bitmapShader;

	@Configable
	public Paint.Align textAlign = Paint.Align.CENTER;

	/** The paint the settings were generated for */
	Paint paint;

	private static ResMap resMap;
	private static Resources res;
	
	public static void init(Resources resources, ResMap resMap) {
		PaintConfig.res = resources;
		PaintConfig.resMap = resMap;
	}

	public void configured() {
		setPaint();
	}

	/**
	 * With a positive factor, the negative defaults stay negative, so an unset blur or stroke
	 * stays off after scaling.
	 */
	public void scale(float factor) {
		textSize *= factor;
		blurRadius *= factor;
		stroke *= factor;
	}
	
	public void setPaint() {
		paint = new Paint();

		paint.setAntiAlias(true);
		paint.setTextSize(textSize);
		paint.setColor((int)color);
		paint.setStyle(style);
		paint.setTextAlign(textAlign);
		if (blurRadius > 0) {
			paint.setMaskFilter(new BlurMaskFilter(blurRadius, blur));
		}
		if (stroke > 0) {
			paint.setStrokeWidth(stroke);
		}
		if (res != null) {
			// The font name maps to a .ttf file under the assets fonts folder.
			Typeface font = Typeface.createFromAsset(res.getAssets(), "fonts/" + this.font + ".ttf");
			paint.setTypeface(font);
			if (this.bitmapShader != null) {
				Bitmap bmp = BitmapFactory.decodeResource(res, resMap.get("drawable", this.bitmapShader).intValue());
				paint.setShader(new BitmapShader(bmp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
			}
		}
	}
	
}
