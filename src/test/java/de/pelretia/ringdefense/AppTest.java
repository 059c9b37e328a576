package de.pelretia.ringdefense;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import de.pelretia.ringdefense.gui.ArcButton;
import de.pelretia.ringdefense.gui.GameView;
import de.pelretia.ringdefense.menu.Menu;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the app under Robolectric on fresh storage and drives it through its views and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { BitmapSurface.class, RealTabHost.class, RealTabHost.Spec.class })
public abstract class AppTest {
	protected RingDefense app;

	/** Static state outlives a test in Robolectric: each test starts on empty storage. */
	@Before
	public void freshStorage() {
		File root = new File(Environment.getExternalStorageDirectory(), "RingDefense");
		root.mkdirs();
		FileHelper.sdCardPath = root;
		FileHelper.basicPath = dir(root, "basic");
		FileHelper.ugcPath = dir(root, "mine");
		FileHelper.downloadPath = dir(root, "downloads");
		FileHelper.playersPath = dir(root, "players");
		Player.selected = null;
		LicenseManager.fullVersion = true;
		RingDefense.debug = false;
		try {
			// The Level Editor's one-time Beta notice is remembered in a static.
			Field shown = Menu.class.getDeclaredField("editorShown");
			shown.setAccessible(true);
			shown.setBoolean(null, false);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A game left running would go on with its own threads after the test. */
	@After
	public void stopGame() {
		if (app != null && screen() instanceof GameView)
			((GameView) screen()).pause();
	}

	private static File dir(File parent, String name) {
		File f = new File(parent, name);
		f.mkdirs();
		return f;
	}

	/** Starts the app as on a first start: it asks for a player's name, which is given. */
	protected RingDefense start(String player) {
		app = Robolectric.buildActivity(RingDefense.class).setup().get();
		idle();
		type(player);
		click(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		return app;
	}

	/** Runs what is due on the main thread, then a few frames, so views are laid out. */
	protected static void idle() {
		ShadowLooper.idleMainLooper();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Runs the main looper until the condition holds (background tasks run on real threads). */
	protected static void waitFor(BooleanSupplier condition) {
		waitFor(condition, 20000);
	}

	/** As waitFor(condition), failing after the given milliseconds. */
	protected static void waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		idle();
	}

	protected static void click(View v) {
		assertNotNull(v);
		v.performClick();
		idle();
	}

	/**
	 * Draws the window once, as the device does on every frame: Robolectric lays views out but
	 * leaves drawing to the test, and some views (map, sliders) set themselves up while drawing.
	 */
	protected void frame() {
		View v = app.getWindow().getDecorView();
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** The Back key, as the device sends it. */
	protected void back() {
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** A finger tap at (x, y) of the view. */
	protected static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** The dialog shown last, while it is showing. */
	protected static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	protected static CharSequence dialogTitle() {
		return shadowOf((AlertDialog) dialog()).getTitle();
	}

	protected static CharSequence dialogMessage() {
		return shadowOf((AlertDialog) dialog()).getMessage();
	}

	protected static void dialogButton(int which) {
		click(((AlertDialog) dialog()).getButton(which));
	}

	/** Taps the list item with this text in the shown dialog. */
	protected static void dialogItem(String text) {
		AlertDialog d = (AlertDialog) dialog();
		ListView list = d.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
				shadowOf(d).clickOnItem(i);
				idle();
				return;
			}
		}
		throw new AssertionError("no item " + text);
	}

	/** Types the text into the shown dialog's text field. */
	protected static void type(String text) {
		EditText edit = (EditText) shadowOf((AlertDialog) dialog()).getView();
		edit.setText(text);
	}

	protected View screen() {
		return ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The shown button with this label, or null. */
	protected ArcButton button(String label) {
		for (ArcButton b : all(app.getWindow().getDecorView(), ArcButton.class)) {
			if (label.equals(get(b, "name")) && b.isShown())
				return b;
		}
		return null;
	}

	protected static <T> List<T> all(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(root, type, found);
		return found;
	}

	private static <T> void collect(View v, Class<T> type, List<T> found) {
		if (type.isInstance(v))
			found.add(type.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), type, found);
	}

	/** Reads a field that the code keeps private. */
	protected static Object get(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	/** Draws the window into a PNG file under target/. */
	protected void picture(String file) throws Exception {
		View v = app.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bmp));
		try (FileOutputStream out = new FileOutputStream(new File("target", file))) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
