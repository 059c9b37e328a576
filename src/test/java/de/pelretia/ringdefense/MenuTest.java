/*
 * Drives the main menu through its own views and checks what each entry leaves behind: the player
 * list and the saved choice, the name checks on new players and campaigns, the options screen, the
 * credits page and the campaign list. Each test acts only through taps, typed text and dialog
 * buttons, then reads both the views and the files under the app's folders. Player.selected is
 * static state, so a test that builds a new activity clears it first and sees only what the new
 * start sets.
 */
package de.pelretia.ringdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import de.pelretia.ringdefense.gui.ArcButton;
import de.pelretia.ringdefense.level.Campaign;
import de.pelretia.ringdefense.menu.Menu;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The main menu's jobs: players, options, credits and the campaign list. */
public class MenuTest extends MenuAppTest {

	@Test
	public void playersListsSelectsAndCreatesPlayersAndTheChoiceLastsToTheNextStart() throws Exception {
		start("Alice");
		// A save file whose content is not a player, so the list has to skip it instead of showing
		// a button.
		Files.write(new File(FileHelper.playersPath, "Eve.sav").toPath(), "not a player".getBytes());
		click(button("Players"));
		assertTrue(button("Alice").isSelected());
		assertNull("an unreadable player file is left out", button("Eve"));

		click(button("Create New"));
		type("Bob");
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(new File(FileHelper.playersPath, "Bob.sav").exists());
		assertTrue("the new player is listed and selected", button("Bob").isSelected());
		assertFalse(button("Alice").isSelected());

		click(button("Alice"));
		assertTrue(button("Alice").isSelected());
		assertFalse(button("Bob").isSelected());

		// Without clearing the static selection, the check below would pass on the leftover object
		// even if the new start chose nobody.
		Player.selected = null;
		app = Robolectric.buildActivity(RingDefense.class).setup().get();
		idle();
		assertEquals("Alice.sav", Player.selected.saveFile.getName());
	}

	@Test
	public void createPlayerRefusesAnEmptyOrTakenName() {
		start("Alice");
		click(button("Players"));
		// The empty name first, then the taken one; each shows its own message, and its OK button
		// closes it before the next round.
		for (String name : new String[] { "", "Alice" }) {
			click(button("Create New"));
			type(name);
			((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			assertEquals(name.isEmpty() ? "Invalid name." : "Player with this or similar name already exists.",
					dialogMessage().toString());
			dialogButton(DialogInterface.BUTTON_POSITIVE);
		}
		// Neither attempt added a save file or moved the selection.
		assertEquals(1, Player.getPlayers().size());
		assertEquals("Alice.sav", Player.selected.saveFile.getName());
	}

	@Test
	public void createCampaignRefusesAnInvalidOrTakenName() {
		start("Alice");
		click(button("Level Editor"));
		// The editor opens behind a notice titled Beta, which is dismissed first.
		assertEquals("Beta", dialogTitle().toString());
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		// Each row is a typed name and the expected message; null means the campaign is made and
		// no dialog stays open. The same valid name twice shows that the second is refused as
		// taken.
		String[][] cases = { { "--", "Invalid name for a campaign." }, { "Mine", null },
				{ "Mine", "A campaign with this name already exists." } };
		for (String[] c : cases) {
			click(button("Create New"));
			type(c[0]);
			dialogButton(DialogInterface.BUTTON_POSITIVE);
			if (c[1] == null) {
				assertNull(dialog());
			} else {
				assertEquals("Could not create campaign", dialogTitle().toString());
				assertEquals(c[1], dialogMessage().toString());
				dialogButton(DialogInterface.BUTTON_POSITIVE);
			}
		}
		// Only the one valid campaign folder exists afterwards.
		assertEquals(Arrays.asList("Mine"), Arrays.asList(new File(FileHelper.ugcPath, "campaigns").list()));
	}

	@Test
	public void optionsShowEveryValueAndATapSavesItAtOnce() throws Exception {
		start("Alice");
		click(button("Options"));
		for (Options o : Options.values()) {
			assertTrue(o.name, headings(screen()).contains(o.name));
			for (String v : o.values)
				assertTrue(o.name + " " + v, button(v) != null);
		}
		assertTrue(button("Hi").isSelected());
		click(button("Low"));
		assertTrue(button("Low").isSelected());
		assertFalse(button("Hi").isSelected());
		// A new Player read from the same save file shows the tap was written to disk at once, not
		// only held in the selected object.
		assertEquals("Low", new Player(Player.selected.saveFile).getOption(Options.SoundEffects));
	}

	@Test
	public void creditsOpensTheCreditsPageAndBackReturns() {
		start("Alice");
		click(button("Credits"));
		assertTrue(headings(screen()).containsAll(Arrays.asList("Credits", "Concept & Design", "Beta Testers")));
		assertNull(button("Play"));
		back();
		assertTrue(button("Play").isShown());
	}

	@Test
	public void playListsBuiltInDownloadedAndOwnCampaignsUnderTheirHeadings() throws Exception {
		start("Alice");
		// A null result means no error. This campaign's XML is the source for the downloaded
		// copies below.
		assertNull(Campaign.createCampaign("Mine", Player.selected));
		File downloaded = new File(FileHelper.downloadPath, "campaigns/got");
		downloaded.mkdirs();
		String xml = new String(Files.readAllBytes(new File(FileHelper.ugcPath, "campaigns/Mine/campaign.xml").toPath()));
		// The copy differs only by a leading comment, so it is listed only if a file that starts
		// with a comment is still read.
		Files.write(new File(downloaded, "campaign.xml").toPath(), xml.replaceFirst("<campaign", "<!-- got --><campaign").getBytes());
		File broken = new File(FileHelper.downloadPath, "campaigns/broken");
		broken.mkdirs();
		// Cut off inside an attribute, so it cannot be parsed.
		Files.write(new File(broken, "campaign.xml").toPath(), "<campaign name=".getBytes());
		File red = new File(FileHelper.downloadPath, "campaigns/red");
		red.mkdirs();
		// Renamed and given a colour written as a word instead of a hex code; this one must stay
		// off the list.
		Files.write(new File(red, "campaign.xml").toPath(), xml.replace("\"Mine\"", "\"Red\"").replace("#FFFFFF", "red").getBytes());

		click(button("Play"));
		waitFor(() -> button("Episode 1: Basics") != null);
		// Headings are read from the whole window in the order shown.
		assertEquals(Arrays.asList("Ring Defense", "Campaigns", "Downloads", "My Campaigns"), headings(app.getWindow().getDecorView()));
		// Two buttons named Mine are expected, the downloaded copy and the own campaign, and none
		// named Red.
		int mine = 0;
		for (ArcButton b : all(screen(), ArcButton.class))
			if ("Mine".equals(get(b, "name")))
				mine++;
			else
				assertFalse("a campaign whose colour cannot be read is left out", "Red".equals(get(b, "name")));
		assertEquals("one downloaded (its file opens with a comment) and one own campaign; the broken one is left out", 2, mine);
		for (String b : new String[] { "Episode 2: Advanced", "Download More" })
			assertTrue(b, button(b).isShown());
	}

	@Test
	public void playDoesNothingWithoutAPlayer() {
		// Built directly, so no player is selected.
		app = Robolectric.buildActivity(RingDefense.class).setup().get();
		idle();
		assertNull(Player.selected);
		click(button("Play"));
		idle();
		// Instead of the campaign list, Play asks for a player to be created, and the menu stays
		// the current screen.
		assertEquals("Create Player", dialogTitle().toString());
		assertTrue(button("Players").isShown());
		assertTrue(screen() instanceof Menu);
	}
}
