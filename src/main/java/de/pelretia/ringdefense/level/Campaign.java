/*
 * Holds one campaign: its level list and metadata read from campaign.xml through the Configuration
 * loader, the directory its files live in, and the current player's save game. getCampaign parses
 * the XML and wires up the files. load then recomputes which levels are available, which game
 * modes are unlocked and each level's selectable field grid. scanLevels shifts level positions and
 * turns those grids into one outline path per square type. The editing methods create, rename and
 * delete campaign and level files and rewrite campaign.xml, returning an error message string or
 * null on success, and zip packages the XML files for upload.
 */
package de.pelretia.ringdefense.level;

import android.graphics.Color;
import android.graphics.Path;

import de.pelretia.ringdefense.FileHelper;
import de.pelretia.ringdefense.FileHelper.Location;
import de.pelretia.ringdefense.Player;
import de.pelretia.ringdefense.R;
import de.pelretia.ringdefense.gui.ColorPickerView;
import de.pelretia.ringdefense.levelEditor.GameEditable;
import de.pelretia.ringdefense.models.CampaignMedalSet;
import de.pelretia.ringdefense.models.CampaignMedals;
import de.pelretia.ringdefense.models.Field;
import de.pelretia.ringdefense.models.GameMode;
import de.pelretia.ringdefense.models.RingDefenseGame;
import de.pelretia.ringdefense.models.Square;
import de.pelretia.ringdefense.models.SquareType;
import de.pelretia.ringdefense.models.Types;
import de.pelretia.ringdefense.models.XMLWriterCampaign;
import de.pelretia.ringdefense.painter.paths.LinesPath;
import de.pelretia.util.xml.Configable;
import de.pelretia.util.xml.Configuration;
import de.pelretia.util.xml.ConfigurationFactory;
import de.pelretia.util.xml.parsers.ColorParsers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Campaign {
	@Configable(clazz = Level.class, name = "level")
	public List<Level> levels = new ArrayList<Level>();
	public File directory;
	public File campaignFile;
	public int width;
	public int height;
	public Player player;
	@GameEditable(editable = false, name = "Name", order = 100, explanation = R.string.editHelpCampaignName)
	@Configable
	public String name = "NoName";
	@GameEditable(editable = true, name = "Author", order = 200, explanation = R.string.editHelpCampaignAuthor)
	@Configable
	public String author = "NoName";
	@GameEditable(editable = true, name = "Version", order = 300, explanation = R.string.editHelpCampaignVersion)
	@Configable
	public String version = "V1.0";
	@GameEditable(editable = true, name = "Color", order = 400, explanation = R.string.editHelpCampaignColor, editor = ColorPickerView.class)
	@Configable(clazz = ColorParsers.class)
	public int color = Color.WHITE;
	/**
	 * Next id handed to a new level; it is saved with the campaign, so the counter survives
	 * reloads.
	 */
	@Configable
	public long maxId = 1;
	public RingDefenseSaveGame saveGame;
	/**
	 * Outline data per square symbol, rebuilt by load. Iteration follows the order in which the
	 * symbols were first seen.
	 */
	public final LinkedHashMap<Character, Campaign.SqareTypeSum> sqareTypeSums = new LinkedHashMap<Character, Campaign.SqareTypeSum>();
	/**
	 * Ids of the levels the player may play, recomputed by load from won levels and start-unlocked
	 * levels.
	 */
	public HashSet<Long> availables = new HashSet<Long>();
	/**
	 * Unlike availables, this set is never cleared by load, so unlocked modes only accumulate.
	 */
	public HashSet<GameMode> unlockedModes = new HashSet<GameMode>();
	public CampaignMedalSet campaignMedals;
	public Location location;
	@Configable() public CampaignMedals medals;
	
	public static Campaign getCampaign(Location location, String campaignSaveDir, Player player) {
		try {
			// Resource campaigns pass the XML path itself, while other locations pass a directory
			// that holds campaign.xml.
			Configuration config = ConfigurationFactory.parseXml(FileHelper.getInputStream(location, location == Location.resource ? campaignSaveDir : campaignSaveDir + File.separator + "campaign.xml"), Campaign.class);
			config.addParent(Types.getConfiguration());
			Campaign campaign = (Campaign) config.getBase();
			campaign.campaignMedals = new CampaignMedalSet(campaign);
			// The player must be set before setFiles, which names the save game file after the
			// player's save file.
			campaign.player = player;
			campaign.setFiles(location, campaignSaveDir);
			return campaign;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	public static String createCampaign(String name, Player player) {
		String saveDir = FileHelper.getFileNameForName(name);
		// Errors are returned as strings, and a null result from saveXmlFile means the campaign
		// was written.
		if (saveDir == null) return "Invalid name for a campaign.";
		Campaign campaign = new Campaign();
		campaign.player = player;
		campaign.name = name;
		// New campaigns always live under campaigns in the ucg location. setFiles creates the
		// directory before the existence check below runs.
		campaign.setFiles(Location.ucg, "campaigns" + File.separator + saveDir);
		if (campaign.campaignFile.exists()) return "A campaign with this name already exists.";
		return campaign.saveXmlFile();
	}

	public String rename(String name) {
		String saveDir = FileHelper.getFileNameForName(name);
		if (saveDir == null) return "Invalid name for a campaign.";
		File newDirectory = new File(directory.getParentFile(), saveDir);
		// Renaming to the same file name only updates the display name and rewrites campaign.xml.
		if (!newDirectory.equals(directory)) {
			if (newDirectory.exists()) return "A campaign with this name already exists.";
			directory.renameTo(newDirectory);
			setFiles(Location.ucg, "campaigns" + File.separator + saveDir);
		}
		this.name = name;
		return saveXmlFile();
	}
	
	private void setFiles(Location location, String dir) {
		// Resource campaigns keep their writable files, such as the save game, in the basic
		// location under the same directory name.
		this.directory = location == Location.resource ? FileHelper.getFile(Location.basic, dir) : FileHelper.getFile(location, dir);
		this.location = location;
		directory.mkdir();
		saveGame = new RingDefenseSaveGame(this, new File(directory, player.saveFile.getName()));
		campaignFile = new File(directory, "campaign.xml");
	}

	public String createLevel(String name) {
		try {
			String saveDir = FileHelper.getFileNameForName(name);
			if (saveDir == null) return "Invalid name for a level.";
			File levelFile = new File(directory, saveDir + ".xml");
			if (levelFile.exists()) return "A level with this name already exists.";
			Level level = new Level();
			level.campaign = this;
			level.file = saveDir;
			// A new level starts as a copy of the bundled newgame template.
			RingDefenseGame setting = Level.getGameFromStream(FileHelper.getInputStream(Location.resource, "newgame"));
			setting.name = name;
			// This is a post-increment: with maxId 5 the level gets id 5 and the counter becomes
			// 6, which the final saveXmlFile stores.
			setting.levelId = level.levelId = maxId++;
			String error = setting.saveXmlFile(levelFile);
			if (error != null) return error;
			
			level.init();
			levels.add(level);
			// Reloading fills in the new level's field, size and availability before the campaign
			// is saved.
			load();
			return saveXmlFile();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return "Error creating new level.";
		}
	}

	public String renameLevel(Level level, String name) {
		String saveFile = FileHelper.getFileNameForName(name);
		if (saveFile == null) return "Invalid name for a level.";
		File newFile = new File(directory, saveFile + ".xml");
		File oldFile = new File(directory, level.file + ".xml");
		// Level files are named after the sanitized name plus .xml. The level's own XML also
		// stores the display name, so it is rewritten after any rename.
		if (!newFile.equals(oldFile)) {
			if (newFile.exists()) return "A level with this name already exists.";
			oldFile.renameTo(newFile);
		}
		level.file = saveFile;
		RingDefenseGame config = level.getGame(true, true, null);
		config.name = name;
		String error = config.saveXmlFile(newFile);
		if (error != null) return error;
		return saveXmlFile();
	}
	
	public void deleteLevel(Level level) {
		for (Level l : levels) {
			// The loop breaks after a match, so only the first connection pointing to the deleted
			// level is removed from each level.
			for (int i = 0; i < l.connections.size(); i++) {
				if (l.connections.get(i).levelId == level.levelId) {
					l.connections.remove(i);
					break;
				}
			}
		}
		File oldFile = new File(directory, level.file + ".xml");
		levels.remove(level);
		oldFile.delete();
		load();
		saveXmlFile();
	}
	
	// ************************ Campaign Load ***************************************************
	public Campaign load() {
		// The save game is reloaded first because availability depends on its won levels.
		saveGame.load();
		availables.clear();
		sqareTypeSums.clear();
		for (Level level : levels) {
			level.campaign = this;
			RingDefenseGame setting = level.getGame(false, true, null);
			// Winning a level makes that level available, along with each level it connects to and
			// each level that connects to it, so connections open in both directions.
			if (saveGame.wonLevels.contains(level.levelId)) {
				availables.add(level.levelId);
				for (Level.Connection connection : level.connections) {
					availables.add(connection.levelId);
				}
				for (Level l : levels) {
					for (Level.Connection connection : l.connections) {
						if (connection.levelId == level.levelId) availables.add(l.levelId);
					}
				}
				
				// Modes are unlocked by matching the entries in the setting's unlockModes against
				// each mode's display name.
				for (GameMode g : GameMode.values()) {
					if (!unlockedModes.contains(g) && setting.unlockModes.contains(g.displayName())) unlockedModes.add(g);
				}
			}
			// The assignment inside the condition copies startUnlocked from the setting onto the
			// level and tests it in the same step.
			if (level.startUnlocked = setting.startUnlocked) {
				availables.add(level.levelId);
			}
			level.color = setting.color;
			
			Field field = setting.field;
			level.width = field.width;
			level.height = field.height;
			level.lockedComponents = setting.ringConfig.lockedComponents;
			
			for (SquareType squareType : field.squareTypes.values()) {
				if (!sqareTypeSums.containsKey(squareType.symbol)) sqareTypeSums.put(squareType.symbol, new Campaign.SqareTypeSum(squareType));
			}
			
			// Cells of non-selectable squares keep the char value 0, which scanLevels skips.
			level.field = new char[level.width][level.height];
			for (int x = 0; x < level.width; x++) {
				for (int y = 0; y < level.height; y++) {
					Square sq = field.getSquare(x, y);
					if (sq.type.selectable) level.field[x][y] = sq.type.symbol;
				}
			}
			level.init();
			// Connection ids are resolved to Level objects after init. A connection whose id
			// matches no level adds nothing.
			level.connectedLevels.clear();
			for (Level.Connection connection : level.connections) {
				for (Level other : levels) {
					if (connection.levelId == other.levelId) {
						level.connectedLevels.add(other);
					}
				}
			}
		}
		return this;
	}

	// ************************ Scan Levels *****************************************************
	public synchronized void scanLevels() {
		// x0 and y0 become the smallest coordinates among available levels only. After the shift,
		// the top-left available level sits at 0 and unavailable levels may have negative
		// coordinates.
		int x0 = Integer.MAX_VALUE;
		int y0 = Integer.MAX_VALUE;
		for (Level level : levels) {
			if (availables.contains(level.levelId)) {
				x0 = Math.min(x0, level.x);
				y0 = Math.min(y0, level.y);
			}
		}
		for (Level level : levels) {
			level.x -= x0;
			level.y -= y0;
			int[] colors = level.arcPainter.colors;
			if (availables.contains(level.levelId)) {

			// Only available levels add to the outlines. Each selectable cell adds its four unit
			// edges, offset by the level position, to the line set of its square type, which load
			// must have registered.
			for (int x = 0; x < level.width; x++) {
				for (int y = 0; y < level.height; y++) {
					char symbol = level.field[x][y];
					if (symbol == 0) continue;
					SqareTypeSum sqareTypeSum = sqareTypeSums.get(symbol);
					sqareTypeSum.lp.toggleLine(level.x + x + 0, level.y + y + 0, level.x + x + 1, level.y + y + 0);
					sqareTypeSum.lp.toggleLine(level.x + x + 0, level.y + y + 0, level.x + x + 0, level.y + y + 1);
					sqareTypeSum.lp.toggleLine(level.x + x + 0, level.y + y + 1, level.x + x + 1, level.y + y + 1);
					sqareTypeSum.lp.toggleLine(level.x + x + 1, level.y + y + 0, level.x + x + 1, level.y + y + 1);
				}
			}
			// Available levels get their last arc color fully opaque. Unavailable levels have its
			// alpha cleared to zero, which makes it transparent.
			colors[colors.length - 1] = colors[colors.length - 1] | 0xff000000;
			// width and height only grow here, covering the far edge of every available level.
			width = Math.max(width, level.x + level.width);
			height = Math.max(height, level.y + level.height);
			} else {
				colors[colors.length - 1] = colors[colors.length - 1] & 0xffffff;
			}
			// The arc is centered on the level, so x 4 with width 3 gives 5.5.
			level.arcPainter.x = level.x + level.width / 2f;
			level.arcPainter.y = level.y + level.height / 2f;
		}
		// Each type's collected lines become a Path and lp is dropped, so scanning relies on the
		// SqareTypeSum objects that load creates.
		for (Campaign.SqareTypeSum sqareTypeSum : sqareTypeSums.values()) {
			sqareTypeSum.path = sqareTypeSum.lp.getPath();
			sqareTypeSum.lp = null;
		}
	}
	
	// ************************ Save Campaign ***************************************************
	public String saveXmlFile() {
		try {
			// Missing parent directories are created so that saving works for a new campaign.
			campaignFile.getParentFile().mkdirs();
			new XMLWriterCampaign(this).writeXml(new OutputStreamWriter(new FileOutputStream(campaignFile)));
		} catch (Exception e) {
			e.printStackTrace();
			// Failures return the exception message, and null means success.
			return e.getMessage();
		}
		return null;
	}

	// ****************************** Campaign Upload Files ************************************
	public byte[] zip() throws Exception {
		// Entries use bare file names, so the archive is flat: campaign.xml followed by one XML
		// file per level.
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		ZipOutputStream zipOut = new ZipOutputStream(bout);
		addFileToZip(zipOut, campaignFile);
		for (Level level : levels) {
			addFileToZip(zipOut, new File(directory, level.file + ".xml"));
		}
		zipOut.close();
		return bout.toByteArray();
	}

	public void addFileToZip(ZipOutputStream zipOut, File file) throws IOException {
		zipOut.putNextEntry(new ZipEntry(file.getName()));
		FileInputStream in = new FileInputStream(file);
		int len;
		byte[] buffer = new byte[1024];
		// Copies the file in 1 KB chunks until read reports no more bytes. The entry is closed by
		// the next putNextEntry call or by closing the stream.
		while ((len = in.read(buffer)) > 0) {
			zipOut.write(buffer, 0, len);
		}
		in.close();
	}

	public String canUpload() {
		System.out.println("canUpload FALSE");
		// Uploading requires at least one level with startUnlocked set, a flag that load fills in.
		for (Level level : levels) {
			if (level.startUnlocked) System.out.println("canUpload X" + level.startUnlocked);
			if (level.startUnlocked) return null;
		}
		return "At least one level must be a starting map.";
	}

	// ************************ Class SqareTypeSum ***********************************************
	public final class SqareTypeSum {
		/**
		 * Collects lines during scanLevels and is set to null once path has been built from it.
		 */
		private LinesPath lp = new LinesPath();
		public Path path;
		/**
		 * Copied from the square type when the sum is created.
		 */
		public int color;

		public SqareTypeSum(SquareType type) {
			this.color = type.color;
		}
	}
}
