/*
 * Base layout for editor tabs, holding the owning CampaignEditor and the activity so subclasses
 * can reach the shared campaign and build views.
 */
package de.pelretia.ringdefense.levelEditor;

import android.annotation.SuppressLint;
import android.widget.LinearLayout;

import de.pelretia.ringdefense.RingDefense;

@SuppressLint("ViewConstructor")
public class CampaignEditorTab extends LinearLayout {
	protected final CampaignEditor editor;
	protected final RingDefense activity;

	public CampaignEditorTab(CampaignEditor editor, RingDefense activity) {
		super(activity);
		this.editor = editor;
		this.activity = activity;
	}
}
