/*
 * Tests the cheats: with RingDefense.debug on, the cheat button opens a dialog whose checkboxes
 * switch on unlimited energy, unlimited damage, cannot-lose, instant loss or win, and an FPS
 * counter. Each test starts "Lasers" through startLasers(boolean), which sets the debug flag
 * before the level starts. Without debug there is no cheat button. Cheating is switched on instead
 * by a two-finger gesture: a bomb is thrown on the help button while the help finger rests on the
 * bomb button.
 */
package de.pelretia.ringdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.MotionEvent;
import android.widget.CheckBox;

import de.pelretia.ringdefense.models.Stats;

import org.junit.Test;

/** Job 14: the cheat button, with RingDefense.debug, opens the cheat dialog ("Lasers"). */
public class GameCheatTest extends LevelPlay {

	private void startLasers(boolean debug) {
		// Set before the level starts, since the cheat button's presence is checked on the game
		// that startLasers creates.
		RingDefense.debug = debug;
		startLasers();
	}

	@Test
	public void theCheatButtonOpensTheCheatsAndUnlimitedEnergyPaysForRings() {
		startLasers(true);
		openCheats();
		cheat("Unlimited Energy");
		assertTrue(game.cheatUnlimitedEnergy);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertNull(dialog());

		// With no energy, the next ring can only be paid for on credit; the game must then hold 3
		// rings, with energy below zero and the game not finished.
		game.energy = 0;
		tap(game.controllLayer.tray);
		waitFor(() -> game.controllLayer.createRing.width > 0);
		tap(view, game.controllLayer.createRing.cx, game.controllLayer.createRing.cy);
		assertEquals("a ring was bought on credit", 3, game.rings.size());
		assertTrue(game.energy < 0);
		assertFalse(game.finished);
	}

	@Test
	public void withoutDebugThereIsNoCheatButton() {
		startLasers(false);
		assertFalse(game.cheating);
		// A tap at half the help button's width and two and a half of its heights down opens no
		// dialog, and the cheat button has no width.
		tap(view, game.controllLayer.help.width / 2, game.controllLayer.help.height * 5 / 2);
		assertNull(dialog());
		assertEquals(0, game.controllLayer.cheat.width);
	}

	@Test
	public void unlimitedDamageKillsAtTheFirstHit() {
		startLasers(true);
		openCheats();
		cheat("Unlimited Damage");
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		tapWave(0);
		tap(game.controllLayer.extreme);
		// Extreme speed brings kills quickly; after at least 3, every kill counted must also be an
		// instant one.
		waitFor(() -> game.stats.get(Stats.KillsComp) >= 3);
		tap(game.controllLayer.pause);
		assertEquals(game.stats.get(Stats.KillsComp), game.stats.get(Stats.KillsInstant), 0);
	}

	@Test
	public void cannotLoseBlocksLossesButNotWins() {
		startLasers(true);
		openCheats();
		cheat("Cannot loose");
		// With "Cannot loose" already on, "Instant Loose" closes the dialog but does not end the
		// game.
		cheat("Instant Loose");
		assertNull(dialog());
		assertFalse(game.finished);

		// The tower's ring is sold: the creeps walk through to the base.
		sell(game.field.getSquare(7, 4).building);
		// With the tower's ring sold and no energy, creeps reaching the base push energy below
		// zero; 50 more time units then pass without a loss.
		game.energy = 0;
		tapWave(0);
		tap(game.controllLayer.extreme);
		waitFor(() -> game.energy < 0 && game.stats.get(Stats.CreepsTeleported) > 0);
		long time = game.time;
		waitFor(() -> game.time > time + 50);
		assertFalse(game.finished);

		tap(game.controllLayer.normal);
		openCheats();
		// The win goes through even while losses are blocked.
		cheat("Instant Win");
		waitFor(() -> game.dialogs.gameOverDialogWon.isShowing());
		assertTrue(game.won);
	}

	@Test
	public void instantLossShowsTheLostGame() {
		startLasers(true);
		openCheats();
		cheat("Instant Loose");
		waitFor(() -> game.dialogs.gameOverDialogLost.isShowing());
		assertFalse(game.won);
		assertFalse(game.dialogs.cheatDialog.dialog.isShowing());
	}

	@Test
	public void showFpsCountsTheFrames() {
		startLasers(true);
		openCheats();
		CheckBox fps = all(dialog().getWindow().getDecorView(), CheckBox.class).stream()
				.filter(c -> "Show FPS".equals(c.getText().toString())).findFirst().get();
		// Debug starts with FPS shown; unchecking it clears game.showFps, and checking it again
		// before OK turns the counter back on.
		assertTrue("debug starts with FPS shown", fps.isChecked());
		click(fps);
		assertFalse(game.showFps);
		click(fps);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		// Reads the painter's list of frame times once, then watches it grow past 3 entries.
		java.util.List<?> frames = (java.util.List<?>) get(game.gamePainter, "fpsMillis");
		waitFor(() -> frames.size() > 3);
	}

	/** The hidden switch: a bomb thrown on the help button while the help finger is over the bomb button. */
	@Test
	public void aBombOnTheHelpFingerOverTheBombButtonTurnsCheatingOn() {
		startLasers(false);
		de.pelretia.ringdefense.models.buildings.TrayBuilding tray = game.controllLayer.trayBuildings[0][0];
		de.pelretia.ringdefense.models.Ring ring = tray.ring;
		waitFor(() -> tray.screenLocation.width() > 0);
		tap(game.controllLayer.bomb);
		float hx = cx(game.controllLayer.help), hy = cy(game.controllLayer.help);
		float bx = cx(game.controllLayer.bomb), by = cy(game.controllLayer.bomb);
		float rx = tray.screenLocation.centerX(), ry = tray.screenLocation.centerY();
		// Finger 0 presses the help button and slides onto the bomb button, whose help must then
		// be the one shown.
		touch(MotionEvent.ACTION_DOWN, 0, hx, hy);
		touch(MotionEvent.ACTION_MOVE, 0, bx, by);
		assertSame(game.controllLayer.bomb.help, game.controllLayer.help.helpOver);
		// Finger 1 picks up the tray's ring and carries it to the help button in five equal steps
		// before letting go.
		touch(MotionEvent.ACTION_POINTER_DOWN, 1, bx, by, rx, ry);
		for (int i = 1; i <= 5; i++)
			touch(MotionEvent.ACTION_MOVE, 0, bx, by, rx + (hx - rx) * i / 5, ry + (hy - ry) * i / 5);
		touch(MotionEvent.ACTION_POINTER_UP, 1, bx, by, hx, hy);
		touch(MotionEvent.ACTION_UP, 0, bx, by);
		assertTrue(game.cheating);
		// The throw on the help button uses no ring, so the ring is back in its slot.
		assertSame("the ring goes back", ring, tray.ring);
		openCheats();
	}
}
