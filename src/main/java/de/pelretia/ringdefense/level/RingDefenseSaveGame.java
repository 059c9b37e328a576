/*
 * Keeps a campaign's player progress: a stats map for each level, the scroll position and the
 * skill set. These are written as one gzipped serialized map with hourly backups and are read back
 * only when the stored version matches. update derives everything else from the per-level maps:
 * combined stats, won levels, experience, player level, progress and skill points, with the
 * campaign medals folded in. load calls update after a successful read or when no file exists. The
 * derived fields are current only after update has run.
 */
package de.pelretia.ringdefense.level;

import de.pelretia.ringdefense.models.GameMode;
import de.pelretia.ringdefense.models.Skill;
import de.pelretia.ringdefense.models.SkillSet;
import de.pelretia.ringdefense.models.Stats;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Externalizable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class RingDefenseSaveGame {

	/**
	 * load compares this with the stored version, and a mismatch discards the stored data.
	 */
	public static final Integer version = 0;

	/**
	 * Serialized as a count followed by key and value pairs, so readExternal must read in the same
	 * order that writeExternal writes.
	 */
	public static final class StatsMap extends HashMap<Integer, Double> implements Externalizable {

		private static final long	serialVersionUID	= -737513742879034629L;

		@Override
		public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
			int size = in.readInt();
			while (size-- > 0) {
				int key = in.readInt();
				double value = in.readDouble();
				put(key, value);
			}
		}

		@Override
		public void writeExternal(ObjectOutput out) throws IOException {
			out.writeInt(size());
			for (Map.Entry<Integer, Double> entry : entrySet()) {
				out.writeInt(entry.getKey());
				out.writeDouble(entry.getValue());
			}
		}
	}

	public float[]								scrollPos;

	public long									xp					= 0;
	public long									nextLevelXp;
	public int									level				= 1;
	public float								levelProgress;
	/**
	 * Skillpoints from leveling up only.
	 */
	public int									spLevel;
	/**
	 * Skillpoints earned from campaign medals.
	 */
	public int									spMedals;
	/**
	 * Skillpoints earned from gold medals in individual levels.
	 */
	public int									spGold;
	/**
	 * Sum of level, medal and gold-medal points, recomputed by update.
	 */
	public int									sp					= 0;

	public HashMap<Long, StatsMap>				levels				= new HashMap<Long, StatsMap>();
	/**
	 * Stats combined from all levels.
	 */
	public final StatsMap						stats				= new StatsMap();
	public HashSet<Long>						wonLevels			= new HashSet<Long>();

	public SkillSet								skillSet			= new SkillSet();

	private final Campaign						campaign;
	private final File							saveFile;

	public RingDefenseSaveGame(Campaign campaign, File saveFile) {
		this.campaign = campaign;
		this.saveFile = saveFile;
	}

	public synchronized void save () {
		HashMap<String, Object> file = new HashMap<String, Object>();
		file.put("version", version);
		file.put("levels", levels);
		file.put("skillSet", skillSet.save());
		if (scrollPos != null)
			file.put("scrollPos", scrollPos);
		try {
			// The old file is renamed to a backup stamped with the hour it was last modified.
			// Saves within the same hour therefore replace that backup, which is deleted first so
			// the rename can succeed.
			if (saveFile.exists()) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd-HH", Locale.ENGLISH);
				File backupFile = new File(saveFile.getAbsolutePath() + "." + sdf.format(new Date(saveFile.lastModified())) + ".backup");
				if (backupFile.exists()) backupFile.delete();
				saveFile.renameTo(backupFile);
			}
			FileOutputStream fos = new FileOutputStream(saveFile);
			try {
				// Closing oos flushes the 64 KB buffer and finishes the gzip data before fos is
				// closed.
				ObjectOutputStream oos = new ObjectOutputStream(new BufferedOutputStream(new GZIPOutputStream(fos), 65536));
				oos.writeObject(file);
				oos.close();
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public synchronized void load () {
		try {
			FileInputStream fis = new FileInputStream(saveFile);
			HashMap<String, Object> file;
			try {
				ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(new GZIPInputStream(fis)));
				file = (HashMap<String, Object>) ois.readObject();
				ois.close();
			} finally {
				fis.close();
			}
			// On a version mismatch nothing is taken from the file, but update still runs on the
			// current fields.
			if (version.equals(file.get("version"))) {
				// The stored map replaces levels as a whole, so maps handed out earlier by
				// getLevelStats are no longer part of the save.
				if (file.containsKey("levels")) levels = (HashMap<Long, StatsMap>) file.get("levels");
				if (file.containsKey("scrollPos")) scrollPos = (float[]) file.get("scrollPos");
				if (file.containsKey("skillSet")) skillSet.load((Map) file.get("skillSet"));
			}
		} catch (FileNotFoundException e) {
			// no file found
		} catch (Exception e) {
			// Errors other than a missing file return early and skip update; a missing file keeps
			// the defaults and still reaches update.
			e.printStackTrace();
			return;
		}
		update();
	}

	public synchronized void update () {
		// Every derived value is rebuilt from levels from scratch, so repeated calls give the same
		// result.
		stats.clear();
		wonLevels.clear();
		xp = 0;
		spGold = 0;
		for (Map.Entry<Long, StatsMap> e : levels.entrySet()) {
			HashMap<Integer, Double> entries = e.getValue();
			// A level counts as won if any mode has a GamesWon entry, and the XP of each won mode
			// is added.
			for (GameMode mode : GameMode.values()) {
				if (entries.containsKey(Stats.GamesWon.getId(mode, 0, 0))) {
					wonLevels.add(e.getKey());
					Double v = entries.get(Stats.XpTotal.getId(mode, 1, 0));
					xp += v == null ? 0 : v.longValue();
				}
			}
			// A level adds at most one gold-medal skill point, however many modes hold gold.
			for (GameMode mode : GameMode.values())
				if (entries.containsKey(Stats.LevelMedalGold.getId(mode, 0, 0))) {
					spGold++;
					break;
				}
			for (Map.Entry<Integer, Double> entry : entries.entrySet()) {
				Integer index = entry.getKey();
				// The digit of key/10000000 picks how values merge: 0 adds, 1 keeps the larger and
				// 2 keeps the smaller; with any other digit only the first value seen stays. Each
				// entry merges under its own key and under its key without the mode, giving
				// per-mode and all-mode totals.
				int type = index / 10000000 % 10;
				for (Integer index2 : new Integer[] { index, Stats.removeModeFromId(index) }) {
					Double oldVal = stats.get(index2);
					if (oldVal != null) {
						if (type == 0) stats.put(index2, oldVal + entry.getValue());
						if (type == 1) stats.put(index2, Math.max(oldVal, entry.getValue()));
						if (type == 2) stats.put(index2, Math.min(oldVal, entry.getValue()));
					} else
						stats.put(index2, entry.getValue());
				}
			}
		}

		campaign.campaignMedals.update(stats);
		xp += campaign.campaignMedals.totalXp;

		// xp and levels
		// each level needs level * 500 + 500 more xp
		nextLevelXp = 0;
		// Each step costs level*500+500 xp. With xp 1500 the threshold goes to 1000 and then to
		// 2500, and the loop ends with levelVal 3. So level is 2 and levelProgress is 1 -
		// 1000/1500, about 0.33.
		int levelVal = level = 1;
		while (xp >= nextLevelXp) {
			nextLevelXp += levelVal * 500 + 500;
			levelVal++;
		}
		level = levelVal - 1;
		levelProgress = 1 - (float) (nextLevelXp - xp) / (1f * level * 500 + 500);

		// Three skill points for each level above the first.
		spLevel = (level * 3) - 3;
		spMedals = campaign.campaignMedals.totalSp;
		sp = spLevel + campaign.campaignMedals.totalSp + spGold;
	}

	/**
	 * An unknown id gets a new empty map that is stored before it is returned, so callers can
	 * write into it and it is saved with the rest.
	 */
	public synchronized StatsMap getLevelStats(long levelId) {
		StatsMap map = levels.get(levelId);
		if (map == null) levels.put(levelId, map = new StatsMap());
		return map;
	}

	/**
	 * True when the point balance is not zero and at least one skill is below its maximum at the
	 * current level.
	 */
	public boolean canSpendSP() {
		int usedSp = skillSet.getUsedSp();
		if (sp - usedSp != 0) {
			for (Skill s : Skill.values())
				if (s.getMaxForLevel(level) > skillSet.levels[s.ordinal()]) return true;
		}
		return false;
	}
}
