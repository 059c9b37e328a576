package de.pelretia.ringdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Point;
import android.widget.CheckBox;

import de.pelretia.ringdefense.gui.layers.FieldLayer;
import de.pelretia.ringdefense.models.Creep;
import de.pelretia.ringdefense.models.Stats;
import de.pelretia.ringdefense.models.buildings.Tower;

import org.junit.Test;

/** Jobs 6 and 8: building on squares and upgrading the base's battery; the building rules. */
public class GameBuildTest extends GamePlay {

	@Test
	public void aTapOnAFreeSquareOffersTheBuildingsWithTheirCostsAndATapOnOneBuildsIt() throws Exception {
		play("episode2", "episode2_4");
		FieldLayer f = game.fieldLayer;
		double energy = game.energy;
		select(1, 1);
		assertEquals(buttons(f.buildTower, f.buildLaser, f.buildGenerator), offered());
		assertEquals("50", f.buildTower.text);
		assertEquals("500", f.buildLaser.text);
		assertEquals("250", f.buildGenerator.text);
		shot("build.png");

		tapOn(f.buildTower);
		assertTrue(building(1, 1) instanceof Tower);
		assertEquals(energy - 50, game.energy, 0);
		assertNull(f.selected);
		assertEquals(1, game.stats.get(Stats.BuiltTowers), 0);
	}

	/** FieldLayer.setSelected used to set the base button's label but never offer the button. */
	@Test
	public void theBaseOffersABiggerBatteryForHalfItsSize() throws Exception {
		RingDefense.debug = true;
		play("episode2", "episode2_4");
		// The battery costs 1250 of the 400 energy this level starts with: the cheat pays.
		tapOn(game.controllLayer.cheat);
		for (CheckBox box : all(shownDialog().getWindow().getDecorView(), CheckBox.class))
			if (box.getText().toString().equals("Unlimited Energy"))
				click(box);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(game.cheatUnlimitedEnergy);

		FieldLayer f = game.fieldLayer;
		select(11, 8);
		assertEquals(buttons(f.upgradeBase), offered());
		assertEquals("1.25k", f.upgradeBase.text);
		shot("base.png");
		double energy = game.energy;
		tapOn(f.upgradeBase);
		assertEquals(3750, game.maxEnergy, 0);
		assertEquals(energy - 1250, game.energy, 0);
		assertEquals("1.88k", f.upgradeBase.text);
		assertEquals(1, game.stats.get(Stats.BatteryIncreased), 0);
	}

	@Test
	public void onThePathOnlyWhatLeavesTheWayOpenIsOfferedAndRockTakesNothing() {
		// Mazes: an open path field with one way in at (0, 1); towers and traps only.
		play("episode1", "episode1_6");
		closeLessons();
		FieldLayer f = game.fieldLayer;
		select(5, 5);
		assertEquals(buttons(f.buildTower, f.buildTrap), offered());
		// A tower in the entrance would shut the creeps out; a trap lets them pass.
		select(0, 1);
		assertEquals(buttons(f.buildTrap), offered());
		select(0, 0);
		assertEquals(new Point(0, 0), f.selected);
		assertEquals(buttons(), offered());
		// This level gives the base no battery upgrade.
		select(11, 10);
		assertEquals(buttons(), offered());
	}

	@Test
	public void voidIsNeverSelectedAndASecondTapDeselects() {
		play("episode2", "episode2_10");
		FieldLayer f = game.fieldLayer;
		select(0, 0);
		assertNull(f.selected);
		select(4, 0);
		assertEquals(new Point(4, 0), f.selected);
		tapAt(square(4, 0));
		assertNull(f.selected);
		assertEquals(buttons(), offered());
	}

	@Test
	public void eachTowerCostsMoreThanTheLastAndWithoutEnergyNothingIsBuilt() {
		play("episode2", "episode2_4");
		FieldLayer f = game.fieldLayer;
		select(1, 1);
		tapOn(f.buildTower);
		select(1, 3);
		assertEquals("75", f.buildTower.text);
		tapOn(f.buildTower);
		select(2, 1);
		assertEquals("125", f.buildTower.text);
		tapOn(f.buildGenerator);
		assertEquals(400 - 50 - 75 - 250, game.energy, 0);

		select(3, 1);
		tapOn(f.buildTower);
		assertNull(building(3, 1));
		assertEquals(25, game.energy, 0);
		// The battery costs half of the 2500 it holds.
		select(11, 8);
		tapOn(f.upgradeBase);
		assertEquals(2500, game.maxEnergy, 0);
		assertEquals(25, game.energy, 0);
	}

	@Test
	public void noBuildingGoesWhereACreepIs() {
		// On the paused game the creep stays where it is.
		play("episode1", "episode1_6");
		closeLessons();
		tapWave(0);
		waitFor(() -> {
			for (Creep c : game.creeps.list)
				if (c.x > 3)
					return true;
			return false;
		});
		tapOn(game.controllLayer.pause);
		frames();
		// Well inside the open field, away from the narrow way into the base at (10, 10).
		Creep creep = null;
		for (Creep c : game.creeps.list)
			if (c.x > 3 && c.x < 8)
				creep = c;
		int x = Math.round(creep.x), y = Math.round(creep.y);
		double energy = game.energy;
		select(x, y);
		assertEquals(buttons(game.fieldLayer.buildTower, game.fieldLayer.buildTrap), offered());
		tapOn(game.fieldLayer.buildTower);
		assertNull(building(x, y));
		assertEquals(energy, game.energy, 0);
	}
}
