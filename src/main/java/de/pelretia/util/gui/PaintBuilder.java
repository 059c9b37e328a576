/*
 * Wraps one android Paint and exposes chainable setters, each of which changes that Paint and
 * returns the builder. getPaint hands out the same instance, so setter calls made after it still
 * change the Paint already handed out. The static factories preset the style and anti-aliasing.
 * The static fields are built once when the class loads: a SRC-mode Paint, one PorterDuffXfermode
 * per blend mode, and PaintSet palettes for common colors.
 */
package de.pelretia.util.gui;

import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Typeface;

public class PaintBuilder {

	/**
	 * Default paint with SRC transfer mode, so drawing replaces destination pixels, including
	 * their alpha, instead of blending with them; it is one shared mutable Paint, so changing it
	 * affects every caller.
	 */
	public static final Paint SRC = new PaintBuilder().setXfermode(PorterDuff.Mode.SRC).getPaint();
	/**
	 * One ready-made PorterDuffXfermode per blend mode, for passing to Paint.setXfermode without a
	 * new allocation; these fields are public and not final, so any code can reassign them.
	 */
	public static PorterDuffXfermode PorterDuffXfermodeCLEAR = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
	public static PorterDuffXfermode PorterDuffXfermodeDARKEN = new PorterDuffXfermode(PorterDuff.Mode.DARKEN);
	public static PorterDuffXfermode PorterDuffXfermodeDST = new PorterDuffXfermode(PorterDuff.Mode.DST);
	public static PorterDuffXfermode PorterDuffXfermodeDST_ATOP = new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP);
	public static PorterDuffXfermode PorterDuffXfermodeDST_IN = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	public static PorterDuffXfermode PorterDuffXfermodeDST_OUT = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
	public static PorterDuffXfermode PorterDuffXfermodeDST_OVER = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);
	public static PorterDuffXfermode PorterDuffXfermodeLIGHTEN = new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN);
	public static PorterDuffXfermode PorterDuffXfermodeMULTIPLY = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
	public static PorterDuffXfermode PorterDuffXfermodeSCREEN = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
	public static PorterDuffXfermode PorterDuffXfermodeSRC = new PorterDuffXfermode(PorterDuff.Mode.SRC);
	public static PorterDuffXfermode PorterDuffXfermodeSRC_ATOP = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
	public static PorterDuffXfermode PorterDuffXfermodeSRC_IN = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
	public static PorterDuffXfermode PorterDuffXfermodeSRC_OUT = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
	public static PorterDuffXfermode PorterDuffXfermodeSRC_OVER = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
	public static PorterDuffXfermode PorterDuffXfermodeXOR = new PorterDuffXfermode(PorterDuff.Mode.XOR);
	
	/**
	 * One PaintSet per color; GREY is opaque with each of red, green and blue at 0x7F, that is 127
	 * of 255.
	 */
	public static final PaintSet TRANSPARENT = new PaintSet(Color.TRANSPARENT);
	public static final PaintSet WHITE = new PaintSet(Color.WHITE);
	public static final PaintSet GREY = new PaintSet(0xFF7F7F7F);
	public static final PaintSet BLACK = new PaintSet(Color.BLACK);
	public static final PaintSet RED = new PaintSet(Color.RED);
	public static final PaintSet YELLOW = new PaintSet(Color.YELLOW);
	public static final PaintSet GREEN = new PaintSet(Color.GREEN);
	public static final PaintSet CYAN = new PaintSet(Color.CYAN);
	public static final PaintSet BLUE = new PaintSet(Color.BLUE);
	public static final PaintSet MAGENTA = new PaintSet(Color.MAGENTA);
	
	/**
	 * The single Paint every setter mutates; getPaint returns this object itself, not a copy.
	 */
	private Paint paint;

	public PaintBuilder() {
		paint = new Paint();
	}

	/**
	 * new Paint(other) copies the settings of other, so later changes through this builder leave
	 * other as it was; PaintSet relies on this to derive independent variants from one base paint.
	 */
	public PaintBuilder(Paint other) {
		paint = new Paint(other);
	}

	/**
	 * Anti-aliasing is set off explicitly rather than left at the Paint default, so these paints
	 * give hard pixel edges.
	 */
	public static PaintBuilder stroke(float width) {
		return new PaintBuilder().setStyle(Style.STROKE).setStrokeWidth(width).setAntiAlias(false);
	}

	public static PaintBuilder strokeAA(float width) {
		return new PaintBuilder().setStyle(Style.STROKE).setStrokeWidth(width).setAntiAlias(true);
	}

	public static PaintBuilder fill() {
		return new PaintBuilder().setStyle(Style.FILL).setAntiAlias(false);
	}

	public static PaintBuilder fillAA() {
		return new PaintBuilder().setStyle(Style.FILL).setAntiAlias(true);
	}

	public PaintBuilder setStrokeWidth(float width) {
		paint.setStrokeWidth(width);
		return this;
	}

	public PaintBuilder setStyle(Paint.Style style) {
		paint.setStyle(style);
		return this;
	}

	public PaintBuilder setStrokeCap(Paint.Cap cap) {
		paint.setStrokeCap(cap);
		return this;
	}

	public PaintBuilder setStrokeMiter(float miter) {
		paint.setStrokeMiter(miter);
		return this;
	}

	public PaintBuilder setStrokeJoin(Paint.Join join) {
		paint.setStrokeJoin(join);
		return this;
	}

	public PaintBuilder setPathEffect(PathEffect effect) {
		paint.setPathEffect(effect);
		return this;
	}

	/**
	 * Each call builds a new BlurMaskFilter and replaces any mask filter set before.
	 */
	public PaintBuilder setBlur(float radius, BlurMaskFilter.Blur style) {
		paint.setMaskFilter(new BlurMaskFilter(radius, style));
		return this;
	}

	/**
	 * Allocates a new PorterDuffXfermode on every call instead of reusing the static instances
	 * above.
	 */
	public PaintBuilder setXfermode(PorterDuff.Mode mode) {
		paint.setXfermode(new PorterDuffXfermode(mode));
		return this;
	}

	public PaintBuilder setColor(int color) {
		paint.setColor(color);
		return this;
	}

	/**
	 * Changes only the alpha byte of the current color; setColor also sets alpha, so call this
	 * after setColor or setColor will overwrite it.
	 */
	public PaintBuilder setAlpha(int alpha) {
		paint.setAlpha(alpha);
		return this;
	}

	public PaintBuilder setAntiAlias(boolean aa) {
		paint.setAntiAlias(aa);
		return this;
	}

	public PaintBuilder setFilterBitmap(boolean filter) {
		paint.setFilterBitmap(filter);
		return this;
	}

	public PaintBuilder setTextAlign(Align align) {
		paint.setTextAlign(align);
		return this;
	}

	public PaintBuilder setTextSize(float textSize) {
		paint.setTextSize(textSize);
		return this;
	}

	public PaintBuilder setTypeface(Typeface typeface) {
		paint.setTypeface(typeface);
		return this;
	}
	
	public PaintBuilder setShader(Shader shader) {
		paint.setShader(shader);
		return this;
	}
	
	public PaintBuilder setShadowLayer(float radius, float dx, float dy, int shadowColor) {
		paint.setShadowLayer(radius, dx, dy, shadowColor);
		return this;
	}
	
	public PaintBuilder setColorFilter(ColorFilter colorFilter){
		paint.setColorFilter(colorFilter);
		return this;
	}

	/**
	 * Returns the live Paint; further calls on this builder still modify it.
	 */
	public Paint getPaint() {
		return paint;
	}
	
	/**
	 * Nine paints in one color: fill is the base and every other paint is a copy of fill or of a
	 * copy of it, so all nine are separate objects.
	 */
	public static class PaintSet {
		public final int color;
		public final Paint fill;
		public final Paint stroke;
		public final Paint fillAndStroke;
		public final Paint fillAA;
		public final Paint strokeAA;
		public final Paint fillAndStrokeAA;
		public final Paint fillSrc;
		public final Paint strokeSrc;
		public final Paint fillAndStrokeSrc;
		public PaintSet(int color) {
			this.color = color;
			// Must be built first because all the other paints start as copies of it; stroke and
			// fillAndStroke keep its color and change only the style.
			fill = new PaintBuilder().setColor(color).setStyle(Style.FILL).getPaint();
			stroke = new PaintBuilder(fill).setStyle(Style.STROKE).getPaint();
			fillAndStroke = new PaintBuilder(fill).setStyle(Style.FILL_AND_STROKE).getPaint();
			// Each anti-aliased variant copies its plain counterpart and only turns anti-aliasing
			// on.
			fillAA = new PaintBuilder(fill).setAntiAlias(true).getPaint();
			strokeAA = new PaintBuilder(stroke).setAntiAlias(true).getPaint();
			fillAndStrokeAA = new PaintBuilder(fillAndStroke).setAntiAlias(true).getPaint();
			// SRC variants copy the plain paints and set SRC mode, so drawing writes the color
			// over the destination, alpha included; for example TRANSPARENT.fillSrc clears an area
			// to fully transparent.
			fillSrc = new PaintBuilder(fill).setXfermode(Mode.SRC).getPaint();
			strokeSrc = new PaintBuilder(stroke).setXfermode(Mode.SRC).getPaint();
			fillAndStrokeSrc = new PaintBuilder(fillAndStroke).setXfermode(Mode.SRC).getPaint();
		}
	}
	
}
