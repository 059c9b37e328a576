/*
 * Checks the first and a later launch of RingDefense: start answers the first-launch player
 * prompt, after which the menu shows with the new save selected. A second activity, built after
 * the static selection is cleared, restores that player from storage without asking again.
 */
package de.pelretia.ringdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.pelretia.ringdefense.menu.Menu;

import org.junit.Test;

public class StartTest extends AppTest {

	/** Also the README's start command: it writes target/screen.png. */
	@Test
	public void firstStartAsksForAPlayerThenShowsTheMainMenu() throws Exception {
		start("Alice");
		assertNull(dialog());
		assertEquals("Alice.sav", Player.selected.saveFile.getName());
		assertTrue(screen() instanceof Menu);
		for (String label : new String[] { "Play", "Players", "Options", "Level Editor", "Credits" })
			assertNotNull(label, button(label));
		picture("screen.png");
	}

	@Test
	public void laterStartsGoStraightToTheMenuWithTheLastPlayer() {
		start("Alice");
		app.finish();
		// The second launch can only find the player in what the first one saved.
		Player.selected = null;
		app = org.robolectric.Robolectric.buildActivity(RingDefense.class).setup().get();
		idle();
		assertNull(dialog());
		assertEquals("Alice.sav", Player.selected.saveFile.getName());
	}
}
