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

	public boolean[]				lockedComponents	= new boolean[RingComponent.values().length];

	public int						color;

	public boolean					gold, silver, bronze;

	public RingDefenseGame getGame(boolean init, boolean editMode, RingDefenseGame oldGame) {
		RingDefenseGame level = null;
		try {
			saveFile = new File(campaign.directory, file+".xml");
			if (campaign.location == FileHelper.Location.resource)
				level = Level.getGameFromStream(FileHelper.getInputStream(FileHelper.Location.resource, file));
			else
				level = Level.getGameFromStream(new FileInputStream(saveFile));

			if (level != null) {
				level.level = this;
				level.filename = file;
				level.campaign = campaign;
				level.levelId = levelId;
				level.editing = editMode;
				if (oldGame != null) {
					level.skillSet = campaign.saveGame.skillSet;
					level.difficultySet = oldGame.difficultySet;
					level.mode = oldGame.mode;
				}
				if (init) level.init();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return level;
	}

	/**
	 * Load a level from a stream.
	 * 
	 * @param in
	 *            The input stream to the xml file.
	 * @return Returns the loaded level. Returns null on error.
	 */
	public static RingDefenseGame getGameFromStream(InputStream in) {
		RingDefenseGame level = null;
		try {
			Configuration config = ConfigurationFactory.parseXml(in, RingDefenseGame.class);
			config.addParent(Types.getConfiguration());
			level = (RingDefenseGame) config.getBase();
		} catch (final Exception e) {
			RingDefense.instance.runOnUiThread(new Runnable() {
				@Override
				public void run () {
					new AlertDialog.Builder(RingDefense.instance).setTitle("Error loading level.").setMessage(e.getMessage()).setPositiveButton("OK", null).show();
				}
			});
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return level;
	}

	public void init() {
		RingDefenseSaveGame.StatsMap stats = campaign.saveGame.getLevelStats(levelId);
		Double g = null, s = null, b = null;
		for (GameMode mode : GameMode.values()) {
			if (g == null || g < 1) g = stats.get(Stats.LevelMedalGold.getId(mode, 1, 0));
			if (s == null || s < 1) s = stats.get(Stats.LevelMedalSilver.getId(mode, 1, 0));
			if (b == null || b < 1) b = stats.get(Stats.LevelMedalBronze.getId(mode, 1, 0));
		}
		gold = g != null && g > 0;
		silver = s != null && s > 0;
		bronze = b != null && b > 0;

		arcPainter = new LevelArcPainter(this);
	}

	public ArcPainter	arcPainter;
}
