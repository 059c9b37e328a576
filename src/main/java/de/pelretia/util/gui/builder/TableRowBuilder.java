/*
 * Wraps a TableRow in the view-group builder and exposes orientation, gravity and weighted adds,
 * each returning this builder. Such row builders are what TableLayoutBuilder.addRow hands back.
 */
package de.pelretia.util.gui.builder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;

public class TableRowBuilder extends
		AbstractViewGroupBuilder<TableRow, TableRowBuilder> {

	public TableRowBuilder(Context context) {
		super(context);
	}

	@Override
	protected TableRow createView() {
		return new TableRow(context);
	}

	/**
	 * @see android.widget.LinearLayout#setOrientation(int)
	 */
	public TableRowBuilder setOrientation(int orientation) {
		view.setOrientation(orientation);
		return this;
	}

	/**
	 * @see android.widget.LinearLayout#addView(android.view.View,
	 *      android.widget.LinearLayout.LayoutParams)
	 */
	public TableRowBuilder addWeighted(View v, float weight) {
		// In a LinearLayout the weight shares out leftover space, so children with weights 1 and 2
		// get one third and two thirds of it.
		view.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, weight));
		return this;
	}

	/**
	 * @see android.widget.LinearLayout#setGravity(int)
	 */
	public TableRowBuilder setGravity(int gravity) {
		view.setGravity(gravity);
		return this;
	}

}
