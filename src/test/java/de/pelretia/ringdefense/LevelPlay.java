package de.pelretia.ringdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import de.pelretia.ringdefense.gui.GameView;
import de.pelretia.ringdefense.gui.Interactable;
import de.pelretia.ringdefense.gui.LinesTextView;
import de.pelretia.ringdefense.level.Campaign;
import de.pelretia.ringdefense.level.Level;
import de.pelretia.ringdefense.menu.LevelSelectionView;
import de.pelretia.ringdefense.models.RingDefenseGame;
import de.pelretia.ringdefense.models.buildings.Building;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** Plays levels: opens them from the campaign map, starts them from their preparation, touches the game. */
public abstract class LevelPlay extends AppTest {
	protected RingDefenseGame game;
	protected GameView view;

	/**
	 * Runs the main looper until the condition holds, as AppTest's does, but waits up to 90 s: the
	 * game's clock runs on real threads and slows down on a busy machine.
	 */
	protected static void waitFor(BooleanSupplier condition) {
		waitFor(condition, 90000);
	}

	/** Waits until the game's draw thread has drawn this many more frames. */
	protected static void frames(int n) {
		for (int i = 0; i < n; i++) {
			android.graphics.Bitmap frame = BitmapSurface.last;
			waitFor(() -> BitmapSurface.last != frame);
		}
	}

	/** From the main menu: Play, then the campaign's button; returns its map. */
	protected LevelSelectionView campaign(String name) {
		click(button("Play"));
		waitFor(() -> button(name) != null);
		click(button(name));
		waitFor(() -> !all(screen(), LevelSelectionView.class).isEmpty());
		return all(screen(), LevelSelectionView.class).get(0);
	}

	protected static Level level(LevelSelectionView map, String file) {
		for (Level l : ((Campaign) get(map, "campaign")).levels)
			if (l.file.equals(file))
				return l;
		throw new AssertionError("no level " + file);
	}

	/** Taps the level's arc on the map, which opens its preparation. */
	protected void tapLevel(LevelSelectionView map, String file) {
		Level l = level(map, file);
		float[] p = { l.arcPainter.x, l.arcPainter.y };
		((Matrix) get(get(map, "levelSelection"), "matrix")).mapPoints(p);
		tap(map, p[0], p[1]);
	}

	/** Taps "Play" in the preparation and waits until the game has drawn its controls. */
	protected RingDefenseGame play() {
		click(button("Play"));
		waitFor(() -> screen() instanceof GameView);
		view = (GameView) screen();
		game = (RingDefenseGame) get(view, "game");
		waitFor(() -> game.controllLayer.tray.width != Integer.MAX_VALUE && game.controllLayer.waves.width != Integer.MAX_VALUE
				&& game.controllLayer.energy.width != Integer.MAX_VALUE && game.controllLayer.help.width != Integer.MAX_VALUE);
		return game;
	}

	/** A new player opens the level's preparation: from the map if it is open there, else as the map would. */
	protected de.pelretia.ringdefense.gui.preparation.PreparationView prepare(String campaign, String file) {
		start("Alice");
		LevelSelectionView map = campaign(campaign);
		Level l = level(map, file);
		if (((Campaign) get(map, "campaign")).availables.contains(l.levelId))
			tapLevel(map, file);
		else
			app.showPreparation(l);
		return (de.pelretia.ringdefense.gui.preparation.PreparationView) screen();
	}

	/** A new player starts the level from its preparation. */
	protected RingDefenseGame start(String campaign, String file) {
		prepare(campaign, file);
		return play();
	}

	/** Sells the building's ring: drags it onto the energy bar. */
	protected void sell(Building b) {
		waitFor(() -> b.screenLocation.width() > 0);
		drag(b, cx(game.controllLayer.energy), cy(game.controllLayer.energy));
		assertTrue(b.ring == null);
	}

	/** "Lasers", episode 2's first level: laser (5, 3) without ring, tower (7, 4) with one, a ring in the tray. */
	protected void startLasers() {
		start("Episode 2: Advanced", "episode2_1");
		closeTutorDialogs();
		waitFor(() -> game.field.buildings.get(0).screenLocation.width() > 0);
	}

	/** Taps the cheat button (shown while the game is cheating, as with RingDefense.debug). */
	protected void openCheats() {
		waitFor(() -> game.controllLayer.cheat.width > 0);
		tap(game.controllLayer.cheat);
		assertSame(game.dialogs.cheatDialog.dialog, dialog());
		assertEquals("Cheat", dialogTitle());
	}

	/** Clicks the check box or button of the shown cheat dialog with this text. */
	protected void cheat(String text) {
		for (TextView v : all(dialog().getWindow().getDecorView(), TextView.class))
			if (text.equals(v.getText().toString())) {
				click(v);
				return;
			}
		throw new AssertionError("no " + text);
	}

	/** Closes the tutorial's dialogs as they come, until none is shown for a while. */
	protected void closeTutorDialogs() {
		long quiet = System.currentTimeMillis() + 500;
		while (System.currentTimeMillis() < quiet) {
			idle();
			if (game.dialogs.tutorialDialog.isShowing()) {
				click(((android.app.AlertDialog) game.dialogs.tutorialDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
				quiet = System.currentTimeMillis() + 500;
			}
		}
	}

	/** The texts a view shows, in its TextViews and LinesTextViews. */
	protected static List<String> texts(View root) {
		List<String> texts = all(root, TextView.class).stream().map(t -> t.getText().toString().trim()).collect(Collectors.toList());
		for (LinesTextView t : all(root, LinesTextView.class))
			texts.add((String) get(t, "text"));
		return texts;
	}

	/** Presses and releases a key, as the device's keys do. */
	protected void key(int code) {
		app.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, code));
		app.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, code));
		idle();
	}

	/** Taps the wave's slot in the wave bar. */
	protected void tapWave(int wave) {
		tap(view, game.controllLayer.firstWaveX + (wave - game.controllLayer.firstWave + 0.5f) * de.pelretia.ringdefense.painter.WavePainter.waveWidth,
				cy(game.controllLayer.waves));
	}

	protected static int cx(Interactable i) {
		return i.x + i.width / 2;
	}

	protected static int cy(Interactable i) {
		return i.y + i.height / 2;
	}

	protected void tap(Interactable i) {
		tap(view, cx(i), cy(i));
	}

	/** Screen point of the centre of a field square. */
	protected float[] square(float x, float y) {
		float[] p = { x + 0.5f, y + 0.5f };
		game.gamePainter.matrix.mapPoints(p);
		return p;
	}

	protected void tapSquare(int x, int y) {
		float[] p = square(x, y);
		tap(view, p[0], p[1]);
	}

	private long downTime;

	/** Sends a touch with the fingers at the given points (x, y, x, y ...); index is the finger that goes down or up. */
	protected void touch(int action, int index, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		if (action == MotionEvent.ACTION_DOWN)
			downTime = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(),
				action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT), n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		idle();
	}

	/** A finger down at one point, moved in steps to the other, and lifted there. */
	protected void drag(float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		for (int i = 1; i <= 5; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5,
					y1 + (y2 - y1) * i / 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x2, y2, 0));
		idle();
	}

	protected void drag(Building from, float x2, float y2) {
		assertTrue("not drawn yet", from.screenLocation.width() > 0);
		drag(from.screenLocation.centerX(), from.screenLocation.centerY(), x2, y2);
	}
}
