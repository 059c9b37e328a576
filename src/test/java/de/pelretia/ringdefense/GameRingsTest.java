package de.pelretia.ringdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import de.pelretia.ringdefense.gui.gameOver.GameOverView;
import de.pelretia.ringdefense.gui.interactables.CreateRing;
import de.pelretia.ringdefense.gui.layers.FieldLayer;
import de.pelretia.ringdefense.level.RingDefenseSaveGame;
import de.pelretia.ringdefense.models.Creep;
import de.pelretia.ringdefense.models.GameMode;
import de.pelretia.ringdefense.models.Ring;
import de.pelretia.ringdefense.models.RingComponent;
import de.pelretia.ringdefense.models.Stats;
import de.pelretia.ringdefense.models.TargetMode;
import de.pelretia.ringdefense.models.buildings.Building;
import de.pelretia.ringdefense.models.buildings.Tower;

import org.junit.Test;

import java.util.Collections;

/**
 * Jobs 3, 4, 5 and 7: creating, placing, combining, selling, upgrading and cloning rings; what
 * rings cost and give back, and how they combine. Ring.grade counts from 0, the dial from 1.
 */
public class GameRingsTest extends GamePlay {

	@Test
	public void theTrayOpensTheCreateDialAndADragFromItsMiddleBuysARing() throws Exception {
		play("episode2", "episode2_4");
		double energy = game.energy;
		openDial();
		assertTrue(game.controllLayer.create.active);
		// Red at 0 degrees on the colour ring, "2" at -30 degrees on the grade ring.
		choose(RingComponent.Bleed.ordinal(), 1);
		CreateRing dial = game.controllLayer.createRing;
		assertEquals(RingComponent.Bleed.ordinal(), dial.createColor);
		assertEquals(1, dial.createGrade);
		shot("dial.png");

		Building slot = game.controllLayer.trayBuildings[0][0];
		drag(dial(0, 0), at(slot.screenLocation));
		Ring ring = slot.ring;
		assertNotNull(ring);
		assertEquals(1, ring.grade);
		assertEquals(Collections.singleton(RingComponent.Bleed), ring.components.keySet());
		assertEquals(energy - 200, game.energy, 0);
		assertEquals(1, game.stats.get(Stats.RingsCreatedComp), 0);
	}

	@Test
	public void aRingIsDraggedIntoATowerWhereARingMakesWay() {
		play("episode2", "episode2_4");
		Ring red = ring(4, 4);
		drag(at(building(4, 4).screenLocation), at(building(9, 7).screenLocation));
		assertNull(ring(4, 4));
		assertSame(red, ring(9, 7));

		// A ring of another grade bought and dropped on it sends the red one to the tray spot
		// that the new ring came from.
		openDial();
		choose(RingComponent.Poison.ordinal(), 1);
		drag(dial(0, 0), at(building(9, 7).screenLocation));
		assertEquals(1, ring(9, 7).grade);
		assertSame(red, game.controllLayer.trayBuildings[0][0].ring);
	}

	@Test
	public void ringsOfAGradeCombineAndARingDroppedOnTheEnergyBarIsSold() {
		play("episode2", "episode2_4");
		int rings = game.rings.size();
		double energy = game.energy;
		drag(at(building(4, 4).screenLocation), at(building(6, 6).screenLocation));
		assertNull(ring(4, 4));
		Ring both = ring(6, 6);
		assertEquals(1, both.grade);
		assertEquals(2, both.componentCount);
		assertEquals(1L, (long) both.components.get(RingComponent.Bleed));
		assertEquals(1L, (long) both.components.get(RingComponent.Poison));
		assertEquals(rings - 1, game.rings.size());
		// Combining costs nothing.
		assertEquals(energy, game.energy, 0);

		drag(at(building(6, 6).screenLocation), at(game.controllLayer.energy));
		assertNull(ring(6, 6));
		// Half of the 200 it would cost new.
		assertEquals(energy + 100, game.energy, 0);
		assertEquals(rings - 2, game.rings.size());
	}

	@Test
	public void withTheAdvancedInterfaceARingIsUpgradedClonedAndATowerChoosesItsTarget() {
		start("Alice");
		click(button("Options"));
		click(button("Advanced"));
		play("episode2", "episode2_4");
		FieldLayer f = game.fieldLayer;
		select(4, 4);
		assertEquals(buttons(f.upgradeRing, f.doublicateRing, f.target), offered());
		assertEquals("100", f.upgradeRing.text);
		assertEquals("100", f.doublicateRing.text);
		assertEquals("Furthest", f.target.text);

		Ring red = ring(4, 4);
		double energy = game.energy;
		tapOn(f.upgradeRing);
		assertEquals(1, red.grade);
		assertEquals(energy - 100, game.energy, 0);
		assertEquals("200", f.upgradeRing.text);
		assertEquals("200", f.doublicateRing.text);

		tapOn(f.target);
		assertEquals(TargetMode.Random, ((Tower) building(4, 4)).targetMode);
		assertEquals("Random", f.target.text);

		energy = game.energy;
		drag(at(f.doublicateRing), at(building(9, 7).screenLocation));
		Ring clone = ring(9, 7);
		assertNotSame(red, clone);
		assertEquals(1, clone.grade);
		assertEquals(red.components, clone.components);
		assertEquals(energy - 200, game.energy, 0);
		assertEquals(1, game.stats.get(Stats.RingsCloned), 0);
	}

	/** Issue 18, find 6: in Closest mode the first creep in range was never measured, so any later one won. */
	@Test
	public void aTowerInClosestModeShootsTheNearestCreep() {
		play("episode2", "episode2_4");
		tapOn(game.controllLayer.pause);
		Tower tower = (Tower) building(4, 4);
		tower.targetMode = TargetMode.Closest;
		Creep near = new Creep(game), far = new Creep(game);
		near.x = far.x = tower.x;
		near.y = tower.y + .2f;
		far.y = tower.y + .6f;
		game.creeps.add(near);
		game.creeps.add(far);
		game.creeps.update();
		for (int i = 0; i < 20; i++) {
			tower.ring.ready = 1;
			tower.ring.nextShot = game.time - 1;
			tower.calc(game);
			game.shots.update();
			assertSame(near, game.shots.list[game.shots.list.length - 1].target);
		}
	}

	/** Issue slip: RingsUpgradedEnergyUsed had RingsUpgraded's id, so both saved one value. */
	@Test
	public void upgradesAreSavedWithTheirCountAndTheirEnergyApart() {
		play("episode2", "episode2_4");
		FieldLayer f = game.fieldLayer;
		select(4, 4);
		// The simple interface offers neither cloning nor target modes.
		assertEquals(buttons(f.upgradeRing), offered());
		tapOn(f.upgradeRing);
		tapOn(f.upgradeRing);
		assertEquals(2, ring(4, 4).grade);

		app.onBackPressed();
		assertEquals("Give Up", dialogTitle());
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> screen() instanceof GameOverView);
		RingDefenseSaveGame.StatsMap saved = game.campaign.saveGame.getLevelStats(game.levelId);
		assertEquals(2, saved.get(Stats.RingsUpgraded.getId(GameMode.Normal, 0, 0)), 0);
		assertEquals(100 + 200, saved.get(Stats.RingsUpgradedEnergyUsed.getId(GameMode.Normal, 0, 0)), 0);
	}

	@Test
	public void eachGradeDoublesARingsCostAndAPurchaseDroppedOnNothingIsRefunded() {
		play("episode2", "episode2_4");
		int rings = game.rings.size();
		float[] nowhere = square(1, 1);
		Building slot = game.controllLayer.trayBuildings[0][0];
		openDial();

		// A "4" costs 800 of the 400 there are: nothing is bought.
		choose(RingComponent.Bleed.ordinal(), 3);
		drag(dial(0, 0), nowhere);
		assertEquals(400, game.energy, 0);
		assertEquals(rings, game.rings.size());

		// A "2" costs 200, given back when it is dropped on nothing.
		choose(RingComponent.Bleed.ordinal(), 1);
		drag(dial(0, 0), nowhere);
		assertEquals(400, game.energy, 0);
		assertEquals(rings, game.rings.size());
		assertEquals(0, game.stats.get(Stats.RingsCreatedComp), 0);

		// A random "1" costs 80 instead of 100. (Dragging a ring away closed the dial.)
		openDial();
		choose(RingComponent.Random.ordinal(), 0);
		drag(dial(0, 0), at(slot.screenLocation));
		Ring ring = slot.ring;
		assertEquals(320, game.energy, 0);
		// Dropped, it takes one of the colours.
		assertFalse(ring.components.containsKey(RingComponent.Random));

		// A ring that was not just bought goes back where it came from, for nothing.
		drag(at(slot.screenLocation), nowhere);
		assertEquals(ring, slot.ring);
		assertEquals(320, game.energy, 0);
	}

	@Test
	public void lasersTrapsAndGeneratorsTakeRingsToo() {
		play("episode2", "episode2_28");
		FieldLayer f = game.fieldLayer;
		select(1, 0);
		tapOn(f.buildLaser);
		select(3, 0);
		tapOn(f.buildGenerator);
		select(2, 2);
		tapOn(f.buildTrap);
		assertEquals(900 - 500 - 250 - 100, game.energy, 0);
		frames();

		Ring red = ring(6, 4), orange = ring(8, 4), green = ring(6, 10);
		drag(at(building(6, 4).screenLocation), at(building(1, 0).screenLocation));
		drag(at(building(8, 4).screenLocation), at(building(3, 0).screenLocation));
		drag(at(building(6, 10).screenLocation), at(building(2, 2).screenLocation));
		assertSame(red, ring(1, 0));
		assertSame(orange, ring(3, 0));
		assertSame(green, ring(2, 2));
		// A trap reaches only the creeps on it, a generator its neighbours.
		assertEquals(0.5f, green.range, 0);
		assertEquals(1.5f, orange.range, 0);
	}
}
