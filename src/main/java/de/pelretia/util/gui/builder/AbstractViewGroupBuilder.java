/*
 * Adds child management for ViewGroup subclasses; each add call appends the child after the
 * existing children and returns the builder for further chaining.
 */
package de.pelretia.util.gui.builder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

abstract public class AbstractViewGroupBuilder <V extends ViewGroup, B extends AbstractViewGroupBuilder<?, ?>> extends AbstractViewBuilder<V, B> {

	public AbstractViewGroupBuilder(Context context) {
		super(context);
	}
	
	public B add(View child) {
		view.addView(child);
		return (B) this;
	}
	
	public B add(View child, ViewGroup.LayoutParams params) {
		view.addView(child, params);
		return (B) this;
	}
	
	/**
	 * For example, filledWidth true and filledHeight false add the child with FILL_PARENT width
	 * and WRAP_CONTENT height.
	 */
	public B addFilled(View child, boolean filledWidth, boolean filledHeight) {
		view.addView(child, new ViewGroup.LayoutParams(
				filledWidth ? ViewGroup.LayoutParams.FILL_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
				filledHeight ? ViewGroup.LayoutParams.FILL_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
		return (B) this;
	}

}
