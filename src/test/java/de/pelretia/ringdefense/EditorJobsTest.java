/*
 * Each test drives the campaign or level editor through its views, using the click, dialog and
 * lookup helpers of EditorAppTest, and then checks the result in two places: the on-screen views,
 * and what was written to disk. Saved state is read from the campaign folder as text, through
 * readBack, or through level.getGame(false, true, null), and that is done after a "Save" click or
 * after leaving an editor with the back key. Leaving offers three buttons: negative stays in the
 * editor, positive leaves without saving, and neutral saves and leaves. The final tests play the
 * edited level, waiting for the game loop, to show that the editor's output is a playable level.
 */
package de.pelretia.ringdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import de.pelretia.ringdefense.gui.ColorPickerView;
import de.pelretia.ringdefense.gui.GameView;
import de.pelretia.ringdefense.gui.LinesTextView;
import de.pelretia.ringdefense.gui.layers.ControllLayer;
import de.pelretia.ringdefense.gui.preparation.PreparationView;
import de.pelretia.ringdefense.level.Campaign;
import de.pelretia.ringdefense.level.Level;
import de.pelretia.ringdefense.levelEditor.CampaignEditor;
import de.pelretia.ringdefense.levelEditor.LevelEditor;
import de.pelretia.ringdefense.models.Field;
import de.pelretia.ringdefense.models.GameMode;
import de.pelretia.ringdefense.models.buildings.Base;
import de.pelretia.ringdefense.models.buildings.Building;
import de.pelretia.ringdefense.models.buildings.Factory;
import de.pelretia.ringdefense.models.buildings.Generator;
import de.pelretia.ringdefense.models.buildings.Tower;
import de.pelretia.ringdefense.models.buildings.Trap;
import de.pelretia.ringdefense.models.buildings.Wall;
import de.pelretia.ringdefense.models.RingComponent;
import de.pelretia.ringdefense.models.RingConfig;
import de.pelretia.ringdefense.models.RingDefenseGame;
import de.pelretia.ringdefense.models.Wave;
import de.pelretia.ringdefense.menu.LevelSelectionView;
import de.pelretia.ringdefense.menu.Menu;
import de.pelretia.ringdefense.painter.WavePainter;
import de.pelretia.util.graphics.Colors;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** One test a job of the campaign and level editors, each started from the main menu. */
public class EditorJobsTest extends EditorAppTest {

	@Test
	public void createCampaign() throws Exception {
		// Starts the app and opens the editor menu, confirming the beta notice, before any
		// campaign exists.
		editorMenu();
		createCampaign("Castle");
		// A valid name closes the create dialog without leaving an error dialog open.
		assertNull(dialog());
		assertTrue(read(new File(campaignDir("Castle"), "campaign.xml")).contains("name=\"Castle\""));
		assertNotNull(button("Castle"));
	}

	/**
	 * Renaming moves the campaign's folder, so the old one must be gone and the new one must load
	 * under the new name. Deleting then asks for confirmation, and afterwards only "Create New" is
	 * left in the menu.
	 */
	@Test
	public void renameAndDeleteCampaign() throws Exception {
		editorMenu();
		createCampaign("Castle");
		campaignItem("Castle", "Rename");
		assertEquals("Rename Campaign", dialogTitle());
		type("Fortress");
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertFalse(campaignDir("Castle").exists());
		assertEquals("Fortress", readBack("Fortress").name);
		assertNull(button("Castle"));

		campaignItem("Fortress", "Delete");
		assertEquals("Do you really want to delete campaign \"Fortress\"?", dialogMessage());
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertFalse(campaignDir("Fortress").exists());
		assertNull(button("Fortress"));
		assertNotNull(button("Create New"));
	}

	@Test
	public void campaignEditorGeneralTabSavesTheCampaignsFields() throws Exception {
		// Opens a fresh campaign in the editor, which starts on its General tab with one editable
		// row per field.
		CampaignEditor editor = campaignEditor("Castle");
		tab(editor, "General");
		// Tapping a row's label opens its help text in a dialog rather than editing the value.
		click(label(editor, "Author"));
		assertEquals("Author", dialogTitle());
		assertEquals(app.getText(R.string.editHelpCampaignAuthor), dialogMessage());
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		// The name is set by renaming and is shown here as plain text, not as an EditText.
		assertFalse(value(editor, "Name") instanceof EditText);
		((EditText) value(editor, "Author")).setText("Bob");
		((EditText) value(editor, "Version")).setText("V2.1");

		click(value(editor, "Color"));
		assertEquals("Choose Color", dialogTitle());
		// The picker is laid out in the dialog's window, so its height is known only after the
		// dialog is shown.
		ColorPickerView picker = all(dialog().getWindow().getDecorView(), ColorPickerView.class).get(0);
		int h = picker.getHeight();
		assertTrue(h > 0);
		// the left arc sets full saturation, then the hue ring below the middle a yellowish green
		tap(picker, picker.getWidth() / 2 - 0.7f * h * 0.81f, h / 2 - 0.7f * h * 0.59f);
		tap(picker, picker.getWidth() / 2, h / 2 + 0.4f * h);
		// The colour is read back from the picker itself, so the check below does not depend on
		// exact tap maths.
		int picked = picker.getColor();
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Colors.getHtmlString(picked), ((TextView) value(editor, "Color")).getText().toString());

		// Nothing reaches campaign.xml before Save; readBack then loads it fresh from the folder.
		click(textButton("Save"));
		Campaign saved = readBack("Castle");
		assertEquals("Bob", saved.author);
		assertEquals("V2.1", saved.version);
		assertEquals(picked, saved.color);
		// Green at full strength, blue at zero and red below full pins the pick to the
		// yellow-green part of the hue ring.
		assertTrue(Color.green(picked) == 255 && Color.red(picked) < 255 && Color.blue(picked) == 0);
	}

	@Test
	public void campaignEditorMapTabCreatesPlacesAndOffersLevels() throws Exception {
		// A new campaign has no levels, so the level created below is the first one, at index 0,
		// and gets id 1.
		CampaignEditor editor = campaignEditor("Castle");
		tab(editor, "Map");
		createLevel("First");
		assertNull(dialog());
		Level level = editor.campaign.levels.get(0);
		assertEquals(1, level.levelId);
		assertTrue(read(new File(campaignDir("Castle"), "First.xml")).contains("name=\"First\""));

		View map = campaignMap(editor);
		int size = (Integer) get(map, "squareSize");
		// The centre of the level's middle square in view pixels, counted without scroll; a fresh
		// map is expected unscrolled here.
		float x = (level.width / 2 + .5f) * size, y = (level.height / 2 + .5f) * size;
		// the moves are longer than the touch slop: the level follows the finger square by square
		drag(map, x, y, x + 10 * size, y + 6 * size, 2);
		assertEquals(10, level.x);
		assertEquals(6, level.y);
		// A drag moves the level and does not open the level's dialog the way a tap does.
		assertNull(dialog());

		tapLevel(editor, level);
		// A new level starts with one wave, which the dialog title counts.
		assertEquals("First: 1 waves", dialogTitle());
		ListAdapter items = ((AlertDialog) dialog()).getListView().getAdapter();
		List<Object> offered = new ArrayList<Object>();
		for (int i = 0; i < items.getCount(); i++)
			offered.add(items.getItem(i));
		// Compares the dialog's items by position, so both their order and the closing "Cancel"
		// are checked.
		assertEquals(Arrays.asList("Edit", "Rename", "(Dis)connect", "Delete", "Cancel"), offered);
	}

	@Test
	public void leavingTheCampaignEditor() throws Exception {
		CampaignEditor editor = campaignEditor("Castle");
		((EditText) value(editor, "Author")).setText("Bob");
		key(KeyEvent.KEYCODE_BACK);
		assertEquals("Leave Editor?", dialogTitle());
		// Negative keeps the editor open with its unsaved edits.
		dialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertSame(editor, screen());

		key(KeyEvent.KEYCODE_BACK);
		// Positive leaves without saving, so the author stays at the "NoName" that a new campaign
		// gets.
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(screen() instanceof Menu);
		assertEquals("NoName", readBack("Castle").author);

		click(button("Level Editor"));
		campaignItem("Castle", "Edit");
		editor = (CampaignEditor) screen();
		((EditText) value(editor, "Author")).setText("Bob");
		key(KeyEvent.KEYCODE_BACK);
		// Neutral saves before leaving, so the author written in the editor is the one read back
		// from disk.
		dialogButton(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(screen() instanceof Menu);
		assertEquals("Bob", readBack("Castle").author);
	}

	@Test
	public void levelEditorGeneralTabEditsTheLevelsFields() throws Exception {
		// Builds a campaign with one level and opens that level in the level editor.
		LevelEditor editor = levelEditor("Castle", "First");
		tab(editor, "General");
		click(label(editor, "Can build towers"));
		assertEquals(app.getText(R.string.editHelpGameCanBuildTower), dialogMessage());
		dialogButton(DialogInterface.BUTTON_POSITIVE);

		click(value(editor, "Default Mode"));
		dialogItem("Time_Trial");
		click(value(editor, "Unlock Modes"));
		assertEquals("Choose Modes", dialogTitle());
		// The modes dialog's item index is the mode's ordinal minus one; the saved unlockModes of
		// "Anger" confirms the pick.
		shadowOf((AlertDialog) dialog()).clickOnItem(GameMode.Anger.ordinal() - 1);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		click(value(editor, "Gold Requirements"));
		assertEquals("Requirement", dialogTitle());
		View form = dialog().getWindow().getDecorView();
		// The requirement form has two fields: the description first, the value second.
		all(form, EditText.class).get(0).setText("Kill fast");
		all(form, EditText.class).get(1).setText("20");
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		// Clicking the value toggles it, so towers become unbuildable while lasers keep their
		// default and stay buildable.
		click(value(editor, "Can build towers"));
		((EditText) value(editor, "Starting Energy")).setText("250");
		((EditText) value(editor, "Max Energy")).setText("3000.5");
		((EditText) value(editor, "Tip")).setText("Build early");

		tab(editor, "Test & Save");
		click(textButton("Save"));
		// getGame with false reads the level back from its saved file, not from the editor's game.
		RingDefenseGame saved = editor.level.getGame(false, true, null);
		assertEquals(GameMode.Time_Trial, saved.mode);
		assertEquals("Anger", saved.unlockModes);
		assertEquals("Kill fast", saved.goldReq.description);
		assertEquals("20", saved.goldReq.value);
		assertFalse(saved.canBuildTower);
		assertTrue(saved.canBuildLaser);
		assertEquals(250, saved.startEnergy);
		assertEquals(3000.5, saved.maxEnergy, 0);
		assertEquals("Build early", saved.tip);
	}

	@Test
	public void levelEditorMapTabToolsChangeTheMap() {
		// Each tool is picked and then applied with a tap; tapSquare shifts by one square, because
		// column and row -1 are the border.
		LevelEditor editor = levelEditor("Castle", "First");
		tab(editor, "Map");
		Field field = editor.game.field;
		mapTool(editor, "TowerTool");
		tapSquare(editor, 0, 0);
		mapTool(editor, "LaserTool");
		tapSquare(editor, 1, 0);
		mapTool(editor, "GeneratorTool");
		tapSquare(editor, 2, 0);
		mapTool(editor, "BaseTool");
		tapSquare(editor, 7, 0);
		mapTool(editor, "FactoryTool");
		// The factory sits on the border, at column -1, outside the playing field.
		tapSquare(editor, -1, 8);
		mapTool(editor, "TrapTool");
		tapSquare(editor, 1, 4);
		// a wall may not cut the only path: a detour of path squares comes first
		mapTool(editor, '.');
		for (int x = 3; x <= 5; x++)
			tapSquare(editor, x, 3);
		assertEquals('.', field.getSquare(4, 3).type.symbol);
		mapTool(editor, "WallTool");
		tapSquare(editor, 4, 4);
		// Keeps a reference to the laser so that its absence from the tower's neighbours can be
		// checked after clearing.
		Building laser = field.getSquare(1, 0).building;
		mapTool(editor, "ClearTool");
		tapSquare(editor, 1, 0);
		// Issue 18, find 18: the tower beside it no longer counts the cleared laser as a neighbour.
		assertFalse(Arrays.asList(field.getSquare(0, 0).building.neighbours).contains(laser));
		mapTool(editor, "ScrollTool");
		View map = inner(editor, "MapEditor$MapView");
		int size = (Integer) get(map, "squareSize");
		// The map must be wider than the view, or a scroll could not move it.
		assertTrue(map.getWidth() < 12 * size);
		// A three-square drag to the left; scrollX is capped at 12 squares minus the view width,
		// so a drag longer than the spare width stops at its edge.
		drag(map, 6 * size, 3 * size, 3 * size, 3 * size, 3);
		assertEquals(Math.min(3 * size, 12 * size - map.getWidth()), get(map, "scrollX"));
		// With ScrollTool picked, a tap (now offset by the scroll) must not place anything, which
		// the null check on (2, 1) confirms.
		tapSquare(editor, 2, 1);

		assertTrue(field.getSquare(0, 0).building instanceof Tower);
		assertNull(field.getSquare(1, 0).building);
		assertTrue(field.getSquare(2, 0).building instanceof Generator);
		assertNull(field.getSquare(2, 1).building);
		assertTrue(field.getSquare(7, 0).building instanceof Base);
		assertTrue(field.getSquare(-1, 8).building instanceof Factory);
		assertTrue(field.getSquare(1, 4).building instanceof Trap);
		assertTrue(field.getSquare(4, 4).building instanceof Wall);
		// The editor gives the base and the factory these symbols by itself; no symbol was typed
		// for them.
		assertEquals("c", field.getSquare(7, 0).building.symbol);
		assertEquals("d", field.getSquare(-1, 8).building.symbol);
	}

	@Test
	public void levelEditorMenuKeyResizesAndSavesTheLevel() throws Exception {
		// The menu key reaches the editor because the Activity sends it to screens with options.
		LevelEditor editor = levelEditor("Castle", "First");
		tab(editor, "Map");
		key(KeyEvent.KEYCODE_MENU);
		dialogItem("Resize");
		assertEquals("Resize Level", dialogTitle());
		View form = shadowOf((AlertDialog) dialog()).getView();
		all(form, SeekBar.class).get(0).setProgress(15);
		all(form, SeekBar.class).get(1).setProgress(3);
		// The size label reads 20x8 with the width slider at 15 and the height slider at 3, so
		// each slider shows its value plus 5.
		assertEquals("20x8", inDialog(TextView.class).getText().toString());
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		// The resize is applied right away to both the editor's game field and the level, and is
		// also saved.
		assertEquals(20, editor.game.field.width);
		assertEquals(20, editor.level.width);
		Field saved = editor.level.getGame(false, true, null).field;
		assertEquals(20, saved.width);
		assertEquals(8, saved.height);
	}

	@Test
	public void levelEditorWavesTabCreatesDeletesAndEditsWaves() throws Exception {
		LevelEditor editor = levelEditor("Castle", "First");
		tab(editor, "Waves");
		click(textButton("Create"));
		assertEquals("Create Waves", dialogTitle());
		// Starting from the one wave that a new level has, a slider at 2 leaves four waves in all.
		inDialog(SeekBar.class).setProgress(2);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		List<Wave> waves = editor.game.waves;
		assertEquals(4, waves.size());
		Wave second = waves.get(1);
		List<Button> deletes = new ArrayList<Button>();
		for (Button b : all(editor, Button.class))
			if (b.getText().toString().equals("Delete"))
				deletes.add(b);
		// The second Delete button removes the second wave, so three remain and that wave object
		// is gone.
		click(deletes.get(1));
		assertEquals(3, waves.size());
		assertFalse(waves.contains(second));

		Wave first = waves.get(0);
		click(cell(editor, first, "count"));
		assertEquals("Wave 1: Count", dialogTitle());
		// Without ticking "active" the wave would not keep the value entered in the dialog.
		active();
		inDialog(SeekBar.class).setProgress(4);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		click(cell(editor, first, "delay"));
		assertEquals("Wave 1: Delay", dialogTitle());
		active();
		inDialog(EditText.class).setText("2.5");
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		click(cell(editor, first, "sleep"));
		assertNotNull("Sleep's slider opens", dialog());
		assertEquals("Wave 1: Sleep", dialogTitle());
		active();
		inDialog(SeekBar.class).setProgress(500);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		// The count slider at 4 shows 5, so the count is the slider value plus one.
		assertEquals("5", cell(editor, first, "count").getText().toString());
		assertEquals(2.5f, first.delay, 0);
		assertEquals(500f, first.sleep, 0);

		tab(editor, "Test & Save");
		click(textButton("Save"));
		// waves without own values are written only as the last wave's number
		RingDefenseGame saved = editor.level.getGame(false, true, null);
		assertEquals(3, saved.getWaveCount());
		assertEquals(5, saved.waves.get(0).count);
		assertEquals(2.5f, saved.waves.get(0).delay, 0);
		assertEquals(500f, saved.waves.get(0).sleep, 0);
	}

	@Test
	public void levelEditorRingsTabSetsColoursAndStartingRings() throws Exception {
		// A tower named t is placed on the map first; the Rings tab's tray can then name it as
		// "Building t".
		LevelEditor editor = levelEditor("Castle", "First");
		// a tower named t on the map can hold a starting ring
		tower(editor, 0, 0, "t");

		tab(editor, "Rings");
		click(textButton("Selected: Random"));
		dialogItem("Chain");
		assertNotNull(textButton("Selected: Chain"));
		for (CheckBox c : all(editor, CheckBox.class))
			if (c.getText().toString().equals("Can create Poison rings"))
				click(c);
		// The first ring gets its component changed to Bleed and a second level added, which
		// starts as Random; it is then placed in building t. The second ring is removed again by
		// the last Delete button.
		click(textButton("Add ring"));
		click(textButton("Random"));
		dialogItem("Bleed");
		click(textButton("Add Level"));
		click(textButton("Tray"));
		dialogItem("Building t");
		click(textButton("Add ring"));
		assertEquals(2, editor.game.ringConfig.rings.size());
		// The reduce keeps the last Delete button, which belongs to the ring added last.
		click(all(editor, Button.class).stream().filter(b -> b.getText().toString().equals("Delete")).reduce((a, b) -> b).get());

		tab(editor, "Test & Save");
		click(textButton("Save"));
		RingConfig saved = editor.level.getGame(false, true, null).ringConfig;
		assertEquals("Chain", saved.selected);
		// Clicking the Poison checkbox locks that component, while Bleed, which is used by a ring,
		// stays unlocked.
		assertTrue(saved.lockedComponents[RingComponent.Poison.ordinal()]);
		assertFalse(saved.lockedComponents[RingComponent.Bleed.ordinal()]);
		assertEquals(1, saved.rings.size());
		assertEquals(Arrays.asList(RingComponent.Bleed, RingComponent.Random), saved.rings.get(0).comps);
		assertEquals("t", saved.rings.get(0).building);
	}

	@Test
	public void levelEditorSaveTabShowsSavesAndTestsTheLevel() throws Exception {
		LevelEditor editor = levelEditor("Castle", "First");
		tab(editor, "General");
		((EditText) value(editor, "Tip")).setText("Build early");
		tab(editor, "Test & Save");
		// GET shows the level's XML with unsaved edits, so the tip appears there while the file on
		// disk still lacks it.
		click(textButton("GET"));
		String xml = all(editor, EditText.class).stream().filter(View::isShown).findFirst().get().getText().toString();
		assertTrue(xml, xml.contains("tip=\"Build early\""));
		assertFalse(read(editor.level.saveFile).contains("Build early"));

		click(textButton("Save"));
		assertEquals("Level Saved.", ShadowToast.getTextOfLatestToast());
		assertTrue(read(editor.level.saveFile).contains("tip=\"Build early\""));

		tab(editor, "General");
		((EditText) value(editor, "Tip")).setText("Build late");
		tab(editor, "Test & Save");
		click(textButton("Save & Test"));
		// Save & Test saves, then opens the preparation screen; the back key returns to the same
		// editor instance.
		assertTrue(screen() instanceof PreparationView);
		assertEquals("Build late", editor.level.getGame(false, true, null).tip);
		key(KeyEvent.KEYCODE_BACK);
		assertSame(editor, screen());

		click(textButton("Save & QuickTest"));
		// QuickTest skips the preparation screen and plays the saved level as a normal game, with
		// editing off.
		GameView game = (GameView) screen();
		RingDefenseGame played = (RingDefenseGame) get(game, "game");
		assertSame(editor.level, played.level);
		assertFalse(played.editing);
		assertEquals("Build late", played.tip);
	}

	@Test
	public void aOneWaveLevelIsWonOnlyOnceItsWaveIsCalledAndItsCreepsAreGone() throws Exception {
		LevelEditor editor = levelEditor("Castle", "First");
		// A tower beside the path, with a ring from the start.
		tower(editor, 4, 3, "t");
		tab(editor, "Rings");
		click(textButton("Add ring"));
		click(textButton("Tray"));
		dialogItem("Building t");
		tab(editor, "Test & Save");
		click(textButton("Save & QuickTest"));
		View view = screen();
		RingDefenseGame game = (RingDefenseGame) get(view, "game");
		// The level keeps the single wave that it was created with.
		assertEquals(1, game.waves.size());
		ControllLayer controls = game.controllLayer;
		// Waits until the game has run and the control layer has laid out its wave and extreme
		// buttons, since taps before that would miss them.
		waitFor(() -> game.time > 50 && controls.waves.width < 10000 && controls.extreme.width < 10000);
		assertFalse(game.finished);

		// The ring kills at its first hit; creeps that get through cost nothing.
		game.cheatUnlimitedDamage = true;
		game.cheatCannotDie = true;
		// Tapping the first wave's button calls the wave and starts the game.
		tap(view, controls.firstWaveX + WavePainter.waveWidth / 2f, controls.waves.y + controls.waves.height / 2f);
		assertTrue(game.started);
		tap(view, controls.extreme.x + controls.extreme.width / 2f, controls.extreme.y + controls.extreme.height / 2f);
		// The game is won only after the single wave has been called and all its creeps are gone.
		waitFor(() -> game.finished, 90000);
		assertTrue(game.won);
		assertTrue(game.creeps.isEmpty());
	}

	@Test
	public void leavingTheLevelEditor() throws Exception {
		LevelEditor editor = levelEditor("Castle", "First");
		// The screens stack holds [menu, campaign editor, level editor], so index 1 is the
		// campaign editor.
		CampaignEditor campaignEditor = (CampaignEditor) ((List<?>) get(app, "screens")).get(1);
		((EditText) value(editor, "Tip")).setText("Build early");
		key(KeyEvent.KEYCODE_BACK);
		assertEquals("Leave Editor?", dialogTitle());
		dialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertSame(editor, screen());

		key(KeyEvent.KEYCODE_BACK);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertSame(campaignEditor, screen());
		// Leaving without saving writes nothing, so the saved level still has no tip.
		assertNull(editor.level.getGame(false, true, null).tip);

		tapLevel(campaignEditor, editor.level);
		dialogItem("Edit");
		editor = (LevelEditor) screen();
		((EditText) value(editor, "Tip")).setText("Build early");
		key(KeyEvent.KEYCODE_BACK);
		dialogButton(DialogInterface.BUTTON_NEUTRAL);
		assertSame(campaignEditor, screen());
		// Neutral saved the level before returning to the same campaign editor.
		assertEquals("Build early", editor.level.getGame(false, true, null).tip);
	}

	@Test
	public void aSavedOwnCampaignIsListedAndPlayed() throws Exception {
		LevelEditor editor = levelEditor("Castle", "First");
		// The level is marked as the campaign's starting map, then each editor is left with
		// neutral, which saves it.
		click(value(editor, "Starting Map"));
		key(KeyEvent.KEYCODE_BACK);
		dialogButton(DialogInterface.BUTTON_NEUTRAL);
		key(KeyEvent.KEYCODE_BACK);
		dialogButton(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(screen() instanceof Menu);
		click(button("Play"));
		// The play menu fills its campaign list later, so the test waits for the campaign's button
		// to appear.
		waitFor(() -> button("Castle") != null);
		assertTrue(all(screen(), LinesTextView.class).stream().anyMatch(t -> "My Campaigns".equals(get(t, "text"))));
		click(button("Castle"));
		waitFor(() -> !all(screen(), LevelSelectionView.class).isEmpty());
		LevelSelectionView map = all(screen(), LevelSelectionView.class).get(0);
		Object selection = get(map, "levelSelection");
		// the map is laid out on its first frame, which the host draws before any touch
		map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
		Level level = ((Campaign) get(selection, "campaign")).levels.get(0);
		float[] xy = { level.arcPainter.x, level.arcPainter.y };
		((Matrix) get(selection, "matrix")).mapPoints(xy);
		tap(map, xy[0], xy[1]);
		assertTrue(screen() instanceof PreparationView);
		click(button("Play"));
		RingDefenseGame game = (RingDefenseGame) get(screen(), "game");
		// The game is the saved level, for the player who is selected in the app.
		assertEquals("First", game.level.file);
		assertSame(Player.selected, game.campaign.player);
	}
}
