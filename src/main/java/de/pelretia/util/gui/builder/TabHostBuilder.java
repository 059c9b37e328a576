/*
 * Supplies a TabHost, created from the inherited context with a null attribute set, as the view
 * this view-group builder configures.
 */
package de.pelretia.util.gui.builder;

import android.content.Context;
import android.widget.TabHost;

public class TabHostBuilder extends
		AbstractViewGroupBuilder<TabHost, TabHostBuilder> {

	public TabHostBuilder(Context context) {
		super(context);
	}

	@Override
	protected TabHost createView() {
		return new TabHost(context, null);
	}

}
