package de.pelretia.ringdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TableRow;
import android.widget.TextView;

import de.pelretia.ringdefense.level.Campaign;
import de.pelretia.ringdefense.level.Level;
import de.pelretia.ringdefense.levelEditor.CampaignEditor;
import de.pelretia.ringdefense.levelEditor.LevelEditor;
import de.pelretia.ringdefense.levelEditor.WavesEditor;
import de.pelretia.ringdefense.models.SquareType;
import de.pelretia.ringdefense.models.Wave;


import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

/** Helpers for the editor tests: the way from the main menu to the campaign and level editors. */
public abstract class EditorAppTest extends AppTest {

	/** Starts the app and opens the main menu's "Level Editor" after its "Beta" notice. */
	protected void editorMenu() {
		start("Alice");
		click(button("Level Editor"));
		assertEquals("Beta", dialogTitle());
		dialogButton(DialogInterface.BUTTON_POSITIVE);
	}

	/** "Create New" in the editor menu, with this name. */
	protected void createCampaign(String name) {
		click(button("Create New"));
		assertEquals("Create Campaign", dialogTitle());
		type(name);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
	}

	/** Taps the campaign in the editor menu and picks the item of its dialog. */
	protected void campaignItem(String campaign, String item) {
		click(button(campaign));
		assertEquals("Campaign " + campaign, dialogTitle());
		dialogItem(item);
	}

	/** From the start: a new campaign of this name, opened in the campaign editor. */
	protected CampaignEditor campaignEditor(String name) {
		editorMenu();
		createCampaign(name);
		campaignItem(name, "Edit");
		return (CampaignEditor) screen();
	}

	/** From the start: a campaign with one new level, opened in the level editor. */
	protected LevelEditor levelEditor(String campaign, String level) {
		CampaignEditor editor = campaignEditor(campaign);
		tab(editor, "Map");
		createLevel(level);
		tapLevel(editor, editor.campaign.levels.get(0));
		dialogItem("Edit");
		return (LevelEditor) screen();
	}

	/** "Create Level" on the campaign editor's Map tab. */
	protected void createLevel(String name) {
		click(textButton("Create Level"));
		assertEquals("Create Level", dialogTitle());
		type(name);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
	}

	/** Taps the level's middle on the campaign editor's map. */
	protected void tapLevel(CampaignEditor editor, Level l) {
		View map = campaignMap(editor);
		int size = (Integer) get(map, "squareSize");
		tap(map, (l.x + l.width / 2) * size + size / 2 - (Integer) get(map, "scrollX"),
				(l.y + l.height / 2) * size + size / 2 - (Integer) get(map, "scrollY"));
	}

	protected View campaignMap(CampaignEditor editor) {
		return inner(editor, "CampaignMapEditor$MapView");
	}

	/** The shown view of the class with this name (inner classes as Outer$Inner). */
	protected View inner(View root, String className) {
		for (View v : all(root, View.class))
			if (v.getClass().getName().endsWith("." + className) && v.isShown())
				return v;
		throw new AssertionError("no " + className);
	}

	/** Picks the tab by clicking its label. */
	protected static void tab(TabHost host, String label) {
		for (int i = 0; i < host.getTabWidget().getTabCount(); i++) {
			View indicator = host.getTabWidget().getChildTabViewAt(i);
			for (TextView t : all(indicator, TextView.class)) {
				if (t.getText().toString().trim().equals(label)) {
					click(indicator);
					assertEquals(label, host.getCurrentTabTag());
					return;
				}
			}
		}
		throw new AssertionError("no tab " + label);
	}

	/** The shown plain button with this text. */
	protected Button textButton(String text) {
		for (Button b : all(app.getWindow().getDecorView(), Button.class))
			if (text.equals(b.getText().toString()) && b.isShown())
				return b;
		throw new AssertionError("no button " + text);
	}

	/** A drag with the finger from one point of the view to another, in this many moves. */
	protected static void drag(View v, float x0, float y0, float x1, float y1, int moves) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= moves; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / moves, y0 + (y1 - y0) * i / moves, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * moves + 10, MotionEvent.ACTION_UP, x1, y1, 0));
		idle();
	}

	/** Presses and releases a hardware key. */
	protected void key(int code) {
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle();
	}

	protected static File campaignDir(String name) {
		return new File(FileHelper.ugcPath, "campaigns" + File.separator + name);
	}

	protected static String read(File f) throws Exception {
		assertTrue(f + " exists", f.exists());
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	/** The campaign as the app reads it back from its folder. */
	protected static Campaign readBack(String name) {
		return Campaign.getCampaign(FileHelper.Location.ucg, "campaigns" + File.separator + name, Player.editor).load();
	}

	/** The label of an editor row ("Name: " and so on) on the shown tab. */
	protected static TextView label(View root, String name) {
		for (TableRow row : all(root, TableRow.class))
			if (row.isShown() && row.getChildAt(0) instanceof TextView
					&& ((TextView) row.getChildAt(0)).getText().toString().equals(name + ": "))
				return (TextView) row.getChildAt(0);
		throw new AssertionError("no row " + name);
	}

	/** The view that edits the value of the row with this label. */
	protected static View value(View root, String name) {
		TableRow row = (TableRow) label(root, name).getParent();
		return row.getChildAt(1);
	}

	/** Picks the map tab's tool (ScrollTool, TowerTool, ...) or square type ('+', '.', ...). */
	protected void mapTool(LevelEditor editor, Object tool) {
		for (View v : all(editor, View.class)) {
			String name = v.getClass().getName();
			if (name.endsWith("MapEditor$ToolButton") && get(v, "tool").toString().equals(tool)
					|| name.endsWith("MapEditor$SquareTypeButton") && tool.equals(((SquareType) get(v, "st")).symbol)) {
				click(v);
				return;
			}
		}
		throw new AssertionError("no tool " + tool);
	}

	/** On the Map tab: a tower on the square (x, y), named by the symbol. */
	protected void tower(LevelEditor editor, int x, int y, String symbol) {
		tab(editor, "Map");
		mapTool(editor, "TowerTool");
		tapSquare(editor, x, y);
		mapTool(editor, "SymbolTool");
		tapSquare(editor, x, y);
		inDialog(EditText.class).setText(symbol);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
	}

	/** Taps the square (x, y) on the level editor's map; -1 and width are the border. */
	protected void tapSquare(LevelEditor editor, int x, int y) {
		View map = inner(editor, "MapEditor$MapView");
		int size = (Integer) get(map, "squareSize");
		tap(map, (x + 1) * size + size / 2 - (Integer) get(map, "scrollX"),
				(y + 1) * size + size / 2 - (Integer) get(map, "scrollY"));
	}

	/** The cell of the waves table that shows this field of the wave. */
	@SuppressWarnings("unchecked")
	protected static TextView cell(LevelEditor editor, Wave wave, String field) throws Exception {
		WavesEditor waves = all(editor, WavesEditor.class).get(0);
		return ((HashMap<Wave, HashMap<Field, TextView>>) get(waves, "views")).get(wave).get(Wave.class.getField(field));
	}

	/** The first view of this class in the shown dialog's own view. */
	protected static <T> T inDialog(Class<T> type) {
		return all(shadowOf((AlertDialog) dialog()).getView(), type).get(0);
	}

	/** Ticks "active" in a wave value's dialog, so that the wave keeps the value. */
	protected static void active() {
		CheckBox active = inDialog(CheckBox.class);
		assertEquals("active", active.getText().toString());
		if (!active.isChecked())
			click(active);
	}
}
