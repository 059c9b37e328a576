/*
 * Tests how a game ends in each mode. In Normal, energy falling below zero loses, and the lost
 * dialog offers a restart of the same level. In Sudden Death, the first creep that gets through
 * loses even with energy left. In Time Trial, the game is lost when the clock, which starts with
 * the first wave, runs out. In Endurance, the game counts as won once its waves are finished.
 * sellAll removes every ring so creeps reach the base, and lost() waits for the lost dialog and
 * checks that the game is finished and not won.
 */
package de.pelretia.ringdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import de.pelretia.ringdefense.gui.GameView;
import de.pelretia.ringdefense.models.GameMode;
import de.pelretia.ringdefense.models.RingDefenseGame;
import de.pelretia.ringdefense.models.Stats;
import de.pelretia.ringdefense.models.buildings.Building;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** Job 15's rules: how a game is lost, or won, in each mode. */
public class GameEndTest extends LevelPlay {

	/** Sells every ring on the field, so that the creeps walk through to the base. */
	private void sellAll() {
		// Only buildings holding a ring are sold.
		for (Building b : game.field.buildings.list)
			if (b.ring != null)
				sell(b);
	}

	private void lost() {
		waitFor(() -> game.dialogs.gameOverDialogLost.isShowing());
		assertTrue(game.finished);
		assertFalse(game.won);
	}

	@Test
	public void energyBelowZeroLosesAndTheLostDialogOffersARestart() {
		startLasers();
		sellAll();
		// With no rings and no energy, the first creeps to reach the base push energy below zero.
		game.energy = 0;
		tapWave(0);
		tap(game.controllLayer.extreme);
		lost();
		assertTrue(game.energy < 0);
		List<String> dialog = texts(game.dialogs.gameOverDialogLost.getWindow().getDecorView());
		assertTrue(dialog.contains("You lost!"));
		// The jokes mark line breaks with '|' while the dialog shows real newlines, so each joke
		// is converted before it is looked for among the dialog texts.
		assertTrue(Arrays.stream(app.getResources().getStringArray(R.array.jokeLost))
				.anyMatch(j -> dialog.contains(j.replace('|', '\n'))));

		RingDefenseGame lost = game;
		// The neutral button restarts: a new game appears in a GameView on the same level object,
		// unfinished.
		dialogButton(DialogInterface.BUTTON_NEUTRAL);
		waitFor(() -> screen() instanceof GameView && get(screen(), "game") != lost);
		RingDefenseGame again = (RingDefenseGame) get(screen(), "game");
		assertSame(lost.level, again.level);
		assertFalse(again.finished);
		// The loss is recorded once in the save game under the Normal mode's id.
		assertEquals(1, lost.campaign.saveGame.getLevelStats(lost.levelId).get(Stats.GamesLost.getId(GameMode.Normal, 0, 0)), 0);
	}

	@Test
	public void suddenDeathIsLostByTheFirstCreepThatGetsThrough() {
		start("Episode 2: Advanced", "episode2_18");
		assertEquals(GameMode.Sudden_Death, game.mode);
		closeTutorDialogs();
		sellAll();
		tapWave(0);
		tap(game.controllLayer.extreme);
		lost();
		assertTrue(game.stats.get(Stats.CreepsTeleported) >= 1);
		assertTrue("no energy was needed to lose", game.energy > 0);
	}

	@Test
	public void timeTrialIsLostWhenItsTimeRunsOut() {
		start("Episode 2: Advanced", "episode2_3");
		assertEquals(GameMode.Time_Trial, game.mode);
		closeTutorDialogs();
		long limit = game.framesLimit;
		waitFor(() -> game.time > 20);
		// The limit stays untouched while no wave has started.
		assertEquals("the clock waits for the first wave", limit, game.framesLeft);
		tapWave(0);
		waitFor(() -> game.framesLeft < limit);
		// Skips ahead to the last second of the time limit.
		game.framesLeft = 50;
		lost();
		assertEquals(0, game.framesLeft);
		assertTrue(game.energy > 0);
		// Time ran out before the last wave was cleared.
		assertFalse(game.creeps.isEmpty() && game.activeWave >= game.waves.size() - 1);
	}

	@Test
	public void enduranceCountsAsWonOnceItsWavesAreDone() {
		RingDefense.debug = true;
		// The mode button is offered once the level is won and Endurance is unlocked; this sets what it sets.
		prepare("Episode 1: Basics", "episode1_1").game.mode = GameMode.Endurance;
		play();
		assertEquals(GameMode.Endurance, game.mode);
		assertEquals("Endurance goes on for 777 waves", 777, game.waves.size());
		// Marking all waves finished makes even "Instant Loose" end as a win.
		game.stats.add(Stats.WavesFinished, game.waveCount);
		openCheats();
		cheat("Instant Loose");
		waitFor(() -> game.dialogs.gameOverDialogWon.isShowing());
		assertTrue(game.won);
	}
}
