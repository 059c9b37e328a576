/*
 * Builds a FrameLayout and inherits the child-adding methods from the view group builder.
 */
package de.pelretia.util.gui.builder;

import android.content.Context;
import android.widget.FrameLayout;

public class FrameLayoutBuilder extends AbstractViewGroupBuilder<FrameLayout, FrameLayoutBuilder> {

	public FrameLayoutBuilder(Context context) {
		super(context);
	}
	
	@Override
	protected FrameLayout createView() {
		return new FrameLayout(context);
	}
}
