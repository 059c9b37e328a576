/*
 * Builds a CheckBox; this class adds only the checked state to the shared text setters.
 */
package de.pelretia.util.gui.builder;

import android.content.Context;
import android.widget.CheckBox;

public class CheckBoxBuilder extends AbstractTextViewBuilder<CheckBox, CheckBoxBuilder> {
	
	public CheckBoxBuilder(Context context) {
		super(context);
	}

	/**
	 * Returns CheckBoxBuilder, but the inherited text setters do not, so call this before them in
	 * a chain.
	 */
	public CheckBoxBuilder setChecked(boolean checked) {
		view.setChecked(checked);
		return this;
	}

	@Override
	protected CheckBox createView() {
		return new CheckBox(context);
	}

}
