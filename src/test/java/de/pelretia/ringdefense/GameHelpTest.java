/*
 * Tests the help finger. Pressing the help button activates it, and moving that finger over a
 * button, square, building, creep or wave sets helpOver. over() moves the finger and then waits
 * until the help painter's lastHelp is that help with the expected headline, so the finger must
 * already be down. The tests also check which FieldHelp lines are visible for each building kind,
 * what a paused creep's help shows, and that holding the medals button shows the medals help.
 * Lifting the finger ends help.
 */
package de.pelretia.ringdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import de.pelretia.ringdefense.models.Creep;
import de.pelretia.ringdefense.models.help.FieldHelp;
import de.pelretia.ringdefense.models.help.Help;
import de.pelretia.ringdefense.models.help.RingHelp;
import de.pelretia.ringdefense.models.help.WaveHelp;
import de.pelretia.ringdefense.models.buildings.Building;
import de.pelretia.ringdefense.painter.WavePainter;

import org.junit.Test;

import java.util.List;

/** Job 11: the help button dragged over things shows their help ("Lasers": laser (5, 3), tower (7, 4) with a ring). */
public class GameHelpTest extends LevelPlay {

	/**
	 * Single-finger shorthand using pointer 0.
	 */
	private void touch(int action, float x, float y) {
		touch(action, 0, x, y);
	}

	private static String headline(Help help) {
		// The headline is the first item of the help's first line.
		return help.lines.get(0).items.get(0).text;
	}

	/** Moves the help finger there and waits until the help painter has drawn the help with this headline. */
	private Help over(float x, float y, String headline) {
		touch(MotionEvent.ACTION_MOVE, x, y);
		// helpOver is set by the move itself; the wait below then makes sure the painter has
		// caught up with it.
		Help help = game.controllLayer.help.helpOver;
		assertTrue(headline, help != null);
		waitFor(() -> get(game.gamePainter.helpPainter, "lastHelp") == help && headline.equals(headline(help)));
		return help;
	}

	private Help over(Building b, String headline) {
		return over(b.screenLocation.centerX(), b.screenLocation.centerY(), headline);
	}

	@Test
	public void theHelpFingerShowsTheHelpOfWhatItIsOver() {
		startLasers();
		// Every later over() needs this finger to stay down.
		touch(MotionEvent.ACTION_DOWN, cx(game.controllLayer.help), cy(game.controllLayer.help));
		assertTrue(game.controllLayer.help.active);
		over(cx(game.controllLayer.energy), cy(game.controllLayer.energy), "Energy");
		over(cx(game.controllLayer.pause), cy(game.controllLayer.pause), "Pause");
		over(cx(game.controllLayer.extreme), cy(game.controllLayer.extreme), "FASTER");
		over(cx(game.controllLayer.bomb), cy(game.controllLayer.bomb), "Throw Bombs");
		over(cx(game.controllLayer.tray), cy(game.controllLayer.tray), "Ring Tray");
		float[] ground = square(1, 1);
		assertTrue(over(ground[0], ground[1], "Field") instanceof FieldHelp);
		over(game.field.getSquare(5, 3).building, "Laser");
		assertTrue(over(game.field.getSquare(7, 4).building, "Ring") instanceof RingHelp);
		assertTrue(over(game.controllLayer.firstWaveX + WavePainter.waveWidth / 2, cy(game.controllLayer.waves), "Wave 1") instanceof WaveHelp);
		over(cx(game.controllLayer.medals), cy(game.controllLayer.medals), "Statistics");
		// Lifting the finger, even over another button, deactivates help and clears helpOver.
		touch(MotionEvent.ACTION_UP, cx(game.controllLayer.medals), cy(game.controllLayer.medals));
		assertFalse(game.controllLayer.help.active);
		assertNull(game.controllLayer.help.helpOver);
	}

	/** FieldHelp keeps the texts of all buildings and shows only those of the building below. */
	@Test
	public void aBuildingShowsTheTextOfItsKind() {
		startLasers();
		// The field's help holds line lists for every building kind, and only the kind below the
		// finger is visible.
		FieldHelp help = (FieldHelp) game.fieldLayer.field.help;
		touch(MotionEvent.ACTION_DOWN, cx(game.controllLayer.help), cy(game.controllLayer.help));
		over(game.field.getSquare(5, 3).building, "Laser");
		assertVisible(help, "laser", true);
		assertVisible(help, "tower", false);
		assertVisible(help, "base", false);
		over(game.field.getSquare(10, 6).building, "Base");
		assertVisible(help, "base", true);
		assertVisible(help, "laser", false);
		// The next frames add the energy gain of the base.
		waitFor(() -> ((Help.HelpLine) get(help, "energyGainTotal")).visible);
		float[] ground = square(1, 1);
		over(ground[0], ground[1], "Field");
		assertVisible(help, "base", false);
		// Over empty ground, the lines for building and for not moving are shown.
		assertTrue(((Help.HelpLine) get(help, "canBuild")).visible);
		assertTrue(((Help.HelpLine) get(help, "canNotMove")).visible);
	}

	@SuppressWarnings("unchecked")
	private static void assertVisible(FieldHelp help, String kind, boolean visible) {
		// Reads the field named by kind, a list of lines, and checks that each line's visibility
		// matches.
		for (Help.HelpLine line : (List<Help.HelpLine>) get(help, kind))
			assertEquals(kind, visible, line.visible);
	}

	@Test
	public void aCreepShowsItsWaveAndHealth() {
		startLasers();
		// Starts wave 1 at the centre of the first slot, speeds up, then pauses once a creep is
		// past x = 1 so it stays under the finger.
		tap(view, game.controllLayer.firstWaveX + WavePainter.waveWidth / 2, cy(game.controllLayer.waves));
		tap(game.controllLayer.fast);
		waitFor(() -> !game.creeps.isEmpty() && game.creeps.get(0).x > 1);
		tap(game.controllLayer.pause);
		Creep creep = game.creeps.get(0);
		float[] p = square(creep.x, creep.y);
		touch(MotionEvent.ACTION_DOWN, cx(game.controllLayer.help), cy(game.controllLayer.help));
		Help help = over(p[0], p[1], "Creep");
		// The second line's first item holds the creep's wave name; the health line's third item
		// ends with a percentage in brackets.
		assertEquals(creep.wave.name, help.lines.get(1).items.get(0).text);
		Help.HelpLine health = (Help.HelpLine) get(help, "health");
		assertTrue(health.visible);
		assertTrue(health.items.get(2).text.endsWith("%)"));
	}

	@Test
	public void holdingTheMedalsButtonShowsTheMedals() {
		startLasers();
		touch(MotionEvent.ACTION_DOWN, cx(game.controllLayer.medals), cy(game.controllLayer.medals));
		Object medals = get(game.gamePainter.helpPainter, "medalsHelp");
		// Holding the button alone makes the painter draw the medals help, without any help
		// finger.
		waitFor(() -> get(game.gamePainter.helpPainter, "lastHelp") == medals);
		assertEquals("Medals", headline((Help) medals));
		touch(MotionEvent.ACTION_UP, cx(game.controllLayer.medals), cy(game.controllLayer.medals));
		// After release the medals help is still the last one drawn, and the button no longer
		// counts as pressed.
		assertSame(medals, get(game.gamePainter.helpPainter, "lastHelp"));
		assertFalse(game.controllLayer.medals.pressing);
	}
}
