/*
 * Builds the campaign's general-settings tab: a scrollable table with one row per editable
 * campaign property. Each row has a tappable label followed by the editor view supplied for that
 * property. A Save button below the table writes the campaign XML file.
 */
package de.pelretia.ringdefense.levelEditor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import de.pelretia.ringdefense.RingDefense;
import de.pelretia.ringdefense.level.Campaign;
import de.pelretia.util.gui.builder.ButtonBuilder;
import de.pelretia.util.gui.builder.ScrollViewBuilder;
import de.pelretia.util.gui.builder.TableLayoutBuilder;
import de.pelretia.util.gui.builder.TableRowBuilder;
import de.pelretia.util.gui.builder.TextViewBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

@SuppressLint("ViewConstructor")
public class CampaignGeneralTab extends CampaignEditorTab {
	public CampaignGeneralTab(final CampaignEditor editor, final RingDefense activity) {
		super(editor, activity);
		setOrientation(LinearLayout.VERTICAL);

		// The map's iteration order sets the row order, since a LinkedHashMap keeps insertion
		// order.
		LinkedHashMap<GameEditable, View> views = GameEditable.Helper.getViews(activity, Campaign.class, editor.campaign);
		TableLayout tab = new TableLayoutBuilder(activity)
				.addToFilled(new ScrollViewBuilder(activity).addTo(this), false, false);

		for (final Map.Entry<GameEditable, View> e : views.entrySet()) {
			TableRow row = new TableRowBuilder(activity).addToFilled(tab, false, false);
			TextView label = new TextViewBuilder(activity).setTextLarge().setText(e.getKey().name() + ": ").getView();
			row.addView(label, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
			// Tapping a label opens a dialog showing the property's explanation, which
			// explanation() gives as a string resource looked up through the activity's resources.
			label.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(activity)
					.setTitle(e.getKey().name())
					.setMessage(activity.getResources().getText(e.getKey().explanation()))
					.setPositiveButton("OK", null)
					.show();
				}
			});
			row.addView(e.getValue(), new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
		}
		
		// Saving here leaves the editor open and only confirms with a short toast.
		new ButtonBuilder(activity).setText("Save").setGravity(Gravity.CENTER)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						editor.campaign.saveXmlFile();
						Toast.makeText(activity, "Campaign Saved.", Toast.LENGTH_SHORT).show();
					}
				})
				.addToFilled(this, false, false);
	}
}
