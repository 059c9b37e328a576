package de.pelretia.ringdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import de.pelretia.ringdefense.gui.gameOver.GameOverView;
import de.pelretia.ringdefense.level.RingDefenseSaveGame;
import de.pelretia.ringdefense.menu.LevelSelectionView;
import de.pelretia.ringdefense.models.GameMedal;
import de.pelretia.ringdefense.models.GameMedalStat;
import de.pelretia.ringdefense.models.Stats;

import org.junit.Test;

/** Job 15's rules: the XP and medals a finished game gives, and what the save game makes of them. */
public class GameXpTest extends LevelPlay {

	private RingDefenseSaveGame.StatsMap saved() {
		return game.campaign.saveGame.getLevelStats(game.levelId);
	}

	private double saved(Stats stat) {
		Double v = saved().get(stat.getId(game.mode, 0, 0));
		return v == null ? 0 : v;
	}

	/** Starts the first wave, calls it early for XP, and pauses once there is some. */
	private void collectXp(double xp) {
		tapWave(0);
		tapWave(1);
		waitFor(() -> game.xp > xp);
		tap(game.controllLayer.pause);
	}

	/** Ends the game with the cheat ("Instant Win" or "Instant Loose") and continues to its results. */
	private void end(String how) {
		openCheats();
		cheat(how);
		waitFor(() -> game.dialogs.gameOverDialogWon.isShowing() || game.dialogs.gameOverDialogLost.isShowing());
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> screen() instanceof GameOverView);
		assertTrue(game.saved);
	}

	private GameMedalStat medal(GameMedal medal) {
		return game.gameMedals.stream().filter(m -> m.medal == medal).findFirst().get();
	}

	/** No creep got through: silver ("Lasers" asks two lasers for gold) and the Base Protector's gold. */
	@Test
	public void aWonGameSavesItsXpTimesItsMultipliers() {
		RingDefense.debug = true;
		startLasers();
		collectXp(10);
		end("Instant Win");
		assertEquals(1, saved(Stats.GamesWon), 0);
		assertEquals(2, saved(Stats.LevelMedal), 0);
		assertEquals(1, saved(Stats.LevelMedalSilver), 0);
		assertEquals(0, saved(Stats.LevelMedalGold), 0);
		assertEquals(1.1, game.xpMultiLevel, 1e-6);
		assertEquals(3, medal(GameMedal.Teleportations).level);
		assertEquals("5 % for each of its 3 tiers", 1.15, game.xpMultiGame, 1e-6);
		// The XP collected up to the end; the waves still running after it count no more.
		assertTrue(saved(Stats.XpCollected) > 10);
		assertEquals(saved(Stats.XpCollected) * 1.1 * 1.15 * game.xpMultiDifficulty, saved(Stats.XpTotal), 1e-6);
		assertEquals(game.xpTotal, saved(Stats.XpTotal), 1e-6);
		assertEquals(3, saved(Stats.GameMedalsTotal), 0);
		assertEquals((long) game.xpTotal, game.campaign.saveGame.xp);
		assertTrue(game.campaign.saveGame.wonLevels.contains(game.levelId));
	}

	@Test
	public void aLostGameGivesNoXpAndOpensNothing() {
		RingDefense.debug = true;
		startLasers();
		collectXp(10);
		end("Instant Loose");
		assertTrue(texts(screen()).contains("You Lost!"));
		assertFalse(texts(screen()).contains("Level Medal"));
		assertEquals(1, saved(Stats.GamesLost), 0);
		assertEquals(0, saved(Stats.GamesWon), 0);
		assertNull(saved().get(Stats.XpTotal.getId(game.mode, 0, 0)));
		assertEquals(0, game.campaign.saveGame.xp);
		assertEquals(1, game.campaign.availables.size());
	}

	/** A creep through costs the silver medal, and the Base Protector drops from gold to silver. */
	@Test
	public void aCreepThroughLeavesTheBronzeMedal() {
		RingDefense.debug = true;
		startLasers();
		sell(game.field.getSquare(7, 4).building);
		tapWave(0);
		tap(game.controllLayer.extreme);
		waitFor(() -> game.stats.get(Stats.CreepsTeleported) >= 1);
		tap(game.controllLayer.pause);
		waitFor(() -> !game.medalSilver && medal(GameMedal.Teleportations).level < 3);
		end("Instant Win");
		assertEquals(1, saved(Stats.LevelMedal), 0);
		assertEquals(0, saved(Stats.LevelMedalSilver), 0);
		assertEquals(1.0, game.xpMultiLevel, 1e-6);
		int medals = medal(GameMedal.Teleportations).level;
		assertEquals(medals, game.gameMedalCount);
		assertEquals(1 + medals / 20.0, game.xpMultiGame, 1e-6);
		assertEquals(medals, saved().get(Stats.GameMedalsTeleportations.getId(game.mode, 0, 0)), 0);
	}

	/** "First Rings" gives gold for creating five rings. */
	@Test
	public void goldNeedsTheLevelsRequirement() {
		RingDefense.debug = true;
		start("Episode 1: Basics", "episode1_1");
		closeTutorDialogs();
		game.cheatUnlimitedEnergy = true;
		tap(game.controllLayer.tray);
		waitFor(() -> game.controllLayer.createRing.width > 0);
		for (int i = 0; i < 5; i++)
			tap(view, game.controllLayer.createRing.cx, game.controllLayer.createRing.cy);
		assertEquals(5, game.stats.get(Stats.RingsCreatedComp), 0);
		waitFor(() -> game.medalGold);
		end("Instant Win");
		assertEquals(3, saved(Stats.LevelMedal), 0);
		assertEquals(1, saved(Stats.LevelMedalGold), 0);
		assertEquals(1.25, game.xpMultiLevel, 1e-6);
		assertEquals(1, game.campaign.saveGame.spGold);
	}

	/** Playing a won level again adds no XP unless the new game beats the best one. */
	@Test
	public void aLevelCountsItsBestGameNotTheirSum() {
		RingDefense.debug = true;
		startLasers();
		collectXp(20);
		end("Instant Win");
		long best = (long) game.xpTotal;
		assertEquals(best, game.campaign.saveGame.xp);

		click(button("Continue"));
		tapLevel(all(screen(), LevelSelectionView.class).get(0), "episode2_1");
		play();
		closeTutorDialogs();
		collectXp(5);
		end("Instant Win");
		assertTrue(game.xpTotal < best);
		assertEquals(2, saved(Stats.GamesWon), 0);
		assertEquals(best, game.campaign.saveGame.xp);
	}
}
