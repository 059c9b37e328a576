/*
 * Hosts the campaign editor as a tab host with a general-settings tab and a map tab, both reaching
 * the same campaign through this editor. Leaving is guarded by a dialog that can write the
 * campaign's XML file first.
 */
package de.pelretia.ringdefense.levelEditor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;

import de.pelretia.ringdefense.RingDefense;
import de.pelretia.ringdefense.gui.AbstractTabHost;
import de.pelretia.ringdefense.gui.GoBackListener;
import de.pelretia.ringdefense.level.Campaign;

@SuppressLint("ViewConstructor")
public class CampaignEditor extends AbstractTabHost implements GoBackListener {
	public final RingDefense activity;
	public final Campaign campaign;

	public CampaignEditor(final RingDefense activity, Campaign campaign) {
		super(activity);
		this.activity = activity;
		this.campaign = campaign;
		// The campaign is loaded before the tabs are added, because the general tab reads its
		// properties while being constructed.
		campaign.load();

		addTabFactory("General", new CampaignGeneralTab(this, activity));
		addTabFactory("Map", new CampaignMapEditor(this, activity));

		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	@Override
	public boolean goBack() {
		// Leaving happens only through the dialog buttons: Leave goes back without saving, Save &
		// Leave writes the XML file first, and Cancel keeps the editor open.
		new AlertDialog.Builder(activity)
				.setTitle("Leave Editor?")
				.setMessage("Do you really want to leave the editor?")
				.setPositiveButton("Leave", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.back();
					}
				})
				.setNeutralButton("Save & Leave", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						campaign.saveXmlFile();
						activity.back();
					}
				})
				.setNegativeButton("Cancel", null)
				.show();
		return false;
	}
}
