/*
 * Wraps a TableLayout in the view-group builder and adds orientation, gravity and weighted-add
 * methods that each return this builder. addRow creates a TableRowBuilder on the same context and
 * attaches its row to the table at once, then returns that row builder.
 */
package de.pelretia.util.gui.builder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;

public class TableLayoutBuilder extends
		AbstractViewGroupBuilder<TableLayout, TableLayoutBuilder> {

	public TableLayoutBuilder(Context context) {
		super(context);
	}

	@Override
	protected TableLayout createView() {
		return new TableLayout(context);
	}

	/**
	 * @see android.widget.LinearLayout#setOrientation(int)
	 */
	public TableLayoutBuilder setOrientation(int orientation) {
		view.setOrientation(orientation);
		return this;
	}

	/**
	 * @see android.widget.LinearLayout#addView(android.view.View,
	 *      android.widget.LinearLayout.LayoutParams)
	 */
	public TableLayoutBuilder addWeighted(View v, float weight) {
		// The child gets FILL_PARENT in both directions plus the given weight.
		view.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, weight));
		return this;
	}

	/**
	 * @see android.widget.LinearLayout#setGravity(int)
	 */
	public TableLayoutBuilder setGravity(int gravity) {
		view.setGravity(gravity);
		return this;
	}

	public TableRowBuilder addRow() {
		TableRowBuilder trb=new TableRowBuilder(context);
		// The row is already in the table when its builder is returned, so later calls on that
		// builder change a row that is already placed.
		addFilled(trb.getView(), true, false);
		return trb;
	}

}
