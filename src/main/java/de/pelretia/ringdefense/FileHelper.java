/*
 * Resolves game files under a RingDefense folder in external storage, creating it and its basic,
 * mine, downloads and players subfolders when the class loads. getFile maps a Location to one of
 * those folders, getInputStream adds raw app resources as a further source, and the other helpers
 * turn display names into file names and delete folder trees.
 */
package de.pelretia.ringdefense;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class FileHelper {
	/**
	 * Declared before the subfolder fields because static initializers run in text order and each
	 * getSubPath call needs this parent.
	 */
	public static File sdCardPath = getSdCardPath();
	public static File basicPath = getSubPath(sdCardPath, "basic");
	public static File ugcPath = getSubPath(sdCardPath, "mine");
	public static File downloadPath = getSubPath(sdCardPath, "downloads");
	public static File playersPath = getSubPath(sdCardPath, "players");
	
	private static File getSdCardPath() {
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/RingDefense/");
		file.mkdirs();
		file.mkdir();
		return file;
	}
	
	private static File getSubPath(File parent, String name) {
		File file = new File(parent, name);
		file.mkdir();
		return file;
	}
	
	public static enum Location {
		resource, download, ucg, basic
	}
	
	/**
	 * Resource has no branch here, so it yields null; resource files are read through
	 * getInputStream instead.
	 */
	public static File getFile(Location location, String filename) {
		File file = null;
		if (location == Location.download)
			file = new File(downloadPath, filename);
		if (location == Location.ucg)
			file = new File(ugcPath, filename);
		if (location == Location.basic)
			file = new File(basicPath, filename);
		return file;
	}
	
	public static InputStream getInputStream(Location location, String filename) throws FileNotFoundException {
		InputStream ins;
		if (location == Location.resource)
			ins = RingDefense.resources.openRawResource(RingDefense.rawIds.get(filename));
		else 
			ins = new FileInputStream(getFile(location, filename));
		return ins;
	}
	
	public static String getFileNameForName(String name) {
		String filename = "";
		// Keeps only ASCII letters, digits and underscore, so "My Player!" becomes "MyPlayer", and
		// a name with none of these, like "!!", gives null.
		for (int i = 0; i < name.length(); i++) {
			String c = name.substring(i, i+1);
			if ("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_".contains(c)) {
				filename += c;
			}
		}
		if (filename.length() <= 0) filename = null;
		return filename;
	}

	/**
	 * Children are deleted first because File.delete fails on a non-empty folder; a missing folder
	 * returns false.
	 */
	public static boolean deleteDirectory(File dir) {
		if (dir.exists()) {
			File[] files = dir.listFiles();
			if (files != null) {
				for (File file : files) {
					if (file.isDirectory()) {
						deleteDirectory(file);
					} else {
						file.delete();
					}
				}
			}
		}
		return dir.delete();
	}
}
