/*
 * Builds a Button with the shared text and view setters.
 */
package de.pelretia.util.gui.builder;

import android.content.Context;
import android.widget.Button;

public class ButtonBuilder extends AbstractTextViewBuilder<Button, ButtonBuilder> {

	public ButtonBuilder(Context context) {
		super(context);
	}

	@Override
	protected Button createView() {
		return new Button(context);
	}

}
