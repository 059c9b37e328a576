/*
 * Builds the scripted tutorial for one game from the loaded level's file name and the game mode,
 * adding lections to a Tutor in the order they are shown. Each lection pairs a hint text and an
 * on-screen target point with next() and, in some cases, back() conditions that read the live game
 * state: rings, buildings, the field selection, control-layer widgets and open dialogs. The nested
 * point classes turn a building, a ring or an interactable into a target position. DialogLection
 * opens a tutor dialog and is done once no dialog is visible.
 */
package de.pelretia.ringdefense.models;

import android.graphics.Point;

import de.pelretia.ringdefense.gui.Interactable;
import de.pelretia.ringdefense.models.buildings.Building;
import de.pelretia.ringdefense.models.buildings.Generator;
import de.pelretia.ringdefense.models.buildings.Tower;
import de.pelretia.ringdefense.models.buildings.Trap;
import de.pelretia.ringdefense.models.help.RingHelp;
import de.pelretia.ringdefense.painter.Tutor;
import de.pelretia.ringdefense.painter.ZCanvas;

public class Tutorial {

	/**
	 * Every check compares the same level file against a different name, so at most one lection
	 * set is added. The mode intros also need a non-Normal mode, so a Normal game gets at most one
	 * level script. An unmatched level gets an empty Tutor.
	 */
	public static Tutor getTutor(final RingDefenseGame game) {
		final Tutor tutor = new Tutor();
		if ("episode2_3".equals(game.level.file) && game.mode == GameMode.Time_Trial) {
			tutor.lections.add(new DialogLection(game, "Time Trial Mode", "This is a Time Trial game. You have to survive all the waves before the time runs out."));
		}
		if ("episode2_6".equals(game.level.file) && game.mode == GameMode.Specials) {
			tutor.lections.add(new DialogLection(game, "Special Mode", "This is a Special Mode game. Almost every wave has a speciality: swarm, healing, fast, ..."));
		}
		if ("episode2_15".equals(game.level.file) && game.mode == GameMode.Anger) {
			tutor.lections.add(new DialogLection(game, "Anger Mode", "This is a Anger Mode game. Every wave was angered once before the game and every time a creep reaches your base the following wave gets angered once more."));
		}
		if ("episode2_24".equals(game.level.file) && game.mode == GameMode.No_Pause) {
			tutor.lections.add(new DialogLection(game, "No Pause Mode", "This is a No Pause game. There are no pauses between the waves."));
		}
		if ("episode2_18".equals(game.level.file) && game.mode == GameMode.Sudden_Death) {
			tutor.lections.add(new DialogLection(game, "Sudden Death Mode", "This is a Sudden Death game. If one single creep reaches your base you will die."));
		}
		if (game.mode == GameMode.Normal) {
			// These targets are taken once, when the tutor is built, and are null when the field
			// or ring list is too short. BuildingPoint then falls back to (0, 0), and RingPoint
			// keeps its initial coordinates.
			final Building b1 = game.field.buildings.isEmpty() ? null : game.field.buildings.get(0);
			final Building b2 = game.field.buildings.size() < 2 ? null : game.field.buildings.get(1);
			final Ring r1 = game.rings.isEmpty() ? null : game.rings.get(0);
			final Ring r2 = game.rings.size() < 2 ? null : game.rings.get(1);
			// Points at the start control beside the waves widget. x is one and a half widget
			// heights in, and y is half a widget height above the bottom of the canvas. For
			// example, a height of 80 on a 1280-high canvas gives (120, 1240).
			final Tutor.TutorPoint startGame = new Tutor.TutorPoint() {
				@Override
				public void update(final ZCanvas canvas) {
					x = game.controllLayer.waves.height * 3 / 2;
					y = canvas.h - game.controllLayer.waves.height / 2;
				}
			};
			if ("episode1_1".equals(game.level.file)) {
				tutor.lections.add(new DialogLection(game, "Rings", "This is the first tutorial level. Here you learn how to use and create rings."));
				tutor.lections.add(new DialogLection(game, "Rings", "Rings attack your enemies. But they can only do so if they are placed in towers."));
				// The ring is captured in a final local so the anonymous class can use it. With no
				// starting ring, next() returns false.
				final Ring r = r1;
				tutor.lections.add(new Tutor.DragLection("Drag this ring into this tower.", new RingPoint(r1), new BuildingPoint(b1)) {
					@Override
					public boolean next() {
						return r == null ? false : r.building instanceof Tower;
					}
				});
				tutor.lections.add(new Tutor.ClickLection("Click here to start the game.", startGame) {
					@Override
					public boolean next() {
						return game.started;
					}
				});
				// The target is the base ring cost times the skill set's cost factor. The hint
				// shows it cut to a whole number, while next() compares against the full product.
				// For example, 100 * 0.85 shows and needs 85.
				tutor.lections.add(new Tutor.ClickLection("Now wait until you collected " + (long)(game.costBaseRing * game.skillSet.randomCost) + " energy.", new InteractablePoint(game.controllLayer.energy)) {
					@Override
					public boolean next() {
						return game.energy >= game.costBaseRing * game.skillSet.randomCost;
					}
				});
				tutor.lections.add(new Tutor.ClickLection("Click here to open the create ring dialog.", new InteractablePoint(game.controllLayer.tray)) {
					@Override
					public boolean next() {
						return game.controllLayer.create.active;
					}
				});
				// next() is satisfied by a second ring in the list. back() fires when no new ring
				// exists and the create dialog has been closed again.
				tutor.lections.add(new Tutor.ClickLection("Click here to create a new ring.", new InteractablePoint(game.controllLayer.createRing)) {
					@Override
					public boolean next() {
						return game.rings.size() > 1;
					}
					@Override
					public boolean back() {
						return game.rings.size() <= 1 && !game.controllLayer.create.active;
					}
				});
				tutor.lections.add(new Tutor.ClickLection("Drag the new ring here.", new BuildingPoint(b1)) {
					@Override
					public void init() {
						for (final Building b : game.field.buildings.list) {
							if (b.canHoldRing && b.ring == null) {
								tp = new BuildingPoint(b);
								break;
							}
						}
					}
					@Override
					public boolean next() {
						// Counts the ring-holding buildings that are still empty. The step ends
						// once two or fewer remain.
						int empty = 0;
						for (final Building b : game.field.buildings.list) {
							if (b.canHoldRing && b.ring == null)
								empty ++;
						}
						return empty <= 2;
					}
				});
				tutor.lections.add(new Tutor.TimedLection("Good. Now create more rings and finish the level.", 10000));
			}
			if ("episode1_2".equals(game.level.file)) {
				tutor.lections.add(new DialogLection(game, "Towers", "In this level you are going to learn how to build towers."));
				// The matrix point adds 0.5 to each coordinate so the marker sits at the centre of
				// square (5, 7), the same square that next() checks.
				tutor.lections.add(new Tutor.ClickLection("Click here to select this square.", new Tutor.TutorMatrixPoint(5.5f, 7.5f)) {
					@Override
					public boolean next() {
						return new Point(5, 7).equals(game.fieldLayer.selected);
					}
					@Override
					public void init() {
						// Limits selection to the taught square while the step runs. The final
						// lection of this script sets it back to null.
						game.fieldLayer.selectable = new Point(5, 7);
					}
				});
				tutor.lections.add(new Tutor.ClickLection("Click here to create a new tower.", new InteractablePoint(game.fieldLayer.buildTower)) {
					@Override
					public boolean next() {
						return game.field.getSquare(5, 7).building != null;
					}
					@Override
					public boolean back() {
						return game.fieldLayer.selected == null;
					}
				});
				tutor.lections.add(new Tutor.Lection("Create a new ring and place it in the tower.") {
					@Override
					public boolean next() {
						// Only the first Tower in the building list decides the result, whether or
						// not a later tower holds a ring.
						for (final Building b : game.field.buildings.list) {
							if (b instanceof Tower)
								return b.ring != null;
						}
						return false;
					}
				});
				tutor.lections.add(new Tutor.TimedLection("Wonderfull! Build more towers and kill all creeps.\nYou can build on the path or on white squares.", 10000) {
					@Override
					public void init() {
						// Runs the timed lection's own setup before lifting the selection limit
						// set earlier.
						super.init();
						game.fieldLayer.selectable = null;
					}
				});
			}
			if ("episode1_3".equals(game.level.file)) {
				tutor.lections.add(new DialogLection(game, "Better Rings", "Now you are going to learn how to create more powerfull rings."));
				tutor.lections.add(new Tutor.DragLection("Drag one ring onto the other to\ncombile both rings to a better one.", new RingPoint(r2), new RingPoint(r1)) {
					@Override
					public boolean next() {
						// Done once the ring list has shrunk to a single ring.
						return game.rings.size() == 1;
					}
				});
				tutor.lections.add(new DialogLection(game, "Combine", "You just created a grade 2 ring. Combined rings have more damage, a highter range and a faster shooting rate.\n\nEvery color has a special ability.\nFor example: Green rings will poison your enemies. Orange rings can attack several creeps at once.\n\nIf you combine several colors you can create new abilities.\nFor example: A green-orange ring can poison more than one creep at once."));
				tutor.lections.add(new Tutor.ClickLection("Click here to open the create ring menu.", new InteractablePoint(game.controllLayer.tray)) {
					@Override
					public boolean next() {
						return game.controllLayer.create.active;
					}
				});
				tutor.lections.add(new Tutor.Lection("Select the 2 to create a level 2 ring.") {
					@Override
					public boolean next() {
						// The hint asks for a grade 2 ring, while the check compares createGrade
						// with 1.
						return game.controllLayer.createRing.createGrade == 1;
					}
					@Override
					public boolean back() {
						return !game.controllLayer.create.active;
					}
				});
				tutor.lections.add(new DialogLection(game, "Grades", "You can identify the grade of a ring by counting the rotating arcs in the middle."));
				tutor.lections.add(new Tutor.Lection("Create a ring by clicking on the ring in the center.") {
					@Override
					public boolean next() {
						return game.rings.size() > 1;
					}
					@Override
					public boolean back() {
						// Steps back if the selected grade is changed away from 1.
						return game.controllLayer.createRing.createGrade != 1;
					}
				});
				tutor.lections.add(new Tutor.TimedLection("Brilliant! Create and combine more rings to win this level.", 10000));
			}
			if ("episode1_4".equals(game.level.file)) {
				tutor.lections.add(new DialogLection(game, "Traps", "There are not only towers. You can also build traps directly on the path."));
				// Same pattern as the tower lesson: the target is the centre of square (8, 6), and
				// selection is limited to that square until the dialog below clears it.
				tutor.lections.add(new Tutor.ClickLection("Click here to select this square.", new Tutor.TutorMatrixPoint(8.5f, 6.5f)) {
					@Override
					public boolean next() {
						return new Point(8, 6).equals(game.fieldLayer.selected);
					}
					@Override
					public void init() {
						game.fieldLayer.selectable = new Point(8, 6);
					}
				});
				tutor.lections.add(new Tutor.ClickLection("Click here to create a new trap.", new InteractablePoint(game.fieldLayer.buildTrap)) {
					@Override
					public boolean next() {
						return game.field.getSquare(8, 6).building != null;
					}
					@Override
					public boolean back() {
						return game.fieldLayer.selected == null;
					}
				});
				tutor.lections.add(new DialogLection(game, "Traps", "Traps have a faster shooting rate and improved special abilities. The problem is that traps have a very short range. In fact they only attack creeps directly above it.") {
					@Override
					public void init() {
						game.fieldLayer.selectable = null;
						super.init();
					}
				});
				tutor.lections.add(new Tutor.Lection("Place a ring in the trap.") {
					@Override
					public boolean next() {
						// Only the first Trap found is checked.
						for (final Building b : game.field.buildings.list) {
							if (b instanceof Trap)
								return b.ring != null;
						}
						return false;
					}
				});
				tutor.lections.add(new Tutor.TimedLection("Now build more traps or towers and finish the level.", 10000));
			}
			if ("episode2_1".equals(game.level.file)) {
				tutor.lections.add(new DialogLection(game, "Lasers", "There are not only towers. You can also build lasers.\nLasers are makred by an * in the center."));
				// The building is captured in a final local for the anonymous class. next() reads
				// its ring without a null check, so this script needs a first building to exist.
				final Building b = b1;
				tutor.lections.add(new Tutor.DragLection("Drag a ring into this laser.", new RingPoint(r1), new BuildingPoint(b1)) {
					@Override
					public boolean next() {
						return b.ring != null;
					}
				});
				tutor.lections.add(new DialogLection(game, "Lasers", "Lasers can hold rings and shoot creeps. Lasers are more expensive than towers, but they can attack creeps faster."));
			}
			if ("episode2_2".equals(game.level.file)) {
				tutor.lections.add(new DialogLection(game, "Generators", "Generators improve the attack damage, speed, range and the abilities of rings in neighbours buildings."));
				final Building b = b2;
				tutor.lections.add(new Tutor.DragLection("Drag this ring into this generator.", new RingPoint(r2), new BuildingPoint(b2)) {
					@Override
					public boolean next() {
						return b.ring != null;
					}
				});
				// The drag starts at the help button and ends on b1. It counts as done when the
				// help hover reports ring help.
				tutor.lections.add(new Tutor.DragLection("Drag the question mark over a ring\nto get information about it.", new InteractablePoint(game.controllLayer.help), new BuildingPoint(b1)) {
					@Override
					public boolean next() {
						return game.controllLayer.help.helpOver instanceof RingHelp;
					}
				});
			}
			if ("episode1_5".equals(game.level.file)) {
				tutor.lections.add(new DialogLection(game, "Bombs", "I think you are ready to throw some bombs."));
				tutor.lections.add(new DialogLection(game, "Stupid wall", "This level has a stupid tower, which makes it impossible for you to block the shortcut. Let's destroy it."));
				tutor.lections.add(new Tutor.ClickLection("Click here to enter the bomb mode.", new InteractablePoint(game.controllLayer.bomb)) {
					@Override
					public boolean next() {
						return game.controllLayer.bomb.active;
					}
				});
				tutor.lections.add(new Tutor.DragLection("Drag a ring on this tower to bomb it away.", new RingPoint(r1), new BuildingPoint(b1)) {
					@Override
					public boolean next() {
						// Done when the field holds exactly four buildings. back() fires if bomb
						// mode is left first.
						return game.field.buildings.size() == 4;
					}
					@Override
					public boolean back() {
						return !game.controllLayer.bomb.active;
					}
				});
				// The square is not limited here. This step only waits for (7, 7) to be selected,
				// and the next step waits for a building there, stepping back if the selection
				// moves away.
				tutor.lections.add(new Tutor.ClickLection("Now you can build a tower here.", new Tutor.TutorMatrixPoint(7.5f, 7.5f)) {
					@Override
					public boolean next() {
						return new Point(7, 7).equals(game.fieldLayer.selected);
					}
				});
				tutor.lections.add(new Tutor.Lection("Now you can build a tower here.") {
					@Override
					public boolean next() {
						return game.field.getSquare(7, 7).building != null;
					}
					@Override
					public boolean back() {
						return !new Point(7, 7).equals(game.fieldLayer.selected);
					}
				});
				tutor.lections.add(new Tutor.TimedLection("Very good!\nYou can use bombs not only to destroy buildings.\nThey can also be used to kill creeps.\nYou should try it! It's fun.", 10000));
			}
			if ("episode1_6".equals(game.level.file)) {
				tutor.lections.add(new DialogLection(game, "Mazes", "In this level you can only build on the path. Use towers to build a maze and traps to kill them."));
			}
			if ("episode1_7".equals(game.level.file)) {
				tutor.lections.add(new DialogLection(game, "Lesson 7", "In this level you learn how to anger creeps. You can use it to increase your energy and your points.\n\nAngering creeps is completly optional and is not required to win any levels."));
				tutor.lections.add(new Tutor.ClickLection("This wave currently spawns 10 creeps.\nThow a bomb directly on the wave.", startGame) {
					@Override
					public boolean next() {
						// Done once the first wave has been angered at least once.
						return game.waves.get(0).anger > 0;
					}
					@Override
					public void init() {
						// Blocks starting the game, so the wave can only be bombed while this step
						// runs. The next click lection allows starting again.
						game.canStart = false;
					}
				});
				tutor.lections.add(new DialogLection(game, "Anger", "Angered waves spawn more creeps. This way you can get more energy and points, but angered creeps are stronger than normal creeps. Don't anger a wave to often or you will not be able to kill them."));
				tutor.lections.add(new Tutor.ClickLection("Now the wave has more creeps.\nClick on it to start the game.", startGame) {
					@Override
					public boolean next() {
						// Rewrites the hint with the wave's current creep count each time next()
						// runs, so the text follows further angering.
						text[0] = "Now the wave has " + game.waves.get(0).countWithAnger + " creeps";
						return game.started;
					}
					@Override
					public void init() {
						game.canStart = true;
					}
				});
			}
			if ("episode2_22".equals(game.level.file)) {
				tutor.lections.add(new DialogLection(game, "Energy", "You can use generators to increase your energy income by building then diretly next to your base."));
				tutor.lections.add(new Tutor.ClickLection("Place a ring here.", new BuildingPoint(b1)) {
					@Override
					public boolean next() {
						// Done when any generator holds a ring, or when the game is started
						// without one.
						for (final Building b : game.field.buildings.list) {
							if (b instanceof Generator && b.ring != null)
								return true;
						}
						return game.started;
					}
				});
				tutor.lections.add(new Tutor.ClickLection("You now gain more energy.\nPlace more rings in generators or start the game.", new BuildingPoint(b2)) {
					@Override
					public boolean next() {
						// Shows the income bonus as a percentage. For example, an energyMultiBase
						// of 1.25 gives round(25.0), so the hint reads "25% more energy".
						text[0] = "You now gain " + Math.round((game.energyMultiBase - 1) * 100) + "% more energy.";
						return game.started;
					}
				});
			}
		}
		return tutor;
	}
	
	/**
	 * Targets the centre of a building's square in field-matrix units, for example (3.5, 2.5) for
	 * a building at (3, 2). A null building gives (0, 0).
	 */
	public final static class BuildingPoint extends Tutor.TutorMatrixPoint {
		public BuildingPoint(final Building b) {
			super(b == null ? 0 : b.x + 0.5f, b == null ? 0 : b.y + 0.5f);
		}
		
	}
	
	public final static class RingPoint extends Tutor.TutorPoint {
		private final Ring ring;
		
		public RingPoint(final Ring ring) {
			super();
			this.ring = ring;
		}

		/**
		 * Follows the ring's current building, so the marker moves when the ring is moved. While
		 * the ring is null or not placed in a building, the last coordinates stay.
		 */
		@Override
		public void update(final ZCanvas canvas) {
			final Building building = ring == null ? null : ring.building;
			if (building != null) {
				x = building.screenLocation.centerX();
				y = building.screenLocation.centerY();
			}
		}
		
	}

	public final static class InteractablePoint extends Tutor.TutorPoint {
		private final Interactable interactable;

		public InteractablePoint(final Interactable interactable) {
			super();
			this.interactable = interactable;
		}

		/**
		 * Recomputed on every update from the widget's bounds. For example, x = 100 and width = 50
		 * give a centre x of 125.
		 */
		@Override
		public void update(final ZCanvas canvas) {
			x = interactable.x + interactable.width / 2;
			y = interactable.y + interactable.height / 2;
		}
	}

	/**
	 * A lection with an empty hint text that shows its title and text in a dialog. The constructor
	 * is private, so these are only created inside Tutorial.
	 */
	public static class DialogLection extends Tutor.Lection {
		final RingDefenseGame game;
		final String text;
		final String title;
		private DialogLection(final RingDefenseGame game, final String title, final String text) {
			super("");
			this.game = game;
			this.text = text;
			this.title = title;
		}
		@Override
		public void init() {
			// Opens the dialog when the lection starts. Subclasses that override init must call
			// super.init() to keep the dialog.
			game.dialogs.showTutorDialog(title, text);
		}
		@Override
		public boolean next() {
			// Finishes as soon as no dialog is visible, including any dialog other than this tutor
			// dialog.
			return !game.dialogs.isDialogVisible();
		}
	}

}
