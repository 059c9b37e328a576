/*
 * Loads and describes one level of a campaign. Its menu position, map and links to other levels
 * come from XML through the @Configable fields. getGame finds the level XML according to where the
 * campaign is stored, parses it through getGameFromStream and fills in back-references and
 * settings before an optional init. init reads this level's stats from the campaign save game to
 * set the three medal flags and builds the menu painter, so campaign and campaign.saveGame must be
 * set before it runs.
 */
package de.pelretia.ringdefense.level;

import android.app.AlertDialog;

import de.pelretia.ringdefense.FileHelper;
import de.pelretia.ringdefense.RingDefense;
import de.pelretia.ringdefense.menu.LevelArcPainter;
import de.pelretia.ringdefense.models.GameMode;
import de.pelretia.ringdefense.models.RingComponent;
import de.pelretia.ringdefense.models.RingDefenseGame;
import de.pelretia.ringdefense.models.Stats;
import de.pelretia.ringdefense.models.Types;
import de.pelretia.ringdefense.painter.ArcPainter;
import de.pelretia.util.xml.Configable;
import de.pelretia.util.xml.Configuration;
import de.pelretia.util.xml.ConfigurationFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Level {

	/**
	 * One "connected" entry from the level XML, holding only the id of a linked level.
	 */
	public static final class Connection {
		@Configable
		public long						levelId;
	}

	public Campaign					campaign;

	@Configable
	public String					file;
	public File						saveFile;
	/**
	 * Unlocked by default.
	 */
	public boolean					startUnlocked		= true;
	/**
	 * Position in the menu.
	 */
	@Configable
	public int						x, y;
	/**
	 * Size and selectable square symbols of the level's map, filled by Campaign.load.
	 */
	public int						width, height;
	public char[][]					field;
	@Configable(name = "connected", clazz = Connection.class)
	public ArrayList<Connection>	connections			= new ArrayList<Level.Connection>();
	public ArrayList<Level>			connectedLevels		= new ArrayList<Level>();

	@Configable
	public long						levelId;

	/**
	 * One flag per RingComponent, indexed by ordinal.
	 */
	public boolean[]				lockedComponents	= new boolean[RingComponent.values().length];

	public int						color;

	public boolean					gold, silver, bronze;

	public RingDefenseGame getGame(boolean init, boolean editMode, RingDefenseGame oldGame) {
		RingDefenseGame game = null;
		try {
			// Recomputed on every call. Resource campaigns are read by the bare file name, while
			// other campaigns read the file name plus ".xml" from the campaign directory.
			saveFile = new File(campaign.directory, file+".xml");
			if (campaign.location == FileHelper.Location.resource)
				game = Level.getGameFromStream(FileHelper.getInputStream(FileHelper.Location.resource, file));
			else
				game = Level.getGameFromStream(new FileInputStream(saveFile));

			if (game != null) {
				game.level = this;
				game.filename = file;
				game.campaign = campaign;
				game.levelId = levelId;
				game.editing = editMode;
				// Only difficulty and mode carry over from the previous game; the skill set always
				// comes from the campaign's save game.
				if (oldGame != null) {
					game.skillSet = campaign.saveGame.skillSet;
					game.difficultySet = oldGame.difficultySet;
					game.mode = oldGame.mode;
				}
				if (init) game.init();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return game;
	}

	/**
	 * Load a level from a stream.
	 * 
	 * @param in
	 *            The input stream to the xml file.
	 * @return Returns the loaded level. Returns null on error.
	 */
	public static RingDefenseGame getGameFromStream(InputStream in) {
		RingDefenseGame game = null;
		try {
			Configuration config = ConfigurationFactory.parseXml(in, RingDefenseGame.class);
			config.addParent(Types.getConfiguration());
			game = (RingDefenseGame) config.getBase();
		} catch (final Exception e) {
			// Any parse failure is shown as a dialog posted to the UI thread, so this can run off
			// that thread, and null is returned.
			RingDefense.instance.runOnUiThread(new Runnable() {
				@Override
				public void run () {
					new AlertDialog.Builder(RingDefense.instance).setTitle("Error loading level.").setMessage(e.getMessage()).setPositiveButton("OK", null).show();
				}
			});
			e.printStackTrace();
		} finally {
			// The stream is closed here in every case, so callers must not reuse it.
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return game;
	}

	public void init() {
		RingDefenseSaveGame.StatsMap stats = campaign.saveGame.getLevelStats(levelId);
		Double g = null, s = null, b = null;
		// Once a mode gives a value of at least 1, that value is kept; otherwise the next mode
		// overwrites it. A medal therefore shows if some mode reached 1 or if the last mode
		// checked holds a positive value.
		for (GameMode mode : GameMode.values()) {
			if (g == null || g < 1) g = stats.get(Stats.LevelMedalGold.getId(mode, 1, 0));
			if (s == null || s < 1) s = stats.get(Stats.LevelMedalSilver.getId(mode, 1, 0));
			if (b == null || b < 1) b = stats.get(Stats.LevelMedalBronze.getId(mode, 1, 0));
		}
		gold = g != null && g > 0;
		silver = s != null && s > 0;
		bronze = b != null && b > 0;

		// A new painter is built on every init.
		arcPainter = new LevelArcPainter(this);
	}

	public ArcPainter	arcPainter;
}
