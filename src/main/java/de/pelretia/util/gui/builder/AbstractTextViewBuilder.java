/*
 * Adds TextView text settings on top of the generic view builder; each setter changes the view
 * that createView made and returns this builder. These setters return AbstractTextViewBuilder<V,
 * B> rather than B, so once one is called, methods declared only in a subclass (such as
 * setChecked) are reachable only through a cast.
 */
package de.pelretia.util.gui.builder;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

abstract public class AbstractTextViewBuilder <V extends TextView, B extends AbstractTextViewBuilder<?, ?>> extends AbstractViewBuilder<V, B> {

	public AbstractTextViewBuilder(Context context) {
		super(context);
	}

	public AbstractTextViewBuilder<V, B> setText(String text) {
		view.setText(text);
		return this;
	}
	
	public AbstractTextViewBuilder<V, B> setTextColor(int color) {
		view.setTextColor(color);
		return this;
	}
	
	/**
	 * TextView.setTextSize(float) reads the value in scaled pixels (sp), not raw pixels.
	 */
	public AbstractTextViewBuilder<V, B> setTextSize(float size) {
		view.setTextSize(size);
		return this;
	}
	
	public AbstractTextViewBuilder<V, B> setGravity(int gravity) {
		view.setGravity(gravity);
		return this;
	}
	
	public AbstractTextViewBuilder<V, B> setTypeface(Typeface tf) {
		view.setTypeface(tf);
		return this;
	}
	
	public AbstractTextViewBuilder<V, B> setTypeface(Typeface tf, int style) {
		view.setTypeface(tf, style);
		return this;
	}
	
	/**
	 * Applies the style using this builder's context; the style can set text color and size, so
	 * call this before setTextColor or setTextSize if those values should win.
	 */
	public AbstractTextViewBuilder<V, B> setTextAppearance(int style) {
		view.setTextAppearance(context, style);
		return this;
	}
	
	public AbstractTextViewBuilder<V, B> setTextLarge() {
		return setTextAppearance(android.R.style.TextAppearance_Large);
	}

	public AbstractTextViewBuilder<V, B> setTextMedium() {
		return setTextAppearance(android.R.style.TextAppearance_Medium);
	}

	public AbstractTextViewBuilder<V, B> setTextSmall() {
		return setTextAppearance(android.R.style.TextAppearance_Small);
	}

}
