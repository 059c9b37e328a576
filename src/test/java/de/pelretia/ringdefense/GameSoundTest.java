package de.pelretia.ringdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.KeyEvent;

import de.pelretia.ringdefense.audio.Sound;
import de.pelretia.ringdefense.audio.Sounds;
import de.pelretia.ringdefense.gui.ArcButton;
import de.pelretia.ringdefense.gui.gameOver.GameOverView;
import de.pelretia.ringdefense.models.Stats;
import de.pelretia.ringdefense.models.buildings.Building;
import de.pelretia.ringdefense.models.buildings.TrayBuilding;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

/** Job 16: sounds play on their events, the laser as a loop, at the volume of "Sound Effects" ("Lasers"). */
public class GameSoundTest extends LevelPlay {

	private ShadowSoundPool pool;

	/**
	 * Robolectric decodes no media: it is told the laser loop's length. A long one: a looping
	 * player's restarts can keep Robolectric's main looper busy for many seconds.
	 */
	@Before
	public void media() throws Exception {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://de.pelretia.ringdefense/" + R.raw.laser),
				new ShadowMediaPlayer.MediaInfo(24 * 3600 * 1000, 0));
		java.lang.reflect.Field f = Sound.class.getDeclaredField("soundPool");
		f.setAccessible(true);
		pool = shadowOf((SoundPool) f.get(null));
		pool.clearPlayed();
	}

	@After
	public void soundOn() {
		Options.vol = 1;
	}

	/** The volume the sound played at last. */
	private float volume(int sound) {
		java.util.List<ShadowSoundPool.Playback> played = pool.getResourcePlaybacks(sound);
		return played.get(played.size() - 1).leftVolume;
	}

	private void option(String value) {
		key(KeyEvent.KEYCODE_MENU);
		for (ArcButton b : all(dialog().getWindow().getDecorView(), ArcButton.class))
			if (value.equals(get(b, "name")))
				click(b);
		dialog().dismiss();
		idle();
	}

	/** Puts the tray's ring into the laser and starts the first wave at top speed. */
	private void fireTheLaser() {
		Building laser = game.field.getSquare(5, 3).building;
		drag(game.controllLayer.trayBuildings[0][0], laser.screenLocation.centerX(), laser.screenLocation.centerY());
		// The ring in the laser ends the lesson; its next dialog holds the game until closed.
		closeTutorDialogs();
		tapWave(0);
		tap(game.controllLayer.extreme);
	}

	@Test
	public void soundsPlayOnTheirEventsAndTheLaserLoopsWhileLasersFire() {
		startLasers();
		MediaPlayer loop = Sounds.laser;
		assertTrue(loop.isLooping());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(loop).getState());
		assertEquals("silent until a laser fires", 0, shadowOf(loop).getLeftVolume(), 0);

		fireTheLaser();
		assertTrue("a ring placed clicks", pool.wasResourcePlayed(R.raw.click));
		assertEquals(0.5f, volume(R.raw.click), 1e-6);
		waitFor(() -> shadowOf(loop).getLeftVolume() > 0.1f);
		waitFor(() -> game.stats.get(Stats.KillsComp) > 0);
		assertTrue("a creep dies with a pop", pool.wasResourcePlayed(R.raw.pop));
		waitFor(() -> pool.wasResourcePlayed(R.raw.swosh));

		back();
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> screen() instanceof GameOverView);
		assertNull("leaving the game stops the loop", Sounds.laser);
		assertEquals("and releases its player", ShadowMediaPlayer.State.END, shadowOf(loop).getState());
	}

	@Test
	public void theSoundEffectsOptionSetsTheVolume() {
		startLasers();
		option("Low");
		waitFor(() -> Options.vol == 0.2f);
		fireTheLaser();
		assertEquals(0.5f * 0.2f, volume(R.raw.click), 1e-6);
		waitFor(() -> pool.wasResourcePlayed(R.raw.pop));
		assertEquals(0.4f * 0.2f, volume(R.raw.pop), 1e-6);

		option("Off");
		waitFor(() -> Options.vol == 0 && shadowOf(Sounds.laser).getLeftVolume() == 0);
		pool.clearPlayed();
		TrayBuilding tray = game.controllLayer.trayBuildings[0][0];
		drag(game.field.getSquare(5, 3).building, tray.screenLocation.centerX(), tray.screenLocation.centerY());
		assertTrue("the ring went back to the tray", tray.ring != null);
		assertFalse(pool.wasResourcePlayed(R.raw.click));
	}

	/** The option holds from the start: "Off" silences the clicks of the rings a level places as it starts. */
	@Test
	public void soundsOffAreOffFromTheLevelsStart() {
		start("Alice");
		click(button("Options"));
		click(button("Off"));
		assertEquals("Off", Player.selected.getOption(Options.SoundEffects));
		app.onBackPressed();
		pool.clearPlayed();
		campaign("Episode 2: Advanced");
		tapLevel(all(screen(), de.pelretia.ringdefense.menu.LevelSelectionView.class).get(0), "episode2_1");
		play();
		assertFalse(pool.wasResourcePlayed(R.raw.click));
	}
}
