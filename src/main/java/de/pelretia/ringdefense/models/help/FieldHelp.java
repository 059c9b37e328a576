/*
 * Builds and refreshes the "Field" help panel, which describes whatever lies under the screen
 * point held in x and y. The constructor appends every line once, in a fixed order. update() maps
 * the point into field coordinates and hands off to a single path: space, creep, plain square or
 * building. Each path mostly rebuilds visibility only when the headline text actually changes, and
 * it reports through its boolean result whether anything shown changed. All paths share the same
 * HelpLine objects, and hideAllLines relies on the first three list indices being headline,
 * coordinates and separator.
 */
package de.pelretia.ringdefense.models.help;

import android.graphics.Paint.Align;

import de.pelretia.ringdefense.R;
import de.pelretia.ringdefense.RingDefense;
import de.pelretia.ringdefense.models.Creep;
import de.pelretia.ringdefense.models.RingComponent;
import de.pelretia.ringdefense.models.RingDefenseGame;
import de.pelretia.ringdefense.models.Square;
import de.pelretia.ringdefense.models.buildings.Base;
import de.pelretia.ringdefense.models.buildings.Building;
import de.pelretia.ringdefense.models.buildings.Factory;
import de.pelretia.ringdefense.models.buildings.Generator;
import de.pelretia.ringdefense.models.buildings.Laser;
import de.pelretia.ringdefense.models.buildings.Tower;
import de.pelretia.ringdefense.models.buildings.Trap;
import de.pelretia.ringdefense.models.buildings.Wall;
import de.pelretia.util.numbers.SiHelper;

import java.util.ArrayList;

public class FieldHelp extends Help {
	private final RingDefenseGame game;
	private final HelpLine headLine;
	private final HelpLine coordinates;
	private final HelpLine canBuild, canMove, canNotBuild, canNotMove;
	private final HelpLine wave, health, heal, speed, stun, energy, bleed,
			poison, teleport;
	private final HelpLine energyGainTotal;
	private final HelpLine energyGainBase;
	private final HelpLine energyGainBattery;
	private final HelpLine hLine;
	private final ArrayList<HelpLine> space, tower, trap, laser, generator,
		wall, base, factory, creep;
	private final HelpLine clickToBuild;

	public FieldHelp(RingDefenseGame game) {
		this.game = game;
		this.headLine = addHeadline("Field");
		// coordinates line goes directly below the headline
		this.coordinates = addLine(Align.CENTER, "");
		// addLine appends at the end, so the line is moved to index 1. That puts it between the
		// headline at 0 and the separator that addHeadline added, now at 2.
		this.lines.remove(coordinates);
		this.lines.add(1, coordinates);
		this.canBuild = addLine(Align.CENTER, RingDefense.resources.getText(R.string.helpFieldCanBuild).toString());
		this.canMove = addLine(Align.CENTER, RingDefense.resources.getText(R.string.helpFieldCanMove).toString());
		this.canNotBuild = addLine(Align.CENTER, RingDefense.resources.getText(R.string.helpFieldCanNotBuild).toString());
		this.canNotMove = addLine(Align.CENTER, RingDefense.resources.getText(R.string.helpFieldCanNotMove).toString());
		
		// The stats lines start visible and are switched on and off by setStatsLineText and the
		// creep path.
		this.wave = addStatsLine("Wave");
		this.health = addStatsLine("Health");
		this.heal = addStatsLine("Heal");
		this.speed = addStatsLine("Speed");
		this.stun = addStatsLine("Stunned");
		this.energy = addStatsLine("Energy");
		this.bleed = addStatsLine("Damage");
		this.poison = addStatsLine("Poison");
		this.teleport = addStatsLine("Teleport");
		this.energy.setColor(RingComponent.Energy.color);
		this.bleed.setColor(RingComponent.Bleed.color);
		this.poison.setColor(RingComponent.Poison.color);
		
		this.energyGainTotal = addStatsLine("Energy Gain");
		this.energyGainBase = addStatsLine("by Generatory");
		this.energyGainBattery = addStatsLine("by Batter Upgrades");
		this.hLine = addHLine();
		
		// Each text block is kept as its own list so that one block can be shown while the others
		// stay hidden.
		this.space = addMultilineText(RingDefense.resources.getText(R.string.helpSpace).toString());
		this.tower = addMultilineText(RingDefense.resources.getText(R.string.helpTower).toString());
		this.trap = addMultilineText(RingDefense.resources.getText(R.string.helpTrap).toString());
		this.laser = addMultilineText(RingDefense.resources.getText(R.string.helpLaser).toString());
		this.generator = addMultilineText(RingDefense.resources.getText(R.string.helpGenerator).toString());
		this.wall = addMultilineText(RingDefense.resources.getText(R.string.helpWall).toString());
		this.base = addMultilineText(RingDefense.resources.getText(R.string.helpBase).toString());
		this.factory = addMultilineText(RingDefense.resources.getText(R.string.helpFactory).toString());
		this.creep = addMultilineText(RingDefense.resources.getText(R.string.helpCreep).toString());
		
		this.clickToBuild = addLine(Align.CENTER, RingDefense.resources.getText(R.string.helpFieldClickToBuild).toString());
	}
	
	// hides everything except headline, coordinates and the separator line
	public void hideAllLines() {
		for (int i = 0; i < lines.size(); i++) {
			// Indices 0 to 2 are kept as they are, so the line order set up in the constructor
			// must not change.
			if (i > 2)
				lines.get(i).visible = false;
		}
	}
	
	@Override
	public boolean update() {
		// x and y are screen coordinates; the inverse matrix turns them into field units in place.
		float[] pts = new float[] {x, y};
		game.gamePainter.inverseMatrix.mapPoints(pts);
		// The coordinates are shown 1-based: a mapped point of (3.7, 0.2) displays as "4,1".
		boolean update = coordinates.items.get(0).setText(new StringBuilder()
				.append((int)pts[0] +1).append(",").append((int)pts[1]+1).toString());
		// Points outside the field rectangle, including negative ones, get the space text.
		if (!(pts[0] >= 0 && pts[0] < game.field.width && pts[1] >= 0 && pts[1] < game.field.height)) {
			update |= updateSpaceHelp();
		}
		else {
			// A building on the square takes priority over creeps and over the square's own help.
			Square sq = game.field.getSquare((int)pts[0], (int)pts[1]);
			if (sq.building == null) {
				// The creep search uses the point shifted by half a unit on both axes and a radius
				// of 0.4.
				Creep creep = game.findClosestCreep(pts[0] - 0.5f, pts[1] - 0.5f, 0.4f);
				if (creep != null) {
					update |= updateCreepHelp(creep);
				}
				else if (sq.type.selectable) {
					update |= updateFieldHelp(sq);
				}
				else {
					update |= updateSpaceHelp();
				}
			}
			else
				update |= updateBuildingHelp(sq.building);
		}
		return update;
	}
	
	private boolean updateCreepHelp(Creep creep) {
		// setText returns true only when the headline was not already "Creep", so visibility is
		// reset only when the panel switches into creep mode.
		boolean update = headLine.items.get(0).setText("Creep");
		if (update) {
			this.coordinates.visible = true;
			hideAllLines();
		}
		// While a creep is shown, the coordinates line holds the wave name instead.
		update |= this.coordinates.items.get(0).setText(creep.wave.name);
		update |= setStatsLineText(wave, String.valueOf(creep.wave.waveNum));
		// The colour is set on every call and is left out of the change flag.
		headLine.items.get(0).color = creep.wave.color;
		
		// The percentage is truncated: health 250 of totalHealth 1000 shows "250 (25%)".
		update |= setStatsLineText(health, new StringBuilder()
				.append(SiHelper.getSiPrefixedNumber(creep.health))
				.append(" (").append((int)(creep.health*100.0/creep.totalHealth)).append("%)").toString());
		
		update |= setStatsLineText(teleport, SiHelper.getSiPrefixedNumber(creep.teleportCost));
		
		if (creep.slowDuration > 0) {
			this.speed.setColor(RingComponent.Slow.color);
			// Speed is scaled by 5000 to give a percentage, reduced by the slow rate. Speed 0.02
			// with slowRate 0.3 shows 70%, and slowDuration 75 shows 1.5sec.
			update |= setStatsLineText(speed, String.format("%1.0f%% (%1.1fsec)",
					creep.speed * (1 - creep.slowRate) * 5000,
					(float)creep.slowDuration / 50));
		}
		else {
			this.speed.setColor(0xffffffff);
			update |= setStatsLineText(speed, new StringBuilder()
				.append((int)(creep.speed*5000)).append("%").toString());
		}
		if (creep.poisonDuration > 0) {
			update |= setStatsLineText(poison, String.format("%1.0f (%1.1fsec)",
					creep.poison, (float)creep.poisonDuration / 50));
		}
		else {
			// The flag takes the old visibility, so hiding a line that was shown counts as a
			// change.
			update |= this.poison.visible;
			this.poison.visible = false;
		}
		// A bleed of 1.25 shows "125%"; values of 1 or less hide the line.
		if (creep.bleed > 1) {
			update |= setStatsLineText(bleed, new StringBuilder()
				.append((int)(creep.bleed * 100)).append("%").toString());
		}
		else {
			update |= this.bleed.visible;
			this.bleed.visible = false;
		}
		if (creep.wave.heal > 0) {
			update |= setStatsLineText(heal, new StringBuilder()
				.append(creep.wave.heal).append("%/sec").toString());
		}
		else {
			update |= this.heal.visible;
			this.heal.visible = false;
		}
		if (creep.stunDuration > 1) {
			update |= setStatsLineText(stun, String.format("%1.1fsec",
					creep.stunDuration / 50));
		}
		else {
			update |= this.stun.visible;
			this.stun.visible = false;
		}
		this.hLine.visible = true;
		showLines(this.creep);
		
		update |= setStatsLineText(energy, String.valueOf((int)creep.energy));
		return update;
	}

	private boolean updateFieldHelp(Square sq) {
		boolean update = false;
		// Rebuilds on entering field mode, or when moving to a square whose move or build flags
		// differ from the ones shown.
		if (headLine.items.get(0).setText("Field")
				|| canMove.visible != sq.moveable || canBuild.visible != sq.type.buildable) {
			this.coordinates.visible = true;
			hideAllLines();
			
			canMove.visible = sq.moveable;
			// Each "can not" line is the exact complement of its "can" line, so exactly one of
			// each pair is visible.
			canNotMove.visible = !canMove.visible;
			canBuild.visible = sq.type.buildable;
			canNotBuild.visible = !canBuild.visible;
			// The separator and the build prompt appear only on buildable squares.
			clickToBuild.visible = hLine.visible = canBuild.visible;
			update = true;
		}
		return update;
	}
	
	private boolean updateSpaceHelp() {
		boolean update = false;
		if (headLine.items.get(0).setText("Space")) {
			// This path also covers non-selectable squares inside the field; coordinates are
			// hidden in both cases.
			this.coordinates.visible = false;
			hideAllLines();
			showLines(space);
			update = true;
		}
		return update;
	}
	
	private void showLines(ArrayList<HelpLine> lines) {
		for (HelpLine line: lines)
			line.visible = true;
	}
	
	private boolean updateBuildingHelp(Building building) {
		// The headline is the runtime class name, so two building classes with the same name would
		// not trigger a refresh between each other.
		String name = building.getClass().getSimpleName();
		boolean update = headLine.items.get(0).setText(name);
		if (update) {
			this.coordinates.visible = true;
			hideAllLines();
			// The first matching instanceof wins, so a subclass must be tested before any class it
			// extends.
			if (building instanceof Trap)
				showLines(trap);
			else if (building instanceof Wall)
				showLines(wall);
			else if (building instanceof Generator)
				showLines(generator);
			else if (building instanceof Factory)
				showLines(factory);
			else if (building instanceof Base)
				showLines(base);
			else if (building instanceof Laser)
				showLines(laser);
			else if (building instanceof Tower)
				showLines(tower);
		}
		else if (building instanceof Base) {
			update |= setStatsLineText(energyGainBase, new StringBuilder()
				.append((int)(game.energyMultiBase * 100.0)).append("%").toString());
			update |= setStatsLineText(energyGainBattery, new StringBuilder()
				.append((int)(game.energyMultiBattery * 100.0)).append("%").toString());
			update |= setStatsLineText(energyGainTotal, new StringBuilder()
				.append((int)(game.energyMultiBattery * game.energyMultiBase * 100.0)).append("%").toString());
			this.hLine.visible = true;
		}
		return update;
	}
}
