package de.pelretia.util.gui.builder;

import android.content.Context;
import android.view.View;

public class ViewBuilder extends AbstractViewBuilder<View, ViewBuilder> {

	// No additional methods, this class only exists so there can be a
	// createView()

	public ViewBuilder(Context context) {
		super(context);
	}

	@Override
	protected View createView() {
		// A bare View from the builder's context, with no content of its own.
		return new View(context);
	}

}
