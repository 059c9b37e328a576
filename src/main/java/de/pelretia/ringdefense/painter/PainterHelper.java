/*
 * Holds the shared interface sizes and prebuilt paints used by the painters, and builds framed box
 * bitmaps. init derives every size from the display once resources are available, and every paint
 * factory calls it first, so the defaults apply until the first call made with resources present.
 * createBox and createDivededBox reuse a passed bitmap when its size matches and otherwise
 * allocate a new one, so callers keep the returned bitmap.
 */
package de.pelretia.ringdefense.painter;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.DisplayMetrics;

import de.pelretia.ringdefense.RingDefense;

public class PainterHelper {
	/**
	 * Defaults that stay in use until init succeeds; init then overwrites all of them.
	 */
	public static int blur = 4;
	public static int menuSize = 50;
	public static int btnSize = 50;
	public static int btnRad = 30;
	public static int radBtnSize = 40;
	public static int smallBtnSize = 30;
	public static int dispayWidth;
	public static int dispayHeight;
	public static float dispayXdpi;

	public static final Paint blackFill = createPaint(false, Color.BLACK, Paint.Style.FILL);
	public static final Paint niceBlackFill = createPaint(true, Color.BLACK, Paint.Style.FILL);
	public static final Paint whiteFill = createPaint(false, Color.WHITE, Paint.Style.FILL);
	public static final Paint niceWhiteFill = createPaint(true, Color.WHITE, Paint.Style.FILL);
	public static final Paint blackStroke = createPaint(false, Color.BLACK, Paint.Style.STROKE);
	public static final Paint whiteStroke = createPaint(false, Color.WHITE, Paint.Style.STROKE);
	public static final Paint niceWhiteStroke1_5 = createPaint(true, Color.WHITE, Paint.Style.STROKE, 1.5F);
	/**
	 * Blur paints capture blur as it is during class loading: the derived value if init already
	 * succeeded in an earlier factory call, otherwise 4.
	 */
	public static final Paint blackFillBlur = createPaintWithBlur(false, Color.BLACK, Paint.Style.FILL, blur, BlurMaskFilter.Blur.SOLID);
	public static final Paint whiteFillBlur = createPaintWithBlur(false, Color.WHITE, Paint.Style.FILL, blur, BlurMaskFilter.Blur.SOLID);
	public static final Paint blackStokeBlur = createPaintWithBlur(false, Color.BLACK, Paint.Style.STROKE, blur, BlurMaskFilter.Blur.SOLID);
	public static final Paint whiteStokeBlur = createPaintWithBlur(false, Color.WHITE, Paint.Style.STROKE, blur, BlurMaskFilter.Blur.SOLID);
	public static final Paint strokeGrey = createPaint(false, 0x77777777, Paint.Style.STROKE);
	public static final Paint strokeLightGrey = createPaint(false, 0xff777777, Paint.Style.STROKE);
	public static final Paint fillDarkGreyBlur = createPaintWithBlur(false, 0xff171717, Paint.Style.FILL, blur, BlurMaskFilter.Blur.SOLID);
	/**
	 * SRC transfer mode replaces destination pixels, alpha included, instead of blending over
	 * them.
	 */
	public static final Paint SrcPaint = new Paint();
    static {
        SrcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

	private static boolean inited;

	public static void init() {
		// Does nothing while RingDefense.resources is null, and runs at most once after that.
		if (!inited && RingDefense.resources != null) {
			DisplayMetrics m = RingDefense.resources.getDisplayMetrics();
			dispayWidth = m.widthPixels;
			dispayHeight = m.heightPixels;
			dispayXdpi = m.xdpi;

			// Example: xdpi 320 on 1280x720 gives max(40, 80) = 80, capped by round(1280 / 13) =
			// 98 and round(720 / 9) = 80, so btnSize is 80. That makes blur 11, btnRad 48,
			// radBtnSize 64, smallBtnSize 48 and menuSize 64.
			btnSize = Math.max(40, Math.round(m.xdpi / 4));
			int maxSizeX = Math.round(m.widthPixels / 13.0F);
			int maxSizeY = Math.round(m.heightPixels / 9.0F);
			btnSize = Math.min(btnSize, Math.min(maxSizeX, maxSizeY));
			blur = btnSize / 7;
			btnRad = btnSize * 6 / 10;
			radBtnSize = btnSize * 8 / 10;
			smallBtnSize = btnSize * 6 / 10;
			menuSize = Math.max(35, btnSize * 4 / 5);
			inited = true;
		}
	}

	public static Paint createPaint(boolean nice, int color, Paint.Style style) {
		init();
		Paint p = new Paint();
		p.setColor(color);
		p.setStyle(style);
		p.setAntiAlias(nice);
		p.setDither(nice);
		return p;
	}

	public static Paint createPaint(boolean nice, int color, Paint.Style style, float strokeWidth) {
		init();
		Paint p = createPaint(nice, color, style);
		p.setStrokeWidth(strokeWidth);
		return p;
	}

	public static Paint createPaintWithBlur(boolean nice, int color, Paint.Style style, float blur, BlurMaskFilter.Blur blurStyle) {
		init();
		Paint p = createPaint(nice, color, style);
		p.setMaskFilter(new BlurMaskFilter(blur, blurStyle));
		return p;
	}

	public static Paint createTextPaint(boolean nice, int color, Paint.Style style, Paint.Align align, float size) {
		init();
		Paint p = new Paint();
		p.setColor(color);
		p.setStyle(style);
		p.setAntiAlias(nice);
		p.setDither(nice);
		p.setTextAlign(align);
		p.setTextSize(size);
		return p;
	}

	static Bitmap createBox(int width, int height, Bitmap bitmap) {
		return createBox(width, height, bitmap, 0xFF171717);
	}

	static Bitmap createBox(int width, int height, Bitmap bitmap, int bgColor) {
		// width and height give the content size, and the bitmap adds a blur margin on every side
		// for the glow. For 100x40 content and blur 7 the bitmap is 114x54 and the frame runs from
		// (7, 7) to (107, 47).
		width += blur * 2;
		height += blur * 2;
		// A bitmap of matching size is reused after being cleared to transparent; otherwise a new
		// one is returned, so callers must keep the result.
		if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		} else {
            new Canvas(bitmap).drawColor(0x00000000, PorterDuff.Mode.SRC);
        }
		Canvas c = new Canvas(bitmap);
		// A blurred solid fill in bgColor forms the background and glow, and a white outline is
		// then drawn on the same rectangle.
		c.drawRect(blur, blur, blur + width - 2 * blur, blur + height - 2 * blur,
				createPaintWithBlur(false, bgColor, Paint.Style.FILL, blur,
						BlurMaskFilter.Blur.SOLID));
		c.drawRect(blur, blur, blur + width - 2 * blur, blur + height - 2 * blur, whiteStroke);
		return bitmap;
	}

	static Bitmap createDivededBox(int widthSegments, int heightSegments, Bitmap bitmap) {
		// Each segment is btnSize square; grey dividers are drawn at every inner segment boundary,
		// shifted by the blur margin.
		Bitmap b = createBox(btnSize * widthSegments, btnSize * heightSegments, bitmap);
		Canvas c = new Canvas(b);
		for (int x = 1; x < widthSegments; x++) {
			c.drawLine(btnSize * x + blur, blur + 1, btnSize * x + blur, b.getHeight() - blur, strokeGrey);
		}
		for (int y = 1; y < heightSegments; y++) {
			c.drawLine(blur + 1, btnSize * y + blur, b.getWidth() - blur, btnSize * y + blur, strokeGrey);
		}

		return b;
	}
}
