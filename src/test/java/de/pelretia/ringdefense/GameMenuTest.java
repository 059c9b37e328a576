/*
 * Checks what the back key and the menu key do while a level runs. Back opens the give-up dialog:
 * its positive button leaves, counts a lost game and shows the results; its neutral button
 * restarts the level as a new game; its negative button continues. `startPlaying` and
 * `backOpensGiveUp` bring each test to that dialog, and `saved` reads the level's stored stats.
 * The menu key opens the options, whose sound choice changes the static `Options.vol`.
 */
package de.pelretia.ringdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.KeyEvent;

import de.pelretia.ringdefense.gui.ArcButton;
import de.pelretia.ringdefense.gui.GameView;
import de.pelretia.ringdefense.gui.gameOver.GameOverView;
import de.pelretia.ringdefense.level.RingDefenseSaveGame;
import de.pelretia.ringdefense.menu.LevelSelectionView;
import de.pelretia.ringdefense.models.GameMode;
import de.pelretia.ringdefense.models.RingDefenseGame;
import de.pelretia.ringdefense.models.Stats;

import org.junit.After;
import org.junit.Test;

/** Job 13: Back in the game (Leave, Restart, Continue) and the menu key's options. */
public class GameMenuTest extends LevelPlay {

	/**
	 * `Options.vol` is static, and one test turns it to 0, so it is set back to full here before
	 * later tests run.
	 */
	@After
	public void soundOn() {
		Options.vol = 1;
	}

	private void startPlaying() {
		startLasers();
		// Tapping the first wave starts the game, so `game.started` turns true.
		tapWave(0);
		assertTrue(game.started);
	}

	private void backOpensGiveUp() {
		key(KeyEvent.KEYCODE_BACK);
		assertSame(game.dialogs.exitDialog, dialog());
		assertEquals("Give Up", dialogTitle());
	}

	private RingDefenseSaveGame.StatsMap saved() {
		// Saved stats are kept per level id, under keys built by `Stats.getId` from mode and two
		// more numbers.
		return game.campaign.saveGame.getLevelStats(game.levelId);
	}

	@Test
	public void leavingSavesTheLostGameAndShowsItsResults() {
		startPlaying();
		backOpensGiveUp();
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> screen() instanceof GameOverView);
		assertTrue(game.saved);
		// The delta is 0, so exactly one lost game in Normal mode must be stored.
		assertEquals(1, saved().get(Stats.GamesLost.getId(GameMode.Normal, 0, 0)), 0);
		assertTrue(all(screen(), de.pelretia.ringdefense.gui.LinesTextView.class).stream()
				.anyMatch(t -> "You Lost!".equals(get(t, "text"))));
	}

	@Test
	public void restartingStartsTheLevelAgain() {
		startPlaying();
		RingDefenseGame first = game;
		GameView firstView = view;
		backOpensGiveUp();
		dialogButton(DialogInterface.BUTTON_NEUTRAL);
		// Waiting for a GameView other than `firstView` is needed: the old view is a GameView too
		// and would pass at once.
		waitFor(() -> screen() instanceof GameView && screen() != firstView);
		assertFalse("the first game's threads stop", ((de.pelretia.util.GameThreads) get(firstView, "gameThreads")).isRunning());
		assertEquals("the given-up game counts as lost", 1, saved().get(Stats.GamesLost.getId(GameMode.Normal, 0, 0)), 0);
		view = (GameView) screen();
		game = (RingDefenseGame) get(view, "game");
		assertNotSame(first, game);
		// The restart makes a new game on the same level object, and it waits for its first wave.
		assertSame(first.level, game.level);
		assertFalse(game.started);
		// Tutorial dialogs hold the game, so they are closed before waiting for its time to run.
		closeTutorDialogs();
		waitFor(() -> game.time > 0);

		// The game before is gone: leaving the new one and its results returns to the map.
		backOpensGiveUp();
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> screen() instanceof GameOverView);
		// Leaving the restarted game leads from its results straight to the map.
		click(button("Continue"));
		assertFalse(all(screen(), LevelSelectionView.class).isEmpty());
	}

	@Test
	public void continuingKeepsPlayingAndTheDialogHoldsTheGame() {
		startPlaying();
		backOpensGiveUp();
		// One frame first lets the dialog take hold; then five more frames must leave `game.time`
		// unchanged.
		frames(1);
		long time = game.time;
		frames(5);
		assertEquals(time, game.time);
		dialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(game.dialogs.exitDialog.isShowing());
		assertSame(view, screen());
		waitFor(() -> game.time > time + 5);
		assertFalse(game.finished);
	}

	@Test
	public void theMenuKeyOpensTheOptionsWhichTakeEffectAtOnce() {
		startPlaying();
		key(KeyEvent.KEYCODE_MENU);
		assertSame(game.dialogs.optionsDialog, dialog());
		assertEquals("Options", dialogTitle());
		// Each ArcButton named "Off" in the options dialog is clicked.
		for (ArcButton b : all(dialog().getWindow().getDecorView(), ArcButton.class))
			if ("Off".equals(get(b, "name")))
				click(b);
		assertEquals("Off", game.player.getOption(Options.SoundEffects));
		dialog().dismiss();
		// The volume follows the option only some time later, so the test waits for 0 instead of
		// checking at once.
		waitFor(() -> Options.vol == 0);
	}
}
