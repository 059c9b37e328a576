/*
 * Builds a RelativeLayout whose children can be added with parent-relative rules, plus gravity for
 * its content.
 */
package de.pelretia.util.gui.builder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class RelativeLayoutBuilder extends AbstractViewGroupBuilder<RelativeLayout, RelativeLayoutBuilder> {
	
	public RelativeLayoutBuilder(Context context) {
		super(context);
	}

	@Override
	protected RelativeLayout createView() {
		return new RelativeLayout(context);
	}


	/**
	 * Each rule is added with addRule(verb) and no anchor, so only rules that need no sibling id
	 * fit here. For example, CENTER_IN_PARENT with both flags false centers a wrap-sized child;
	 * with no rules the child goes to the top-left corner.
	 */
	public RelativeLayoutBuilder addViewWithRules(View child, boolean filledWidth, boolean filledHeight, int... rules) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				filledWidth ? ViewGroup.LayoutParams.FILL_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
				filledHeight ? ViewGroup.LayoutParams.FILL_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
		for (int rule : rules)
			params.addRule(rule);
		view.addView(child, params);
		return this;
	}
	
	public RelativeLayoutBuilder setGravity(int gravity) {
		view.setGravity(gravity);
		return this;
	}
}
