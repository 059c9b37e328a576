/*
 * Hosts the game's screens in one Activity and keeps them on a stack whose top is always the shown
 * content view. onCreate first fills the static lookups (instance, resources, the string and raw
 * id maps) that other classes read, then sets up error reporting, benchmark, licensing, sounds and
 * the quit view, and finally shows the menu. Each show method pushes a view and makes it the
 * content view, and back() pops it and shows the one beneath. Back and menu keys, pause and resume
 * go to the top screen, routed by its type (GoBackListener, GameView, ViewWithOptions, the menu).
 */
package de.pelretia.ringdefense;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import de.pelretia.game.PromotionalQuitView;
import de.pelretia.ringdefense.audio.Sounds;
import de.pelretia.ringdefense.gui.GameDialogs;
import de.pelretia.ringdefense.gui.GameView;
import de.pelretia.ringdefense.gui.GameViewWithOptions;
import de.pelretia.ringdefense.gui.GoBackListener;
import de.pelretia.ringdefense.gui.ViewWithOptions;
import de.pelretia.ringdefense.gui.gameOver.GameOverView;
import de.pelretia.ringdefense.gui.preparation.PreparationView;
import de.pelretia.ringdefense.gui.progress.MedalsView;
import de.pelretia.ringdefense.gui.progress.StatsView;
import de.pelretia.ringdefense.level.Campaign;
import de.pelretia.ringdefense.level.Level;
import de.pelretia.ringdefense.levelEditor.CampaignEditor;
import de.pelretia.ringdefense.levelEditor.LevelEditor;
import de.pelretia.ringdefense.menu.Menu;
import de.pelretia.ringdefense.models.RingDefenseGame;
import de.pelretia.util.Benchmark;
import de.pelretia.util.ErrorLogger;
import de.pelretia.util.xml.ValueParserProvider;
import de.pelretia.util.xml.parsers.ColorParsers;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Stack;

/**
 * The app's only Activity. It shows one screen at a time and keeps the screens it came from on a
 * stack, which back() returns through.
 */
public class RingDefense extends Activity {
	/**
	 * Static and filled in onCreate, so it is null until the Activity has been created.
	 */
	public static Resources resources;
	/** Every R.string and R.raw name to its id. */
	public static final HashMap<String, Integer> stringIds = new HashMap<String, Integer>();
	/**
	 * Filled by putIds from the public fields of R.raw, the same way as stringIds.
	 */
	public static final HashMap<String, Integer> rawIds = new HashMap<String, Integer>();
	/**
	 * Set as the first step of onCreate and never cleared.
	 */
	public static RingDefense instance;
	/** Starts every game with cheating allowed. */
	public static boolean debug = false;
	/**
	 * String.valueOf turns a missing ANDROID_ID into the text "null", so this always holds some
	 * hash and never throws.
	 */
	public static int AndroidIdHash;

	/**
	 * The top is the view last passed to setContentView; back() can empty it only right before
	 * finish().
	 */
	private final Stack<View> screens = new Stack<View>();
	private Menu menu;
	private PromotionalQuitView quitView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The enums and painters read these in their static initialisers, so they come first.
		instance = this;
		resources = getResources();
		putIds(R.string.class, stringIds);
		putIds(R.raw.class, rawIds);
		ValueParserProvider.addParser(ColorParsers.class, new ColorParsers());

		AndroidIdHash = String.valueOf(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)).hashCode();
		ErrorLogger.appName = getString(R.string.app_name);
		ErrorLogger.version = getVersionName();
		ErrorLogger.device = Build.MANUFACTURER + " " + Build.MODEL + " (Android " + Build.VERSION.RELEASE + ")";
		Benchmark.init(this);
		LicenseManager.init(this);
		Sounds.initAll(this);
		quitView = new PromotionalQuitView(this);

		menu = new Menu(this);
		// The menu is pushed first, so it stays at the bottom of the stack and leaving it through
		// back() ends the app.
		show(menu);
		Player.getPlayers();
		// Loads the saved players; if that leaves none selected, one is created before the menu is
		// used.
		if (Player.selected == null)
			Player.create(this, true);
	}

	/**
	 * Reads every public static int field of an R class through reflection: getInt(null) needs no
	 * object because the fields are static, and a field named app_name is stored under "app_name"
	 * with its id. The fields are public, so IllegalAccessException is not expected and is
	 * rethrown unchecked.
	 */
	private static void putIds(Class<?> rClass, HashMap<String, Integer> ids) {
		for (Field f : rClass.getFields()) {
			try {
				ids.put(f.getName(), f.getInt(null));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private void show(View view) {
		screens.push(view);
		setContentView(view);
	}

	/** Leaves the current screen for the one before it; leaving the last ends the app. */
	public void back() {
		// Pops before checking, so from [menu] the stack becomes empty and the Activity finishes
		// instead of showing anything.
		screens.pop();
		if (screens.isEmpty())
			finish();
		else
			setContentView(screens.peek());
	}

	public void showPreparation(Level level) {
		show(new PreparationView(this, level));
	}

	/** Shows the game; a restarted game takes the place of the one before. */
	public void showGame(RingDefenseGame game) {
		game.dialogs = new GameDialogs(this, game);
		// For a stack of [menu, preparation, game], a restart gives [menu, preparation, new game]
		// rather than two games.
		if (screens.peek() instanceof GameView)
			screens.pop();
		show(new GameViewWithOptions(this, game));
	}

	/** Shows the finished game's results in place of the game and its preparation. */
	public void showGameStats(RingDefenseGame game) {
		// Pops game and preparation views until something else is on top: [menu, preparation,
		// game] becomes [menu, game over].
		while (screens.peek() instanceof GameView || screens.peek() instanceof PreparationView)
			screens.pop();
		show(new GameOverView(this, game));
	}

	public void showProgress(Campaign campaign) {
		show(new MedalsView(campaign, this));
	}

	public void showStats(Campaign campaign) {
		show(new StatsView(campaign, this));
	}

	public void showCampaignEditor(Campaign campaign) {
		show(new CampaignEditor(this, campaign));
	}

	public void showLevelEditor(Level level) {
		show(new LevelEditor(this, level, level.getGame(true, true, null)));
	}

	public String getVersionName() {
		try {
			// Falls back to "" when the package is not found, so ErrorLogger.version is never null
			// from here.
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** No ad service exists here: the game-over dialog shows no banner. */
	public void addAdView(LinearLayout layout, LinearLayout.LayoutParams params) {
	}

	@Override
	public void onBackPressed() {
		View top = screens.peek();
		// GoBackListener is checked first, so a screen that implements it handles back even if it
		// is also a GameView.
		if (top instanceof GoBackListener) {
			((GoBackListener) top).goBack();
		} else if (top == menu) {
			// menu.back() returning false means the menu had nothing left to step back from, so
			// the quit view is shown instead of leaving.
			if (!menu.back())
				quitView.show();
		} else if (top instanceof GameView) {
			// A game screen gets back as a synthetic key-down, so it handles back exactly as if
			// the key had reached it directly.
			top.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		} else {
			back();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		View top = screens.peek();
		// Only the menu key goes to screens with options; every other key takes the Activity's
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU && top instanceof ViewWithOptions)
			return top.onKeyDown(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only a game on top is paused; screens below it need no pause.
		if (screens.peek() instanceof GameView)
			((GameView) screens.peek()).pause();
		quitView.activityOnPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (screens.peek() instanceof GameView)
			((GameView) screens.peek()).resume();
	}

	@Override
	protected void onDestroy() {
		// Licensing and sounds are released before super.onDestroy().
		LicenseManager.destroy(this);
		Sounds.releaseAll();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1001 is the full version's purchase request (LicenseManager.buyFullVersion).
		if (requestCode == 1001)
			LicenseManager.checkFullVersion();
	}
}
