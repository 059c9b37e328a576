/*
 * Builds the level editor's save tab as a vertical column of buttons above a multi-line monospace
 * text box. "GET" fills the box with the game serialized to XML, but nothing reads the box back.
 * Each save button calls save(), which writes the game to the level's save file, reloads its
 * campaign and shows a toast. The two test buttons then leave the editor for the preparation
 * screen or start the game directly.
 */
package de.pelretia.ringdefense.levelEditor;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import de.pelretia.ringdefense.RingDefense;
import de.pelretia.ringdefense.models.XMLWriterRingDefenseGame;

@SuppressLint("ViewConstructor")
public class SaveTab extends LevelEditorTab {
	
	public SaveTab(final LevelEditor editor, final RingDefense activity) {
		super(editor, activity);
		setOrientation(LinearLayout.VERTICAL);
		final EditText et = new EditText(activity);
		// These calls allow several lines of text to be entered and shown in the box.
		et.setInputType(EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE);
		et.setLines(10);
		et.setSingleLine(false);
		et.setTypeface(Typeface.MONOSPACE);
		Button getButton = new Button(activity);
		getButton.setText("GET");
		getButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				et.setText(new XMLWriterRingDefenseGame(editor.game).getXml());
			}
		});
		addView(getButton);
		Button save = new Button(activity);
		save.setText("Save");
		save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				save(editor, activity);
			}
		});
		addView(save);
		Button saveAndTest = new Button(activity);
		saveAndTest.setText("Save & Test");
		saveAndTest.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving comes first, so the campaign has been reloaded from the new file before
				// the preparation screen opens.
				save(editor, activity);
				activity.showPreparation(editor.level);
			}
		});
		addView(saveAndTest);
		Button saveAndQuickTest = new Button(activity);
		saveAndQuickTest.setText("Save & QuickTest");
		saveAndQuickTest.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				save(editor, activity);
				activity.showGame(editor.level.getGame(true, false, null));
			}
		});
		addView(saveAndQuickTest);
		addView(et);
	}
	
	/**
	 * Writes the file and then reloads the campaign, so campaign data reflects the level just
	 * saved.
	 */
	private void save(LevelEditor editor, RingDefense activity) {
		editor.game.saveXmlFile(editor.level.saveFile);
		editor.level.campaign.load();
		Toast.makeText(activity, "Level Saved.", Toast.LENGTH_SHORT).show();
	}

}
