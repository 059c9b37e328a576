package de.pelretia.ringdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.pelretia.ringdefense.models.Creep;
import de.pelretia.ringdefense.models.DamageType;
import de.pelretia.ringdefense.models.Stats;
import de.pelretia.ringdefense.models.Wave;

import org.junit.Test;

/** Jobs 1 and 2: the wave bar and the speed buttons; how creeps cost energy and bleed. */
public class GameWavesTest extends GamePlay {

	@Test
	public void theWaveBarStartsAndCallsWavesAndCreepsReachingTheBaseCostEnergy() {
		// Mazes has no towers, so every creep walks to the base.
		play("episode1", "episode1_6");
		closeLessons();
		double energy = game.energy;
		assertFalse(game.started);

		tapWave(0);
		assertTrue(game.started);
		assertEquals(game.waves.get(0), game.activeWaves.get(0));
		tapOn(game.controllLayer.extreme);
		// The creeps come out of the factory left of the map and walk the path.
		waitFor(() -> {
			for (Creep c : game.creeps.list)
				if (c.x > 1)
					return true;
			return false;
		});

		// With the "Next wave" summoning option a tap two waves ahead calls only the next one.
		tapWave(2);
		assertTrue(game.waves.get(0).speedUp);
		assertFalse(game.waves.get(1).speedUp);
		waitFor(() -> game.activeWave == 1);

		// Nothing is bought and nothing is killed: only the creeps at the base take energy.
		waitFor(() -> game.energy < energy);
		assertTrue(game.stats.get(Stats.CreepsTeleported) > 0);
		assertEquals(0, game.stats.get(Stats.KillsComp), 0);
	}

	@Test
	public void withClickedWaveSummoningATapCallsEveryWaveUpToTheTappedOne() {
		start("Alice");
		click(button("Options"));
		click(button("Clicked wave"));
		play("episode1", "episode1_6");
		closeLessons();
		tapWave(0);
		tapWave(2);
		assertTrue(game.waves.get(0).speedUp);
		assertTrue(game.waves.get(1).speedUp);
		assertFalse(game.waves.get(2).speedUp);
	}

	@Test
	public void theSpeedButtonsPauseSlowPlayAndHurryTheGame() {
		play("episode2", "episode2_4");
		tapWave(0);
		tapOn(game.controllLayer.pause);
		assertEquals(0, game.speed);
		frames();
		long time = game.time;
		frames();
		assertEquals("the clock stands", time, game.time);

		tapOn(game.controllLayer.slow);
		assertEquals(15, game.speed);
		tapOn(game.controllLayer.normal);
		assertEquals(50, game.speed);
		tapOn(game.controllLayer.fast);
		assertEquals(150, game.speed);
		tapOn(game.controllLayer.extreme);
		assertEquals(350, game.speed);
		waitFor(() -> game.time > time + 350);
	}

	/** Issue slip: Creep.damage counted the bleed gain of a hit as damage * bleed² - damage * bleed. */
	@Test
	public void aBleedingCreepCountsTheGainOfEachHitOnce() {
		play("episode2", "episode2_4");
		Creep creep = new Creep(game);
		creep.wave = game.waves.get(0);
		creep.health = creep.totalHealth = 1000;
		creep.bleed = 1.5f;
		creep.damage(10, ring(4, 4), DamageType.Tower);
		assertEquals(985, creep.health, 1e-9);
		assertEquals(5, game.stats.get(Stats.DamageIncByBleed), 1e-9);
	}

	/** Issue 18, find 5: with no pause after a wave, its last tick went on releasing creeps past its count. */
	@Test
	public void aWaveWithoutAPauseReleasesItsCountAndNoMore() {
		play("episode2", "episode2_4");
		tapOn(game.controllLayer.pause);
		Wave wave = game.waves.get(0);
		wave.realSleep = 0;
		for (int i = 0; i < 1000 && !wave.allReleased(); i++)
			wave.calc(game);
		assertEquals(wave.countWithAnger, wave.alive);
	}
}
