/*
 * Builds an EditText whose initial text and an optional regex-based input filter can be set
 * through the chain.
 */
package de.pelretia.util.gui.builder;

import android.content.Context;
import android.widget.EditText;

import de.pelretia.util.RegexInputFilter;

public class EditTextBuilder extends AbstractViewBuilder<EditText, EditTextBuilder> {
	
	public EditTextBuilder(Context context) {
		super(context);
	}

	@Override
	protected EditText createView() {
		return new EditText(context);
	}

	public EditTextBuilder setText(CharSequence text) {
		view.setText(text);
		return this;
	}
	
	/**
	 * Replaces all input filters already on the view with the array returned by
	 * RegexInputFilter.getArray for this pattern.
	 */
	public EditTextBuilder setRegexFilter(String pattern) {
		view.setFilters(RegexInputFilter.getArray(pattern));
		return this;
	}

}
