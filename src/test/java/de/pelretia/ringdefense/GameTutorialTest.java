/*
 * Plays the tutorial levels and follows their lessons through `game.tutor.pos`. Some lessons show
 * a dialog, with a title and a long text, that is closed with its positive button. Others are read
 * from the lesson's stored text and move on when the player does what they ask. `tutorDialog`,
 * `closeDialog` and `lesson` wait on `pos`, because lessons advance on the game's own threads.
 * Other tests check that a shown dialog stops game time, that a lesson accepts taps only on its
 * square and steps back when the square is let go, and that a mode's level introduces it just
 * once.
 */
package de.pelretia.ringdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.widget.TextView;

import de.pelretia.ringdefense.models.buildings.Building;
import de.pelretia.ringdefense.models.buildings.Tower;
import de.pelretia.ringdefense.painter.Tutor;
import de.pelretia.ringdefense.painter.WavePainter;

import org.junit.Test;

/** Job 12: the tutorial levels show their lessons step by step. */
public class GameTutorialTest extends LevelPlay {

	/** Waits for the tutorial's dialog of this lesson; returns its text. */
	private String tutorDialog(int pos, String title) {
		// The test waits on the position as well as the dialog, so a dialog that is showing for
		// another lesson does not pass.
		waitFor(() -> game.tutor.pos == pos && game.dialogs.tutorialDialog.isShowing());
		assertEquals(title, dialogTitle());
		// The body is the first TextView longer than 20 characters, which skips the title and the
		// button label; `get` fails the test if there is none.
		return all(dialog().getWindow().getDecorView(), TextView.class).stream().map(t -> t.getText().toString())
				.filter(t -> t.length() > 20).findFirst().get();
	}

	private void closeDialog() {
		click(((AlertDialog) game.dialogs.tutorialDialog).getButton(DialogInterface.BUTTON_POSITIVE));
	}

	private String lesson(int pos) {
		waitFor(() -> game.tutor.pos == pos);
		// A lesson keeps its text as a `String[]` of lines, read by reflection and joined with
		// newlines.
		return String.join("\n", (String[]) get(game.tutor.lections.get(pos), "text"));
	}

	@Test
	public void theFirstLevelTeachesRingsStepByStep() {
		start("Episode 1: Basics", "episode1_1");
		assertTrue(tutorDialog(0, "Rings").startsWith("This is the first tutorial level."));
		closeDialog();
		assertTrue(tutorDialog(1, "Rings").startsWith("Rings attack your enemies."));
		closeDialog();

		assertEquals("Drag this ring into this tower.", lesson(2));
		Building tower = game.field.buildings.get(0);
		waitFor(() -> tower.screenLocation.width() > 0);
		drag(game.controllLayer.trayBuildings[0][0], tower.screenLocation.centerX(), tower.screenLocation.centerY());
		assertTrue(game.rings.get(0).building instanceof Tower);

		assertEquals("Click here to start the game.", lesson(3));
		// The tap goes to the middle of the first wave slot: `firstWaveX` plus half a `waveWidth`,
		// at the wave bar's vertical centre.
		tap(view, game.controllLayer.firstWaveX + WavePainter.waveWidth / 2, cy(game.controllLayer.waves));
		assertTrue(lesson(4).startsWith("Now wait until you collected "));
	}

	/** The energy lesson names the price of the ring the next lessons have the player create. */
	@Test
	public void theEnergyLessonAsksForWhatTheNewRingCosts() {
		start("Episode 1: Basics", "episode1_1");
		closeTutorDialogs();
		Building tower = game.field.buildings.get(0);
		waitFor(() -> tower.screenLocation.width() > 0);
		drag(game.controllLayer.trayBuildings[0][0], tower.screenLocation.centerX(), tower.screenLocation.centerY());
		tap(view, game.controllLayer.firstWaveX + WavePainter.waveWidth / 2, cy(game.controllLayer.waves));
		String lesson = lesson(4);
		// Pausing keeps the game still while the energy is set by hand.
		tap(game.controllLayer.pause);
		// The lesson passes just above the amount it shows, which is rounded down.
		game.energy = Long.parseLong(lesson.replaceAll("\\D", "")) + 1;

		assertEquals("Click here to open the create ring dialog.", lesson(5));
		tap(game.controllLayer.tray);
		assertEquals("Click here to create a new ring.", lesson(6));
		waitFor(() -> game.controllLayer.createRing.width > 0);
		// A tap on the dial's centre creates a ring, so the count goes from 1 to 2.
		tap(view, game.controllLayer.createRing.cx, game.controllLayer.createRing.cy);
		assertEquals(2, game.rings.size());
		assertEquals("Drag the new ring here.", lesson(7));
	}

	@Test
	public void theGameStandsStillWhileALessonsDialogIsShown() {
		start("Episode 1: Basics", "episode1_1");
		tutorDialog(0, "Rings");
		frames(1);
		long time = game.time;
		// Five frames with `game.time` unchanged show that the lesson's dialog holds the game.
		frames(5);
		assertEquals(time, game.time);
		closeDialog();
		// Any later lesson dialogs are closed too; then time must get more than 5 past the frozen
		// value.
		closeTutorDialogs();
		waitFor(() -> game.time > time + 5);
	}

	/** "Towers": the lesson allows only its square, and goes back a step when the square is let go. */
	@Test
	public void aLessonKeepsToItsSquareAndStepsBack() {
		start("Episode 1: Basics", "episode1_2");
		tutorDialog(0, "Towers");
		closeDialog();
		assertEquals("Click here to select this square.", lesson(1));
		// Square (3,3) is not the lesson's square, so the tap selects nothing.
		tapSquare(3, 3);
		assertNull(game.fieldLayer.selected);
		tapSquare(5, 7);
		assertEquals(new Point(5, 7), game.fieldLayer.selected);
		assertEquals("Click here to create a new tower.", lesson(2));
		// Tapping the selected square again lets it go, and the tutor returns to lesson 1.
		tapSquare(5, 7);
		assertNull(game.fieldLayer.selected);
		assertEquals("Click here to select this square.", lesson(1));
		tapSquare(5, 7);
		lesson(2);
		// A positive `rad` shows the build button has been laid out and can be tapped.
		waitFor(() -> game.fieldLayer.buildTower.rad > 0);
		tap(game.fieldLayer.buildTower);
		assertTrue(game.field.getSquare(5, 7).building instanceof Tower);
		assertEquals("Create a new ring and place it in the tower.", lesson(3));
	}

	/** Each mode is introduced once, on its own level. */
	@Test
	public void aModeIsIntroducedOnItsLevel() {
		start("Episode 2: Advanced", "episode2_3");
		assertTrue(tutorDialog(0, "Time Trial Mode").contains("before the time runs out"));
		closeDialog();
		// The intro is the level's only lesson, so after it `pos` reaches `lections.size()`, 1,
		// and no dialog follows.
		waitFor(() -> game.tutor.pos == 1);
		assertFalse(game.dialogs.tutorialDialog.isShowing());
		assertEquals(1, game.tutor.lections.size());
	}
}
