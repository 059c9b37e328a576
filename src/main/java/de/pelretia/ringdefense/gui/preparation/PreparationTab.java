/*
 * Base layout for every preparation tab; it holds the PreparationView, whose game the tabs edit,
 * and the activity used as their context.
 */
package de.pelretia.ringdefense.gui.preparation;

import android.annotation.SuppressLint;
import android.widget.LinearLayout;

import de.pelretia.ringdefense.RingDefense;

@SuppressLint("ViewConstructor")
public class PreparationTab extends LinearLayout {

	protected final PreparationView preparation;
	protected final RingDefense activity;

	public PreparationTab(PreparationView preparation, RingDefense activity) {
		super(activity);
		this.preparation = preparation;
		this.activity = activity;
	}

}
