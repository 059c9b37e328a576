/*
 * Builds a HorizontalScrollView; it hosts only one direct child, so a second add call throws.
 */
package de.pelretia.util.gui.builder;

import android.content.Context;
import android.widget.HorizontalScrollView;

public class HorizontalScrollViewBuilder extends AbstractViewGroupBuilder<HorizontalScrollView, HorizontalScrollViewBuilder> {

	public HorizontalScrollViewBuilder(Context context) {
		super(context);
	}

	@Override
	protected HorizontalScrollView createView() {
		return new HorizontalScrollView(context);
	}
	
}
