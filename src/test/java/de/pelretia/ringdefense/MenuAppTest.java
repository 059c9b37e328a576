package de.pelretia.ringdefense;

import static org.junit.Assert.assertNotNull;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import de.pelretia.ringdefense.gui.ArcSlider;
import de.pelretia.ringdefense.gui.preparation.PreparationView;
import de.pelretia.ringdefense.level.Campaign;
import de.pelretia.ringdefense.level.Level;
import de.pelretia.ringdefense.menu.LevelSelectionView;
import de.pelretia.ringdefense.models.GameMode;
import de.pelretia.ringdefense.models.Stats;


import java.util.ArrayList;
import java.util.List;

/** Helpers to walk the menus, the campaign map and the preparation screen. */
public abstract class MenuAppTest extends AppTest {

	/** Play, then the campaign's button: its map once loaded. */
	protected LevelSelectionView openCampaign(String name) {
		if (button(name) == null) {
			click(button("Play"));
			waitFor(() -> button(name) != null);
		}
		click(button(name));
		waitFor(() -> map() != null);
		frame();
		return map();
	}

	protected LevelSelectionView map() {
		List<LevelSelectionView> maps = all(screen(), LevelSelectionView.class);
		return maps.isEmpty() || !maps.get(0).isShown() ? null : maps.get(0);
	}

	protected Campaign campaign() {
		return (Campaign) get(get(map(), "levelSelection"), "campaign");
	}

	protected Matrix mapMatrix() {
		return (Matrix) get(get(map(), "levelSelection"), "matrix");
	}

	protected Level level(long levelId) {
		for (Level l : campaign().levels)
			if (l.levelId == levelId)
				return l;
		throw new AssertionError("no level " + levelId);
	}

	/** Taps the middle of the level's arc on the map. */
	protected void tapLevel(long levelId) {
		Level l = level(levelId);
		float[] p = { l.arcPainter.x, l.arcPainter.y };
		mapMatrix().mapPoints(p);
		tap(map(), p[0], p[1]);
	}

	/** Saves the campaign's save game as if these levels had been won in Normal mode, with this XP each. */
	protected void win(String campaign, double xp, long... levelIds) {
		for (long id : levelIds) {
			stat(campaign, id, Stats.GamesWon.getId(GameMode.Normal, 0, 0), 1);
			stat(campaign, id, Stats.XpTotal.getId(GameMode.Normal, 1, 0), xp);
			stat(campaign, id, Stats.LevelMedalBronze.getId(GameMode.Normal, 1, 0), 1);
		}
	}

	/** Puts one stat of a level into the campaign's save game. */
	protected void stat(String campaign, long levelId, int statId, double value) {
		Campaign c = Campaign.getCampaign(FileHelper.Location.resource, campaign, Player.selected);
		c.saveGame.load();
		c.saveGame.getLevelStats(levelId).put(statId, value);
		c.saveGame.save();
	}

	protected PreparationView preparation() {
		return (PreparationView) screen();
	}

	/** Clicks the preparation tab with this label. */
	protected void tab(String label) {
		TabWidget tabs = preparation().getTabWidget();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			for (TextView t : all(tabs.getChildTabViewAt(i), TextView.class)) {
				if (t.getText().toString().trim().equals(label)) {
					click(tabs.getChildTabViewAt(i));
					frame();
					return;
				}
			}
		}
		throw new AssertionError("no tab " + label);
	}

	/** The shown slider with this label. */
	protected ArcSlider slider(String name) {
		for (ArcSlider s : all(screen(), ArcSlider.class))
			if (name.equals(get(s, "name")) && s.isShown())
				return s;
		return null;
	}

	/** Scrolls the view into sight, as a finger would, and draws it. */
	protected void reveal(View v) {
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		idle();
		frame();
	}

	/** Taps the slider's tick for this step. */
	protected void tapStep(ArcSlider s, int step) {
		reveal(s);
		int left = (Integer) get(s, "left");
		int right = (Integer) get(s, "right");
		int max = (Integer) get(s, "maxValue");
		tap(s, left + (right - left) * step / (float) max, s.getHeight() / 2f);
	}

	/** A finger drag from one point to another in a few moves. */
	protected static void drag(View v, float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		for (int i = 1; i <= 4; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
					x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x2, y2, 0));
		idle();
	}

	/** Two fingers around (x, y) moving apart from d to 2d. */
	protected static void pinch(View v, float x, float y, float d) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - d, y, 0));
		v.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, d));
		for (int i = 1; i <= 4; i++)
			v.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_MOVE, x, y, d + d * i / 4));
		v.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, 2 * d));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 2 * d, y, 0));
		idle();
	}

	private static MotionEvent twoFingers(long t, int action, float x, float y, float d) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = i == 0 ? x - d : x + d;
			coords[i].y = y;
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		return MotionEvent.obtain(t, t + 30, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** The texts of the shown text views under the root. */
	protected static List<String> texts(View root) {
		List<String> found = new ArrayList<String>();
		for (TextView t : all(root, TextView.class))
			if (t.isShown())
				found.add(t.getText().toString());
		return found;
	}

	/** The labels of the shown lined headings (LinesTextView) under the root. */
	protected static List<String> headings(View root) {
		List<String> found = new ArrayList<String>();
		for (de.pelretia.ringdefense.gui.LinesTextView t : all(root, de.pelretia.ringdefense.gui.LinesTextView.class))
			if (t.isShown())
				found.add((String) get(t, "text"));
		return found;
	}

	protected static <T> T notNull(T t) {
		assertNotNull(t);
		return t;
	}
}
