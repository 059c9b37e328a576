/*
 * Supplies a plain TabWidget, created from the inherited context, as the view this view-group
 * builder configures.
 */
package de.pelretia.util.gui.builder;

import android.content.Context;
import android.widget.TabWidget;

public class TabWidgetBuilder extends
		AbstractViewGroupBuilder<TabWidget, TabWidgetBuilder> {

	public TabWidgetBuilder(Context context) {
		super(context);
	}

	@Override
	protected TabWidget createView() {
		return new TabWidget(context);
	}

}
