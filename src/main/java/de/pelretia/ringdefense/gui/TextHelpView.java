/*
 * Puts a given view in a horizontal row beside a yellow question mark, and makes a click anywhere
 * in the row call the given Help listener.
 */
package de.pelretia.ringdefense.gui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import de.pelretia.ringdefense.menu.Help;
import de.pelretia.util.gui.builder.LinearLayoutParamsBuilder;
import de.pelretia.util.gui.builder.TextViewBuilder;

@SuppressLint("ViewConstructor")
public class TextHelpView extends LinearLayout {

	public TextHelpView(Context context, View view, Help help) {
		super(context);
		setOrientation(HORIZONTAL);
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// The mark is top-aligned both as text and in the layout, so it sits at the upper edge
		// beside a taller view.
		addView(new TextViewBuilder(context).setGravity(Gravity.TOP).setText("?").setTextColor(0xffffff00).getView(),
				new LinearLayoutParamsBuilder(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).setGravity(Gravity.TOP).getLayoutParams());
		setGravity(Gravity.CENTER);
		setOnClickListener(help);
	}

}
