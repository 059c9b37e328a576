package de.pelretia.ringdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TabHost;
import android.widget.TableRow;
import android.widget.TextView;

import de.pelretia.ringdefense.gui.ArcProgress;
import de.pelretia.ringdefense.gui.LinesTextView;
import de.pelretia.ringdefense.gui.gameOver.GameOverView;
import de.pelretia.ringdefense.menu.LevelSelectionView;
import de.pelretia.ringdefense.models.GameMode;
import de.pelretia.ringdefense.models.buildings.Building;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Job 15: a game's end, its game-over dialog and screens. */
public class GameOverTest extends LevelPlay {

	/** Puts the tray's ring into the first tower and plays on at top speed, calling each next wave early. */
	private void playToTheEnd() throws InterruptedException {
		Building tower = game.field.buildings.get(0);
		waitFor(() -> tower.screenLocation.width() > 0);
		drag(game.controllLayer.trayBuildings[0][0], tower.screenLocation.centerX(), tower.screenLocation.centerY());
		tap(game.controllLayer.extreme);
		long end = System.currentTimeMillis() + 180000;
		while (!game.finished) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			tapWave(game.activeWave + 1);
			Thread.sleep(200);
		}
	}

	private void tab(String label) {
		TabHost host = (TabHost) screen();
		for (int i = 0; i < host.getTabWidget().getTabCount(); i++)
			if (texts(host.getTabWidget().getChildTabViewAt(i)).contains(label))
				click(host.getTabWidget().getChildTabViewAt(i));
		assertEquals(label, host.getCurrentTabTag());
	}

	@Test
	public void aWonGameShowsAJokeThenItsResultsAndOpensTheNextLevel() throws InterruptedException {
		start("Episode 1: Basics", "episode1_1");
		closeTutorDialogs();
		// The cheats speed the game up: the tower kills at the first hit, creeps that get through cost nothing.
		game.cheatUnlimitedDamage = true;
		game.cheatCannotDie = true;
		playToTheEnd();

		waitFor(() -> game.dialogs.gameOverDialogWon.isShowing());
		assertTrue(game.won);
		assertTrue(game.creeps.isEmpty());
		assertTrue(game.activeWave >= game.waves.size() - 1);
		List<String> dialog = texts(game.dialogs.gameOverDialogWon.getWindow().getDecorView());
		assertTrue(dialog.contains("You won!"));
		List<String> jokes = Arrays.stream(app.getResources().getStringArray(R.array.jokeWon)).map(j -> j.replace('|', '\n'))
				.collect(Collectors.toList());
		assertTrue(dialog.stream().anyMatch(jokes::contains));
		dialogButton(DialogInterface.BUTTON_POSITIVE);

		waitFor(() -> screen() instanceof GameOverView);
		List<String> basic = texts(screen());
		assertTrue(basic.contains("You Won!"));
		assertTrue(basic.contains("Level Medal"));
		assertTrue(basic.contains(String.valueOf((long) game.xp)));
		assertTrue(basic.contains(String.valueOf((long) game.xpTotal)));
		assertTrue(basic.contains("Rewards"));
		assertTrue(basic.contains("Unlocked 1 new map"));
		tab("Medals");
		assertTrue(texts(screen()).contains("Battle Medals"));
		tab("Stats");
		assertTrue(texts(screen()).containsAll(Arrays.asList("Game", "Level", "Total")));

		click(button("Continue"));
		LevelSelectionView map = all(screen(), LevelSelectionView.class).get(0);
		assertTrue(game.campaign.saveGame.xp >= (long) game.xpTotal);
		ArcProgress xpBar = all(map, ArcProgress.class).get(0);
		assertEquals("XP: " + game.campaign.saveGame.xp + " of " + game.campaign.saveGame.nextLevelXp, get(xpBar, "desc"));
		assertTrue(game.campaign.availables.contains(level(map, "episode1_2").levelId));
		assertFalse(game.campaign.availables.contains(level(map, "episode1_3").levelId));
	}

	/** The Stats tab sets the game beside the saved games of its level and of all levels, in the game's mode. */
	@Test
	public void theStatsTabComparesWithTheGamesOfItsMode() {
		timeTrialEndedBy("Instant Loose");
		tab("Stats");
		assertEquals("Games lost : 1 1 1", row("Games lost"));
	}

	/** The campaign statistics count games of every mode; a level's Stats tab lists those of its mode. */
	@Test
	public void aWonTimeTrialCountsInTheCampaignStatisticsAndTheLevelsStatsTab() {
		timeTrialEndedBy("Instant Win");
		click(button("Continue"));
		LevelSelectionView map = all(screen(), LevelSelectionView.class).get(0);
		click((ArcProgress) get(map, "prog"));
		assertEquals("Games won : 1", row("Games won"));
		back();
		tapLevel(map, "episode2_3");
		tab("Stats");
		assertEquals("Games won : 1", row("Games won"));
	}

	/** Episode 2's Time Trial level ended by the cheat, from its game-over dialog to the results. */
	private void timeTrialEndedBy(String cheat) {
		RingDefense.debug = true;
		start("Episode 2: Advanced", "episode2_3");
		assertEquals(GameMode.Time_Trial, game.mode);
		closeTutorDialogs();
		openCheats();
		cheat(cheat);
		waitFor(() -> game.finished && (game.won ? game.dialogs.gameOverDialogWon : game.dialogs.gameOverDialogLost).isShowing());
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> screen() instanceof GameOverView);
	}

	/** The texts of the shown table row that starts with this name, joined by spaces. */
	private String row(String name) {
		return all(screen(), TableRow.class).stream().map(LevelPlay::texts).filter(r -> r.get(0).equals(name))
				.map(r -> String.join(" ", r).trim()).findFirst().orElse(null);
	}
}
