/*
 * Tests the level editor's rules against real campaign folders. Names are checked for validity and
 * for clashes with the folder or file they map to. Level ids only grow and are never given twice.
 * A connection between two levels is stored on one side only. Resizing a field clips or pads the
 * map, and each change survives a write and a read back. Most tests reload through readBack, so
 * their asserts check the XML files rather than memory; some drive the editor's screens with taps,
 * drags and dialogs, others call Campaign and Field directly.
 */
package de.pelretia.ringdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import de.pelretia.ringdefense.level.Campaign;
import de.pelretia.ringdefense.level.Level;
import de.pelretia.ringdefense.levelEditor.CampaignEditor;
import de.pelretia.ringdefense.levelEditor.LevelEditor;
import de.pelretia.ringdefense.models.Field;
import de.pelretia.ringdefense.models.RingDefenseGame;
import de.pelretia.ringdefense.models.buildings.Base;
import de.pelretia.ringdefense.models.buildings.Factory;
import de.pelretia.ringdefense.models.buildings.Tower;
import de.pelretia.ringdefense.models.buildings.Wall;

import org.junit.Test;

import java.io.File;

/** The rules the editor jobs rest on: names, level ids, connections, resizing, the XML files. */
public class EditorRulesTest extends EditorAppTest {

	/**
	 * Starts a session as "Alice" and creates the campaign as the editor player; null means no
	 * error message. It returns the campaign as read back from disk, so each test starts from the
	 * saved state.
	 */
	private Campaign campaign(String name) {
		start("Alice");
		assertNull(Campaign.createCampaign(name, Player.editor));
		return readBack(name);
	}

	@Test
	public void campaignNamesMustGiveAFreeFolderName() throws Exception {
		editorMenu();
		// "---" holds no letter, digit or underscore, so no folder name can be formed and the
		// dialog shows the invalid-name error.
		createCampaign("---");
		assertEquals("Could not create campaign", dialogTitle());
		assertEquals("Invalid name for a campaign.", dialogMessage());
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		createCampaign("Castle");
		// only letters, digits and _ make the folder's name
		createCampaign("Cas-tle");
		// "Cas-tle" reduces to the folder Castle, which already exists, so the clash is reported
		// even though the shown names differ.
		assertEquals("A campaign with this name already exists.", dialogMessage());

		Campaign castle = readBack("Castle");
		// Fort is created directly so that renaming Castle to "F-ort", whose folder is Fort,
		// clashes.
		assertNull(Campaign.createCampaign("Fort", Player.editor));
		assertEquals("A campaign with this name already exists.", castle.rename("F-ort"));
		assertEquals("Invalid name for a campaign.", castle.rename("-"));
		// The failed renames left the Castle folder and its campaign.xml in place.
		assertTrue(new File(campaignDir("Castle"), "campaign.xml").exists());
		// the same folder under another spelling only changes the shown name
		assertNull(castle.rename("Castle-"));
		// Reading back under the folder name "Castle" proves the rename to "Castle-" kept the
		// folder and saved only the new shown name.
		assertEquals("Castle-", readBack("Castle").name);
	}

	@Test
	public void levelNamesMustGiveAFreeFileName() throws Exception {
		Campaign c = campaign("Castle");
		assertEquals("Invalid name for a level.", c.createLevel("-"));
		assertNull(c.createLevel("First"));
		assertNull(c.createLevel("Second"));
		// "Fir-st" would need the file First.xml, which is taken, so the clash is found through
		// the file name.
		assertEquals("A level with this name already exists.", c.createLevel("Fir-st"));
		Level first = c.levels.get(0);
		// Renaming follows the same two rules as creating: "--" gives no file name, and "Second"
		// is taken.
		assertEquals("Invalid name for a level.", c.renameLevel(first, "--"));
		assertEquals("A level with this name already exists.", c.renameLevel(first, "Second"));

		assertNull(c.renameLevel(first, "Opening"));
		// A successful rename moves the level's file, so the old First.xml is gone.
		assertFalse(new File(c.directory, "First.xml").exists());
		Campaign saved = readBack("Castle");
		assertEquals("Opening", saved.levels.get(0).file);
		// The level id stays with the level across a rename, so connections by id still hold.
		assertEquals(first.levelId, saved.levels.get(0).levelId);
		assertEquals("Opening", saved.levels.get(0).getGame(false, true, null).name);
	}

	@Test
	public void newLevelsTakeIdsThatAreNeverGivenAgain() {
		Campaign c = campaign("Castle");
		assertNull(c.createLevel("First"));
		assertNull(c.createLevel("Second"));
		Level second = c.levels.get(1);
		// Ids count from 1 in creation order: First has 1, Second 2.
		assertEquals(2, second.levelId);
		c.deleteLevel(second);
		assertFalse(new File(c.directory, "Second.xml").exists());
		// Third gets 3, not the freed 2, and sits at index 1 because deleting Second closed up the
		// list.
		assertNull(c.createLevel("Third"));
		assertEquals(3, c.levels.get(1).levelId);

		Campaign saved = readBack("Castle");
		// maxId is the next id to give, 4 after ids 1 to 3, and it is saved, so Fourth gets 4
		// after the reload.
		assertEquals(4, saved.maxId);
		assertNull(saved.createLevel("Fourth"));
		assertEquals(4, saved.levels.get(2).levelId);
		assertEquals(4, saved.levels.get(2).getGame(false, true, null).levelId);
	}

	@Test
	public void aConnectionIsKeptOnTheLowerIdAndTheNextTapUndoesIt() {
		CampaignEditor editor = campaignEditor("Castle");
		tab(editor, "Map");
		createLevel("First");
		createLevel("Second");
		Level first = editor.campaign.levels.get(0), second = editor.campaign.levels.get(1);
		View map = campaignMap(editor);
		// squareSize, read through reflection, turns map squares into pixels for the drag below.
		int size = (Integer) get(map, "squareSize");
		float x = (second.width / 2 + .5f) * size, y = (second.height / 2 + .5f) * size;
		// Dragging from the middle of Second's tile by 12 squares, in 2 steps, moves it to x 12.
		drag(map, x, y, x + 12 * size, y, 2);
		assertEquals(12, second.x);

		tapLevel(editor, second);
		dialogItem("(Dis)connect");
		tapLevel(editor, first);
		// Tapping the second level completes the connection without another dialog.
		assertNull(dialog());
		// The link was started from Second but is stored only on First, the lower id, and resolved
		// into connectedLevels as the Level object itself.
		assertEquals(1, first.connections.size());
		assertEquals(2, first.connections.get(0).levelId);
		assertTrue(second.connections.isEmpty());
		assertSame(second, first.connectedLevels.get(0));

		// Tapping the same pair again, in either order, removes the link.
		tapLevel(editor, first);
		dialogItem("(Dis)connect");
		tapLevel(editor, second);
		assertTrue(first.connections.isEmpty());

		tapLevel(editor, second);
		dialogItem("(Dis)connect");
		tapLevel(editor, first);
		tapLevel(editor, second);
		// Deleting the level that a link points to also drops the link, both in memory and in the
		// saved file.
		dialogItem("Delete");
		assertEquals("Do you really want to delete this level?\nThis will also save the campaing!", dialogMessage());
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, editor.campaign.levels.size());
		assertTrue(first.connections.isEmpty());
		assertTrue(readBack("Castle").levels.get(0).connections.isEmpty());
	}

	@Test
	public void theCampaignFileKeepsFieldsPositionsAndConnections() {
		Campaign c = campaign("Castle");
		assertNull(c.createLevel("First"));
		assertNull(c.createLevel("Second"));
		c.author = "Bob";
		c.version = "V3";
		c.color = 0xff123456;
		c.levels.get(1).x = 12;
		c.levels.get(1).y = -3;
		// The connection is built by hand with only the target id; reading back resolves it into
		// connectedLevels.
		Level.Connection link = new Level.Connection();
		link.levelId = 2;
		c.levels.get(0).connections.add(link);
		assertNull(c.saveXmlFile());

		Campaign saved = readBack("Castle");
		assertEquals("Castle", saved.name);
		assertEquals("Bob", saved.author);
		assertEquals("V3", saved.version);
		assertEquals(0xff123456, saved.color);
		// Two levels used ids 1 and 2, so the next id to give is 3.
		assertEquals(3, saved.maxId);
		assertEquals("Second", saved.levels.get(1).file);
		assertEquals(12, saved.levels.get(1).x);
		assertEquals(-3, saved.levels.get(1).y);
		assertEquals(10, saved.levels.get(1).width);
		assertSame(saved.levels.get(1), saved.levels.get(0).connectedLevels.get(0));
	}

	@Test
	public void resizingKeepsTheMapWithinTheNewBordersAndIsSavedSo() {
		Campaign c = campaign("Castle");
		assertNull(c.createLevel("First"));
		RingDefenseGame game = c.levels.get(0).getGame(true, true, null);
		Field field = game.field;
		assertTrue(field.build(2, 1, new Tower(), true));
		// Shrinking to 6 by 5 clips the map, yet the factory at (-1, 4), left of the borders,
		// survives with the tower, which makes two buildings.
		field.resize(6, 5);
		assertEquals("\n++++++\n++++++\n++++++\n++++++\n......\n", field.getMapText());
		assertTrue(field.getSquare(-1, 4).building instanceof Factory);
		assertTrue(field.getSquare(2, 1).building instanceof Tower);
		assertEquals(2, field.buildings.list.length);
		// Growing to 8 by 6 pads the new squares as closed space, and squares past the edge, such
		// as (8, 2) and (3, 6), read as closed space too.
		field.resize(8, 6);
		assertEquals("\n++++++++\n++++++++\n++++++++\n++++++++\n......++\n++++++++\n", field.getMapText());
		assertSame(Field.closedSpace, field.getSquare(8, 2).type);
		assertSame(Field.closedSpace, field.getSquare(3, 6).type);

		assertTrue(field.build(7, 5, new Base(), true));
		assertNull(game.saveXmlFile(c.levels.get(0).saveFile));
		Field saved = readBack("Castle").levels.get(0).getGame(true, true, null).field;
		assertEquals(field.getMapText(), saved.getMapText());
		assertTrue(saved.getSquare(-1, 4).building instanceof Factory);
		// The saved file keeps the buildings' symbols; the factory reads back as "a" and the base
		// as "b".
		assertEquals("a", saved.getSquare(-1, 4).building.symbol);
		assertTrue(saved.getSquare(2, 1).building instanceof Tower);
		assertEquals("b", saved.getSquare(7, 5).building.symbol);

		assertTrue(field.build(8, 2, new Factory(), true));
		// Shrinking to height 5 drops the base on row 5 but keeps the new factory at (8, 2)
		// outside the right edge: four buildings become three.
		field.resize(8, 5);
		assertTrue(field.getSquare(8, 2).building instanceof Factory);
		assertEquals(3, field.buildings.list.length);
	}

	@Test
	public void aWallFitsOnceADetourIsPaintedEvenIfItWasRefusedBefore() {
		LevelEditor editor = levelEditor("Castle", "First");
		tab(editor, "Map");
		Field field = editor.game.field;
		mapTool(editor, "WallTool");
		// The first wall at (4, 4) is refused and no building is placed.
		tapSquare(editor, 4, 4);
		assertNull(field.getSquare(4, 4).building);
		mapTool(editor, '.');
		// Painting (3, 3) to (5, 3) with the '.' tool gives the detour, after which the same wall
		// tap succeeds, so the earlier refusal is not remembered.
		for (int x = 3; x <= 5; x++)
			tapSquare(editor, x, 3);
		mapTool(editor, "WallTool");
		tapSquare(editor, 4, 4);
		assertTrue(field.getSquare(4, 4).building instanceof Wall);
	}

	@Test
	public void theWavesTableExplainsEachValue() throws Exception {
		LevelEditor editor = levelEditor("Castle", "First");
		tab(editor, "Waves");
		// Scans every TextView for the column caption and returns after the first match; reaching
		// the end fails the test.
		for (TextView caption : all(editor, TextView.class)) {
			if (caption.getText().toString().equals("HealthPlus")) {
				click(caption);
				assertEquals("HealthPlus", dialogTitle());
				assertEquals(app.getText(R.string.editHelpHealthPlus), dialogMessage());
				return;
			}
		}
		throw new AssertionError("no HealthPlus column");
	}
}
