package de.pelretia.util.gui.builder;

import android.content.Context;
import android.widget.TextView;

public class TextViewBuilder extends
		AbstractTextViewBuilder<TextView, TextViewBuilder> {

	// No additional methods, this class only exists so there can be a
	// createView()

	public TextViewBuilder(Context context) {
		super(context);
	}

	@Override
	protected TextView createView() {
		// A bare TextView from the builder's context, created without XML attributes.
		return new TextView(context);
	}

}
