/*
 * Builds a ScrollView, which hosts a single direct child.
 */
package de.pelretia.util.gui.builder;

import android.content.Context;
import android.widget.ScrollView;

public class ScrollViewBuilder extends AbstractViewGroupBuilder<ScrollView, ScrollViewBuilder> {

	public ScrollViewBuilder(Context context) {
		super(context);
	}

	@Override
	protected ScrollView createView() {
		return new ScrollView(context);
	}

}
