/*
 * Builds a LinearLayout.LayoutParams in place; each setter changes the same params object, and
 * getLayoutParams returns it.
 */
package de.pelretia.util.gui.builder;

import android.view.ViewGroup;
import android.widget.LinearLayout;

public class LinearLayoutParamsBuilder {
	private LinearLayout.LayoutParams layoutParams;
	
	public LinearLayoutParamsBuilder(int width, int height) {
		layoutParams = new LinearLayout.LayoutParams(width, height);
	}
	
	/**
	 * Returns the live params object under the ViewGroup type; setters called later still change
	 * it.
	 */
	public ViewGroup.LayoutParams getLayoutParams() {
		return layoutParams;
	}
	
	public LinearLayoutParamsBuilder setMargins(int left, int top, int right, int bottom) {
		layoutParams.setMargins(left, top, right, bottom);
		return this;
	}
	
	/**
	 * Sets the child's gravity within its parent, not the gravity of the child's own content.
	 */
	public LinearLayoutParamsBuilder setGravity(int grav) {
		layoutParams.gravity = grav;
		return this;
	}
	
	public LinearLayoutParamsBuilder setWeight(float value) {
		layoutParams.weight = value;
		return this;
	}
}
