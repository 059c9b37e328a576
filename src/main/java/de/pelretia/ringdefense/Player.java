/*
 * Manages player profiles, each a map of settings serialized to a ".sav" file in
 * FileHelper.playersPath, plus a "selected" text file that records which profile is active.
 * getPlayers loads every profile and picks the active one into the shared static field selected,
 * which setSelected and the creation dialog update. Loading deserializes only classes from
 * java.lang or java.util. Options are stored in the map by enum constant name, with the option's
 * default used when a key is absent.
 */
package de.pelretia.ringdefense;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.widget.EditText;

import de.pelretia.util.RegexInputFilter;
import de.pelretia.util.gui.builder.EditTextBuilder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Player {
	public static Player selected;
	public static Player editor = new Player("Editor");

	public File saveFile;
	/**
	 * Holds "name" plus option values; load replaces the whole map.
	 */
	public HashMap<String, Object> settings;

	/**
	 * Returns an empty list if the directory cannot be listed, and skips any ".sav" file that
	 * fails to load.
	 */
	public static List<Player> getPlayers() {
		List<Player> players = new ArrayList<>();
		String saved = null;
		try {
			// A missing "selected" file only prints a trace, leaving saved null so no file name
			// matches below.
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(FileHelper.playersPath, "selected"))));
			saved = reader.readLine();
			reader.close();
		} catch (Exception e) { e.printStackTrace(); }

		File[] files = FileHelper.playersPath.listFiles();
		if (files == null) {
			return players;
		}

		for (File file : files) {
			if (file.getName().endsWith(".sav")) {
				try {
					Player player = new Player(file);
					players.add(player);
					// The first loaded player becomes selected when nothing is selected yet, and a
					// later file whose name equals the saved entry overrides it.
					if (selected == null || file.getName().equals(saved))
						selected = player;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return players;
	}

	/**
	 * Two names mapping to the same file name share one save file.
	 */
	public Player(String name) {
		settings = new HashMap<>();
		settings.put("name", name);
		saveFile = new File(FileHelper.playersPath, FileHelper.getFileNameForName(name) + ".sav");
	}

	public Player(File file) throws Exception {
		saveFile = file;
		load();
	}

	/**
	 * Failures are only printed, so callers cannot tell whether the file was written.
	 */
	public void save() {
		try {
			FileOutputStream out = new FileOutputStream(saveFile);
			try {
				ObjectOutputStream os = new ObjectOutputStream(new BufferedOutputStream(out));
				os.writeObject(settings);
				os.close();
			} finally {
				// Runs even if the ObjectOutputStream constructor throws, so the file stream is
				// closed either way.
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * If reading throws, settings keeps its previous value.
	 */
	@SuppressWarnings("unchecked")
	public void load() throws Exception {
		FileInputStream in = new FileInputStream(saveFile);
		try {
			ObjectInputStream is = new ObjectInputStream(new BufferedInputStream(in)) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if (!isSettingsClass(desc.getName()))
						throw new InvalidClassException(desc.getName(), "Unexpected class in player file");
					return super.resolveClass(desc);
				}

				@Override
				protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
					throw new InvalidClassException("Unexpected proxy class in player file");
				}
			};
			settings = (HashMap<String, Object>) is.readObject();
		} finally {
			in.close();
		}
	}

	/**
	 * Array names are unwrapped first: "[I" has a one-letter element and passes, while
	 * "[Ljava.lang.String;" reduces to "java.lang.String".
	 */
	private static boolean isSettingsClass(String name) {
		int dims = 0;
		while (dims < name.length() && name.charAt(dims) == '[') dims++;
		if (dims > 0) {
			String element = name.substring(dims);
			if (element.length() == 1) return true;
			if (!element.startsWith("L") || !element.endsWith(";")) return false;
			name = element.substring(1, element.length() - 1);
		}
		int dot = name.lastIndexOf('.');
		// The package must equal java.lang or java.util exactly, so java.util.concurrent classes
		// and names without a package are rejected.
		if (dot < 0) return false;
		String pkg = name.substring(0, dot);
		return pkg.equals("java.lang") || pkg.equals("java.util");
	}

	/**
	 * With force set the dialog cannot be cancelled by touch or back, Cancel finishes the
	 * activity, and any error message reopens this dialog when dismissed.
	 */
	public static AlertDialog create(final Activity activity, final boolean force) {
		// Create Textfield and set filter
		final EditText edit = new EditTextBuilder(activity).setText("Name").getView();
		edit.setFilters(RegexInputFilter.getArray("[a-zA-Z0-9_-]+"));
		edit.setSelectAllOnFocus(true);
		// Create Dialog
		return new AlertDialog.Builder(activity).setTitle("Create Player").setPositiveButton("Create", new OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				OnDismissListener listener = new OnDismissListener() {
					@Override public void onDismiss(DialogInterface dialog) {
						if (force)
							Player.create(activity, true);
					}
				};
				// Check filename
				String name = edit.getText().toString();
				// A null result marks the name as invalid and triggers the error message instead
				// of creating a player.
				String safeName = FileHelper.getFileNameForName(name);
				if (safeName == null) {
					// Invalid name message
					new AlertDialog.Builder(activity).setMessage("Invalid name.").setPositiveButton("OK", null).show().setOnDismissListener(listener);
				} else {
					// Existence of the derived save file is the duplicate test, which is why the
					// message mentions similar names.
					Player player = new Player(name);
					// Check if it exists already
					if (player.saveFile.exists()) {
						// Exists message
						new AlertDialog.Builder(activity).setMessage("Player with this or similar name already exists.").setPositiveButton("OK", null).show().setOnDismissListener(listener);
					} else {
						// Create and Save
						player.save();
						setSelected(player);
					}
				}
			}
		}).setNegativeButton("Cancel", new OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				if (force)
					activity.finish();
			}
		}).setView(edit).setOnCancelListener(new OnCancelListener() {
			@Override public void onCancel(DialogInterface dialog) {
				if (force)
					activity.finish();
			}
		}).setCancelable(!force).show();
	}

	/**
	 * Persists the save file name so the next getPlayers call can restore this selection; write
	 * failures are only printed.
	 */
	public static void setSelected(Player player) {
		selected = player;
		try {
			OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(new File(FileHelper.playersPath, "selected")));
			writer.write(player.saveFile.getName());
			writer.close();
		} catch (Exception e) { e.printStackTrace(); }
	}

	public String getOption(Options option) {
		// The cast assumes the stored value is a String; a missing key falls back to the option's
		// default.
		String val = (String) settings.get(option.name());
		if (val == null) val = option.def;
		return val;
	}

	public void setOption(Options option, String val) {
		settings.put(option.name(), val);
	}
}
