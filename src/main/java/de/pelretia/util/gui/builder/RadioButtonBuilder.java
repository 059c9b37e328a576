/*
 * Builds a RadioButton from the plain view builder. It therefore declares its own text setters,
 * each returning RadioButtonBuilder, so chains keep the concrete type.
 */
package de.pelretia.util.gui.builder;

import android.content.Context;
import android.widget.RadioButton;

public class RadioButtonBuilder extends AbstractViewBuilder<RadioButton, RadioButtonBuilder> {

	public RadioButtonBuilder(Context context) {
		super(context);
	}

	@Override
	protected RadioButton createView() {
		return new RadioButton(context);
	}

	public RadioButtonBuilder setText(String text) {
		view.setText(text);
		return this;
	}

	public RadioButtonBuilder setGravity(int grav) {
		view.setGravity(grav);
		return this;
	}

	/**
	 * The style may set text color and size, and it is applied with this builder's context.
	 */
	public RadioButtonBuilder setTextAppearance(int style) {
		view.setTextAppearance(context, style);
		return this;
	}

	public RadioButtonBuilder setTextLarge() {
		return setTextAppearance(android.R.style.TextAppearance_Large);
	}

	public RadioButtonBuilder setTextMedium() {
		return setTextAppearance(android.R.style.TextAppearance_Medium);
	}

	public RadioButtonBuilder setTextSmall() {
		return setTextAppearance(android.R.style.TextAppearance_Small);
	}

}
