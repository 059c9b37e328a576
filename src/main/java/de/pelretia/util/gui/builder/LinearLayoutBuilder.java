/*
 * Builds a LinearLayout with orientation, gravity and weighted children, and offers four shared
 * LayoutParams presets for the common wrap and fill combinations.
 */
package de.pelretia.util.gui.builder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class LinearLayoutBuilder extends AbstractViewGroupBuilder<LinearLayout, LinearLayoutBuilder> {
	
	public LinearLayoutBuilder(Context context) {
		super(context);
	}

	@Override
	protected LinearLayout createView() {
		return new LinearLayout(context);
	}

	public LinearLayoutBuilder setOrientation(int orientation) {
		view.setOrientation(orientation);
		return this;
	}
	
	/**
	 * The child fills both axes, and its weight is passed to LinearLayout.LayoutParams.
	 */
	public LinearLayoutBuilder addWeighted(View child, float weight) {
		view.addView(child, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, weight));
		return this;
	}
	
	public LinearLayoutBuilder setGravity(int gravity) {
		view.setGravity(gravity);
		return this;
	}
	
	/**
	 * These presets are single static mutable instances, not final: passing one to several views
	 * shares it, so changing its margins or weight on one view changes it for all of them.
	 */
	public static LinearLayout.LayoutParams WrapWrap = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	public static LinearLayout.LayoutParams WrapFill = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
	public static LinearLayout.LayoutParams FillWrap = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	public static LinearLayout.LayoutParams FillFill = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	
}
