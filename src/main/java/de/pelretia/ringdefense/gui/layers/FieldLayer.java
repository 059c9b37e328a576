/*
 * Turns taps on the game field into a selected grid cell and offers context buttons for that cell:
 * build choices on an empty square, and ring upgrade, ring clone, target mode and base upgrade on
 * an occupied one. setSelected rebuilds the shared buttons list for the new selection, and
 * FieldButton.containsPoint only reports hits for buttons in that list, so the list also decides
 * which buttons respond. A successful build records statistics and then deselects. setSelected,
 * deselect and containsPoint all synchronize on the layer, so a hit test never runs while the list
 * is being rebuilt.
 */
package de.pelretia.ringdefense.gui.layers;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;
import android.view.View;

import de.pelretia.ringdefense.Options;
import de.pelretia.ringdefense.gui.Interactable;
import de.pelretia.ringdefense.gui.InteractableLayer;
import de.pelretia.ringdefense.gui.ScrollInteractable;
import de.pelretia.ringdefense.models.Ring;
import de.pelretia.ringdefense.models.RingDefenseGame;
import de.pelretia.ringdefense.models.Stats;
import de.pelretia.ringdefense.models.TargetMode;
import de.pelretia.ringdefense.models.buildings.Base;
import de.pelretia.ringdefense.models.buildings.Building;
import de.pelretia.ringdefense.models.buildings.BuyBuilding;
import de.pelretia.ringdefense.models.buildings.Generator;
import de.pelretia.ringdefense.models.buildings.Laser;
import de.pelretia.ringdefense.models.buildings.Tower;
import de.pelretia.ringdefense.models.buildings.Trap;
import de.pelretia.ringdefense.models.buildings.Wall;
import de.pelretia.ringdefense.models.help.FieldHelp;
import de.pelretia.ringdefense.painter.AutoQuality;
import de.pelretia.ringdefense.painter.PainterHelper;
import de.pelretia.ringdefense.painter.paths.BuildingPaths;
import de.pelretia.ringdefense.painter.paths.ButtonPaths;
import de.pelretia.util.numbers.SiHelper;

import java.util.ArrayList;

public class FieldLayer extends InteractableLayer {
    private final RingDefenseGame game;
    /**
     * selected is the chosen grid cell or null; a non-null selectable limits selection to that one
     * cell, because setSelected rejects any other point.
     */
    public Point selected, selectable;
    /**
     * Buttons offered for the current selection; refilled by setSelected and emptied by deselect.
     */
    public final ArrayList<FieldButton> buttons = new ArrayList<>();
    public ScrollInteractable field = new ScrollInteractable() {
        @Override
        public void onClicked(View view, Pointer pointer) {
            // The tap is mapped through the painter's inverse matrix into field units. Rounding
            // after subtracting .5 lands on the cell index: 3.7 becomes round(3.2) = 3 and 3.0
            // becomes round(2.5) = 3, while -0.3 becomes -1 and falls outside the field.
            float[] m = new float[] {pointer.x, pointer.y};
            game.gamePainter.inverseMatrix.mapPoints(m);
            setSelected(Math.round(m[0] - .5f), Math.round(m[1] - .5f));
        }

        @Override
        public void onScrollEnd() {
            // When scrolling stops, each auto quality is reset and the field is redrawn.
            for (AutoQuality autoQuality : game.gamePainter.autoQualities)
               autoQuality.reset();
            game.field.invalidate();
        }

        @Override
        public float getWidth() {
            // Falls back to 1 while no field exists, so the size is never zero.
            return game.field == null ? 1 : game.field.width;
        }

        @Override
        public float getHeight() {
            return game.field == null ? 1 : game.field.height;
        }

        @Override
        public int getBorder() {
            // The scroll margin around the field is two button sizes plus twice the blur.
            return (PainterHelper.btnSize * 2) + (PainterHelper.blur * 2);
        }
    };

    public FieldButton upgradeRing = new FieldButton(ButtonPaths.upgrade, Color.WHITE) {
        @Override
        public void onPressed(View view, Pointer pointer) {
            Ring ring = getSelectedRing();
            // The cost is 0 without a ring, but it is only used when a ring exists.
            long cost = ring == null ? 0 : ring.getUpgradeCost(game);
            // Upgrading is allowed only below grade 41 and only when game.buy(cost) returns true;
            // combining the ring with itself is the upgrade step.
            if (ring != null && ring.grade < 41)
                if (game.buy(cost)) {
                    ring.combine(ring, true, true);
                    game.stats.add(Stats.RingsUpgraded, 1);
                    game.stats.add(Stats.RingsUpgradedEnergyUsed, cost);
                    // Both labels are refreshed because the costs change after an upgrade.
                    upgradeRing.text = SiHelper.getSiPrefixedNumber(ring.getUpgradeCost(game));
                    doublicateRing.text = SiHelper.getSiPrefixedNumber(ring.getDoublicationCost(game));
                }
        }

        @Override
        public boolean canBuyNow() {
            Ring ring = getSelectedRing();
            // Enabled when energy covers the upgrade cost exactly or more; the grade limit is not
            // checked here.
            return ring != null && game.energy >= ring.getUpgradeCost(game);
        }
    };
    public FieldButton doublicateRing = new FieldButton(ButtonPaths.doublicate, Color.WHITE) {
        @Override
        public boolean canBuyNow() {
            Ring ring = getSelectedRing();
            return ring != null && game.energy >= ring.getDoublicationCost(game);
        }
    };
    /**
     * setSelected sets this building's ring to the selected building's ring.
     */
    public final BuyBuilding doublicateBuilding = new BuyBuilding ();
    public FieldButton target = new FieldButton(ButtonPaths.target, Color.WHITE) {
        @Override
        public void onPressed(View view, Pointer pointer) {
            Building building = getSelectedBuilding();
            // Only towers have a target mode; each press advances it via TargetMode.next and shows
            // its name on the button.
            if (building instanceof Tower) {
                ((Tower) building).targetMode = TargetMode.next(((Tower) building));
                text = ((Tower) building).targetMode.name();
            }
        }
    };
    public FieldButton close = new FieldButton(ButtonPaths.close, Color.WHITE) {
        @Override
        public void onPressed(View view, Pointer pointer) {
            deselect();
        }
    };
    public BuildInteractable buildTower = new BuildInteractable(BuildingPaths.innerTowerBig) {
        @Override
        protected Building getBuilding() {
            return new Tower();
        }
    };
    public BuildInteractable buildLaser = new BuildInteractable(BuildingPaths.innerLaserBig) {
        @Override
        protected Building getBuilding() {
            return new Laser();
        }
    };
    public BuildInteractable buildTrap = new BuildInteractable(BuildingPaths.innerTrapBig) {
        @Override
        protected Building getBuilding() {
            return new Trap();
        }
    };
    public BuildInteractable buildGenerator = new BuildInteractable(BuildingPaths.innerGeneratorBig) {
        @Override
        protected Building getBuilding() {
            return new Generator();
        }
    };
    public BuildInteractable buildWall = new BuildInteractable(BuildingPaths.innerWallBig) {
        @Override
        protected Building getBuilding() {
            return new Wall();
        }
    };
    public FieldButton upgradeBase = new FieldButton(ButtonPaths.upgrade, Color.WHITE) {
        @Override
        public void onPressed(View view, Pointer pointer) {
            // Costs half the current maxEnergy but raises maxEnergy by half of baseMaxEnergy. With
            // maxEnergy 1000 and baseMaxEnergy 400, 500 is paid, maxEnergy becomes 1200 and the
            // label shows 600.
            if (game.buy(game.maxEnergy / 2)) {
                game.stats.add(Stats.BatteryIncreased, 1);
                double cost = game.baseMaxEnergy / 2;
                game.stats.add(Stats.BatteryIncreasedEnergyUsed, game.maxEnergy / 2);
                game.maxEnergy += cost;
                game.updateMulti();
                text = SiHelper.getSiPrefixedNumber(game.maxEnergy / 2);
            }
        }

        @Override
        public boolean onLongPressed(View view, Pointer pointer) {
            // A long press toggles active and reports the press as handled.
            active = !active;
            return true;
        }

        @Override
        public boolean canBuyNow() {
            // Requires strictly more energy than the cost, unlike the >= checks of the other
            // buttons.
            return game.energy > game.maxEnergy / 2;
        }
    };

    public abstract class BuildInteractable extends FieldButton {
        /**
         * A template instance used only for cost and placement checks; each press places a fresh
         * building from getBuilding.
         */
        public final Building building = getBuilding();
        public BuildInteractable(Path path) {
            super(path, Color.YELLOW);
        }

        @Override
        public void onPressed(View view, Pointer pointer) {
            // Copying selected into a local keeps the null check and the later use on the same
            // point, even if deselect runs between them.
            final Point point = selected;
            if (point != null) {
                Building b = getBuilding();
                if (game.field.build(point.x, point.y, b, false)) {
                    game.stats.add(Stats.BuiltBuildings, 1);
                    // The first matching type wins, so each build adds to at most one per-type
                    // counter.
                    if (b instanceof Laser)
                        game.stats.add(Stats.BuiltLasers, 1);
                    else if (b instanceof Trap)
                        game.stats.add(Stats.BuiltTraps, 1);
                    else if (b instanceof Wall)
                        game.stats.add(Stats.BuiltWalls, 1);
                    else if (b instanceof Generator)
                        game.stats.add(Stats.BuiltGenerators, 1);
                    else if (b instanceof Tower)
                        game.stats.add(Stats.BuiltTowers, 1);
                    // Checked after building, this counts placements on squares whose type is
                    // moveable.
                    if (game.field.getSquare(point.x, point.y).type.moveable)
                        game.stats.add(Stats.BuiltOnPath, 1);
                    deselect();
                }
            }
        }

        @Override
        public boolean canBuyNow() {
            final Point point = selected;
            // Buyable only when the cost does not exceed energy, a cell is selected and the field
            // allows building there now.
            return !(building.getCost(game) > game.energy) && (point != null) && game.field.canBuildNow(point.x, point.y, building);
        }

        protected abstract Building getBuilding();
    }

    public FieldLayer(RingDefenseGame game) {
        this.game = game;
        field.setHelp(new FieldHelp(game));
        // Registers every button and then the field itself, which comes last.
        interactables.add(buildTower);
        interactables.add(buildLaser);
        interactables.add(buildTrap);
        interactables.add(buildGenerator);
        interactables.add(buildWall);
        interactables.add(upgradeRing);
        interactables.add(doublicateRing);
        interactables.add(target);
        interactables.add(close);
        interactables.add(upgradeBase);
        interactables.add(field);
        interactables.update();
    }

    public Building getSelectedBuilding() {
        final Point point = selected;
        // Returns null when nothing is selected.
        return point != null ? game.field.getSquare(point.x, point.y).building : null;
    }

    public Ring getSelectedRing() {
        final Point point = selected;
        if (point != null) {
            Building building = game.field.getSquare(point.x, point.y).building;
            if (building != null)
                return building.ring;
        }
        return null;
    }

    public synchronized void setSelected(int x, int y) {
        // Pending control actions are cancelled and the old buttons removed before the new
        // selection's buttons are gathered.
        game.controllLayer.cancelActions();
        buttons.clear();
        final Point point = new Point(x, y);
        // Acts as a toggle: with any cell already selected, every tap only deselects. A tap
        // outside the bounds or on a point other than selectable also leaves nothing selected. For
        // example, with (2,3) selected, a tap on (5,5) clears the selection and adds no buttons.
        if (selected != null || ((selectable != null && !selectable.equals(point)) || x < 0 || x >= game.field.width || y < 0 || y >= game.field.height)) {
            selected = null;
        } else if (!game.field.getSquare(x, y).type.selectable) {
            selected = null;
        } else {
            selected = point;
            Building building = game.field.getSquare(x, y).building;
            if (building == null) {
                // A build button is offered only when the game unlocks that type and the field can
                // take it here; all cost labels are set either way.
                if (game.canBuildTower && game.field.canBuild(x, y, buildTower.building))
                    buttons.add(buildTower);
                if (game.canBuildLaser && game.field.canBuild(x, y, buildLaser.building))
                    buttons.add(buildLaser);
                if (game.canBuildTrap && game.field.canBuild(x, y, buildTrap.building))
                    buttons.add(buildTrap);
                if (game.canBuildGenerator && game.field.canBuild(x, y, buildGenerator.building))
                    buttons.add(buildGenerator);
                if (game.canBuildWall && game.field.canBuild(x, y, buildWall.building))
                    buttons.add(buildWall);
                buildTower.text = SiHelper.getSiPrefixedNumber(game.costTower);
                buildTrap.text = SiHelper.getSiPrefixedNumber(game.costTrap);
                buildLaser.text = SiHelper.getSiPrefixedNumber(game.costLaser);
                buildGenerator.text = SiHelper.getSiPrefixedNumber(game.costGenerator);
                buildWall.text = SiHelper.getSiPrefixedNumber(game.costWall);
            } else {
                if (building.ring != null) {
                    if (game.canUpgradeRing)
                        buttons.add(upgradeRing);
                    // The Advanced interface option adds the clone button, and the target button
                    // for towers.
                    if (game.player.getOption(Options.Interface).equals("Advanced")) {
                        if (game.canCloneRing)
                            buttons.add(doublicateRing);
                        if (building instanceof Tower) {
                            buttons.add(target);
                            target.text = ((Tower) building).targetMode.name();
                        }
                    }
                    upgradeRing.text = SiHelper.getSiPrefixedNumber(building.ring.getUpgradeCost(game));
                    doublicateRing.text = SiHelper.getSiPrefixedNumber(building.ring.getDoublicationCost(game));
                    doublicateBuilding.ring = building.ring;
                }
                if (building instanceof Base) {
                    if (game.canUpgradeBase)
                        buttons.add(upgradeBase);
                    // The label shows half of maxEnergy, the price charged on the next press.
                    upgradeBase.text = SiHelper.getSiPrefixedNumber(game.maxEnergy / 2);
                }
            }
        }
    }

    public class FieldButton extends Interactable {
        public final Path path;
        public int textColor = Color.WHITE;
        public String text;
        public int rad;
        public boolean bufferActive, active;
        public Bitmap buffer;

        public FieldButton(Path path, int textColor) {
            this.path = path;
            this.textColor = textColor;
        }

        @Override
        public int containsPoint(int x, int y) {
            synchronized (FieldLayer.this) {
                // A hit returns 0, a miss Integer.MAX_VALUE; a button hits only while listed in
                // buttons and within rad of its centre. With centre (100,100) and rad 40, a tap at
                // (130,120) is 36 away and hits.
                return buttons.contains(this) && Math.hypot(x - cx, y - cy) < rad ? 0 : Integer.MAX_VALUE;
            }
        }

        public void setPosition(int cx, int cy, int rad) {
            this.rad = rad;
            // Converts centre and radius into the bounding square: left cx-rad, top cy-rad, side
            // 2*rad.
            setPosition(cx - rad, cy - rad, rad * 2, rad * 2);
        }

        public boolean canBuyNow() {
            // Purchasable by default; subclasses tie this to energy.
            return true;
        }
    }

    public synchronized void deselect() {
        buttons.clear();
        selected = null;
        // Besides clearing the selection, the control layer's create button returns to its
        // alwaysActive state.
        game.controllLayer.create.active = game.controllLayer.create.alwaysActive;
    }
}
