/*
 * Tests the bomb: one tap arms the bomb button, then the tray's ring is dragged onto a target and
 * used up there. The outcome depends on the target. A building without a ring is demolished, while
 * one holding a ring stands. A creep loses health, and a wave that has not started yet is angered.
 * A wave already running is left alone and the ring goes back to its tray. Every test calls
 * startWithTrayRing first, which fills the tray and ring fields that throwOn and the assertions
 * read.
 */
package de.pelretia.ringdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.pelretia.ringdefense.models.Creep;
import de.pelretia.ringdefense.models.Ring;
import de.pelretia.ringdefense.models.Stats;
import de.pelretia.ringdefense.models.Wave;
import de.pelretia.ringdefense.models.buildings.Building;
import de.pelretia.ringdefense.models.buildings.TrayBuilding;
import de.pelretia.ringdefense.painter.WavePainter;

import org.junit.Test;

import java.util.Arrays;

/** Job 9: bombs and anger ("Lasers" allows bombs; its tray holds one ring). */
public class GameBombTest extends LevelPlay {

	/**
	 * The first tray slot and the ring it held at the start; tests check later whether that ring
	 * left the game or came back to this slot.
	 */
	private TrayBuilding tray;
	private Ring ring;

	private void startWithTrayRing() {
		startLasers();
		tray = game.controllLayer.trayBuildings[0][0];
		ring = tray.ring;
		// Both screen rectangles are empty until laid out; throwOn drags from the tray's rectangle
		// and aims at building centres, so both must have a width first.
		waitFor(() -> tray.screenLocation.width() > 0 && game.field.buildings.get(0).screenLocation.width() > 0);
	}

	private void throwOn(float x, float y) {
		// One tap arms the bomb button; the first test checks that a single throw disarms it
		// again.
		tap(game.controllLayer.bomb);
		assertTrue(game.controllLayer.bomb.active);
		drag(tray, x, y);
	}

	private void throwOn(Building b) {
		throwOn(b.screenLocation.centerX(), b.screenLocation.centerY());
	}

	/** Centre of the wave's slot in the wave bar. */
	private float waveX(int wave) {
		// Example: with firstWave 0, wave 1 lies at firstWaveX + 1.5 × waveWidth, the middle of
		// the second slot; subtracting firstWave keeps this right when the bar starts at a later
		// wave.
		return game.controllLayer.firstWaveX + (wave - game.controllLayer.firstWave + 0.5f) * WavePainter.waveWidth;
	}

	@Test
	public void aRingThrownOnABuildingWithoutRingDemolishesIt() {
		startWithTrayRing();
		Building laser = game.field.getSquare(5, 3).building;
		assertNull(laser.ring);
		throwOn(laser);
		assertNull(game.field.getSquare(5, 3).building);
		assertFalse(Arrays.asList(game.field.buildings.list).contains(laser));
		assertFalse("the ring is used up", Arrays.asList(game.rings.list).contains(ring));
		assertFalse("a tap throws once", game.controllLayer.bomb.active);
		// Stats hold floating values, so counts are compared with a delta of 0.
		assertEquals(1, game.stats.get(Stats.DemolishedLasers), 0);
		assertEquals(1, game.stats.get(Stats.BombsThownComp), 0);
	}

	/** Row 0 and column 0 are squares of the field like any other. */
	@Test
	public void aBuildingOnTheFieldsEdgeIsDemolishedToo() {
		startWithTrayRing();
		tapSquare(3, 0);
		// The build button has a radius of 0 until it is shown, and a tap before then would miss
		// it.
		waitFor(() -> game.fieldLayer.buildTower.rad > 0);
		tap(game.fieldLayer.buildTower);
		Building tower = game.field.getSquare(3, 0).building;
		assertTrue(tower instanceof de.pelretia.ringdefense.models.buildings.Tower);
		waitFor(() -> tower.screenLocation.width() > 0);
		throwOn(tower);
		assertNull(game.field.getSquare(3, 0).building);
		assertEquals(1, game.stats.get(Stats.DemolishedTowers), 0);
	}

	@Test
	public void aBuildingHoldingARingStands() {
		startWithTrayRing();
		Building tower = game.field.getSquare(7, 4).building;
		Ring inTower = tower.ring;
		throwOn(tower);
		assertSame(tower, game.field.getSquare(7, 4).building);
		assertSame(inTower, tower.ring);
		assertFalse(Arrays.asList(game.rings.list).contains(ring));
		assertEquals(0, game.stats.get(Stats.DemolishedBuildings), 0);
	}

	@Test
	public void aRingThrownOnACreepHurtsIt() {
		startWithTrayRing();
		// Starts wave 0 at fast speed, then pauses once a creep is past x = 1, so the creep stays
		// under the point the ring is thrown on.
		tap(view, waveX(0), cy(game.controllLayer.waves));
		tap(game.controllLayer.fast);
		waitFor(() -> !game.creeps.isEmpty() && game.creeps.get(0).x > 1);
		tap(game.controllLayer.pause);
		Creep creep = game.creeps.get(0);
		double health = creep.health;
		float[] p = square(creep.x, creep.y);
		throwOn(p[0], p[1]);
		// The throw only adds a bomb to game.bombs; the game must run again until that list is
		// empty before the damage shows.
		tap(game.controllLayer.normal);
		waitFor(() -> game.bombs.isEmpty());
		assertTrue(creep.health < health);
		assertTrue(game.stats.get(Stats.DamageBombComp) > 0);
	}

	@Test
	public void aRingThrownOnALaterWaveAngersIt() {
		startWithTrayRing();
		Wave second = game.waves.get(1);
		int count = second.countWithAnger;
		double health = second.healthWithAnger;
		throwOn(waveX(1), cy(game.controllLayer.waves));
		assertEquals(1, second.anger);
		// Grade 1 anger adds 3 creeps (for example 10 become 13) and multiplies health by 1.5.
		assertEquals("grade 1 adds 3 creeps", count + 3, second.countWithAnger);
		assertEquals(health * 1.5, second.healthWithAnger, 1e-9);
		assertFalse(Arrays.asList(game.rings.list).contains(ring));
		assertEquals(1, game.stats.get(Stats.WavesAngered), 0);
	}

	@Test
	public void aWaveAlreadyRunningIsNotAngeredAndTheRingGoesBack() {
		startWithTrayRing();
		tap(view, waveX(0), cy(game.controllLayer.waves));
		// Tapping the wave's slot started the game, so wave 0 is running when the ring lands on
		// it.
		assertTrue(game.started);
		throwOn(waveX(0), cy(game.controllLayer.waves));
		assertEquals(0, game.waves.get(0).anger);
		assertSame(ring, tray.ring);
	}
}
