package de.pelretia.ringdefense;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;

import de.pelretia.ringdefense.gui.GameView;
import de.pelretia.ringdefense.gui.Interactable;
import de.pelretia.ringdefense.gui.interactables.CreateRing;
import de.pelretia.ringdefense.level.Campaign;
import de.pelretia.ringdefense.level.Level;
import de.pelretia.ringdefense.models.Ring;
import de.pelretia.ringdefense.models.RingDefenseGame;
import de.pelretia.ringdefense.models.buildings.Building;
import de.pelretia.ringdefense.painter.CreateRingPainter;
import de.pelretia.ringdefense.painter.WavePainter;

import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Plays a level on a landscape screen: starts it from its preparation screen and drives it by
 * touches on the GameView, at the places where the painters put the controls on the draw thread.
 */
@Config(qualifiers = "w800dp-h480dp")
public abstract class GamePlay extends AppTest {
	protected GameView view;
	protected RingDefenseGame game;

	/** Starts the app, opens the level's preparation as the campaign map does, and taps Play. */
	protected RingDefenseGame play(String campaign, String file) {
		if (app == null)
			start("Alice");
		Campaign c = Campaign.getCampaign(FileHelper.Location.resource, campaign, Player.selected);
		c.load();
		c.scanLevels();
		Level level = null;
		for (Level l : c.levels)
			if (l.file.equals(file))
				level = l;
		assertNotNull(file, level);
		app.showPreparation(level);
		idle();
		click(button("Play"));
		assertTrue(screen() instanceof GameView);
		view = (GameView) screen();
		game = (RingDefenseGame) get(view, "game");
		// The painters lay out the controls on the draw thread.
		waitFor(() -> game.controllLayer.tray.width < 10000 && game.controllLayer.waves.width < 10000
				&& game.controllLayer.extreme.width < 10000);
		frames();
		return game;
	}

	/** Closes the tutorial's dialogs with their Continue button. */
	protected void closeLessons() {
		for (int i = 0; i < 10 && game.tutor.pos < game.tutor.lections.size(); i++) {
			waitFor(() -> dialog() != null || game.tutor.pos >= game.tutor.lections.size());
			if (dialog() != null)
				dialogButton(DialogInterface.BUTTON_POSITIVE);
		}
	}

	/** Lets the draw thread paint a few frames, so positions follow the last change. */
	protected void frames() {
		final Bitmap[] seen = { null };
		final int[] count = { 0 };
		waitFor(() -> {
			Bitmap b = BitmapSurface.last;
			if (b != null && b != seen[0]) {
				seen[0] = b;
				count[0]++;
			}
			return count[0] >= 3;
		});
	}

	/** Writes the game's last frame to a PNG file under target/. */
	protected void shot(String file) throws Exception {
		frames();
		try (FileOutputStream out = new FileOutputStream(new File("target", file))) {
			BitmapSurface.last.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	protected void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	protected void tapAt(float x, float y) {
		tap(view, x, y);
	}

	protected void tapAt(float[] p) {
		tapAt(p[0], p[1]);
	}

	protected void tapOn(Interactable i) {
		tapAt(i.x + i.width / 2f, i.y + i.height / 2f);
	}

	/** A finger put down at one point, moved and lifted at another. */
	protected void drag(float[] from, float[] to) {
		touch(MotionEvent.ACTION_DOWN, from[0], from[1]);
		idle();
		for (int i = 1; i <= 5; i++)
			touch(MotionEvent.ACTION_MOVE, from[0] + (to[0] - from[0]) * i / 5, from[1] + (to[1] - from[1]) * i / 5);
		touch(MotionEvent.ACTION_UP, to[0], to[1]);
		idle();
	}

	protected static float[] at(Rect r) {
		return new float[] { r.exactCenterX(), r.exactCenterY() };
	}

	protected static float[] at(Interactable i) {
		return new float[] { i.x + i.width / 2f, i.y + i.height / 2f };
	}

	/** Screen point of the middle of a field square. */
	protected float[] square(int x, int y) {
		float[] p = { x + .5f, y + .5f };
		game.gamePainter.matrix.mapPoints(p);
		return p;
	}

	/** Taps a square and waits until its buttons are laid out. */
	protected void select(int x, int y) {
		if (game.fieldLayer.selected != null)
			tapAt(square(x, y));
		tapAt(square(x, y));
		frames();
	}

	/** The buttons the selected square offers. */
	protected List<Interactable> offered() {
		return Arrays.asList(game.fieldLayer.buttons.toArray(new Interactable[0]));
	}

	protected static List<Interactable> buttons(Interactable... buttons) {
		return Arrays.asList(buttons);
	}

	protected Building building(int x, int y) {
		return game.field.getSquare(x, y).building;
	}

	protected Ring ring(int x, int y) {
		return building(x, y).ring;
	}

	/** Taps the wave bar on the wave with this index (at most two ahead of the first one shown). */
	protected void tapWave(int index) {
		Interactable w = game.controllLayer.waves;
		int x = game.controllLayer.firstWaveX + (index - game.controllLayer.firstWave) * WavePainter.waveWidth
				+ WavePainter.waveWidth / 2;
		tapAt(x, w.y + w.height / 2f);
	}

	/** Opens the create dial with a tap on the tray (a ring dragged away from it closes it). */
	protected void openDial() {
		assertFalse(game.controllLayer.create.active);
		tapOn(game.controllLayer.tray);
		assertTrue(game.controllLayer.create.active);
		frames();
	}

	/** A point of the create dial: band 0 is its middle, 1 the colour ring, 2 the grade ring. */
	protected float[] dial(int band, double degrees) {
		CreateRing dial = game.controllLayer.createRing;
		CreateRingPainter p = game.gamePainter.createRingPainter;
		float r = band == 0 ? 0 : band == 1 ? (p.r1 + p.r2) / 2f : (p.r2 + p.r3) / 2f;
		double a = Math.toRadians(degrees);
		return new float[] { dial.cx + r * (float) Math.cos(a), dial.cy + r * (float) Math.sin(a) };
	}

	/** Picks colour and grade on the dial: colour i sits at 45 i degrees, grade g at 30 (g - 2). */
	protected void choose(int colour, int grade) {
		tapAt(dial(1, 45 * colour));
		tapAt(dial(2, 30 * (grade - 2)));
	}

	protected AlertDialog shownDialog() {
		return (AlertDialog) dialog();
	}
}
