/*
 * Builds a RelativeLayout.LayoutParams in place; each setter changes the same params object, and
 * getLayoutParams returns it.
 */
package de.pelretia.util.gui.builder;

import android.widget.RelativeLayout;

public class RelativeLayoutParamsBuilder {
	private RelativeLayout.LayoutParams layoutParams;
	
	public RelativeLayoutParamsBuilder(int width, int height) {
		layoutParams = new RelativeLayout.LayoutParams(width, height);
	}
	
	public RelativeLayout.LayoutParams getLayoutParams() {
		return layoutParams;
	}
	
	public RelativeLayoutParamsBuilder setMargins(int left, int top, int right, int bottom) {
		layoutParams.setMargins(left, top, right, bottom);
		return this;
	}

	public RelativeLayoutParamsBuilder addRule(int verb) {
		layoutParams.addRule(verb);
		return this;
	}
	
	/**
	 * anchor is the id of a sibling view, so that sibling needs an id set, for example with setId.
	 */
	public RelativeLayoutParamsBuilder addRule(int verb, int anchor) {
		layoutParams.addRule(verb, anchor);
		return this;
	}
}
