/*
 * Base for the game's help panels: an ordered list of HelpLine rows, each holding styled
 * HelpLineItem pieces. Subclasses build their rows through the add* helpers in display order. They
 * then override update() to change text, colour and visibility, returning true when something
 * shown changed. The text and colour setters report change the same way, so results can be OR-ed
 * together.
 */
package de.pelretia.ringdefense.models.help;

import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;

import de.pelretia.geo.Rect;
import de.pelretia.ringdefense.R;
import de.pelretia.ringdefense.RingDefense;

import java.util.ArrayList;

public class Help {
	public static final String[] bombTexts;
	public static int bombTextsPos = 0;
	
	static {
		// Loaded once when the class is first initialised, from the app's shared resources.
		bombTexts = getBombTexts();
	}
	
	public static final class HelpLine {
		public ArrayList<HelpLineItem> items = new ArrayList<>();
		public float bottom = 0.1f;
		public int width;
		public boolean visible = true;
		public Align align;
		public boolean hline;
		
		public HelpLine(Align align) {
			this.align = align;
		}
		
		/**
		 * Returns true only if at least one item's colour actually changed.
		 */
		public boolean setColor(int color) {
			boolean update = false;
			for (HelpLineItem item: items) {
				if (item.color != color) { update = true; item.color = color; }
			}
			return update;
		}
	}
	
	public static final class HelpLineItem {
		public HelpLineItem setSize(float f) { this.size = f; return this; }
		public HelpLineItem setRight(float f) { this.right = f; return this; }
		public int tabIndex;
		public Align align;
		public float right, size = 1;
		public int width;
		public int x;
		/**
		 * A colour of -1 is 0xffffffff, which is opaque white as an Android colour int.
		 */
		public int color;
		public String text;
		public Typeface typeface;
		
		public HelpLineItem(int color, String text, Typeface typeface, int tabIndex, Align align) {
			this.color = color;
			this.text = text;
			this.typeface = typeface;
			this.align = align;
			this.tabIndex = tabIndex;
		}
		public HelpLineItem(int color, String text, Typeface typeface) {
			this(color, text, typeface, -1, Align.LEFT);
		}
		
		public boolean setText(String text) {
			boolean update = false;
			// this.text must be non-null, because equals is called on it; a change is reported
			// only for different text.
			if (!this.text.equals(text)) { this.text = text; update = true; }
			return update;
		} 
		
		public HelpLineItem setTabIndex(int i) {
			this.tabIndex = i;
			return this;
		}
	}

	public boolean showXY;
	public int x, y;
	public ArrayList<HelpLine> lines = new ArrayList<>();
	public final int[] tabWidths = new int[16];
	public final Rect rect = new Rect();

	public boolean update() {
		return false;
	}
	
	private static String[] getBombTexts() {
		return RingDefense.resources.getStringArray(R.array.gemBombOnHelp);
	}
	
	public HelpLine addHLine() {
		HelpLine line = addLine(Align.CENTER);
		line.hline = true;
		line.bottom = 1f;
		return line;
	}

	public HelpLine addHeadline(String head) {
		HelpLine line = addLine(Align.CENTER);
		// Two lines are added, the bold headline and a separator below it; only the headline is
		// returned.
		line.items.add(new HelpLineItem(-1, head, Typeface.DEFAULT_BOLD).setSize(1.5f));
		addHLine();
		return line;
	}

	public HelpLine addLine(Align align) {
		HelpLine line = new HelpLine(align);
		lines.add(line);
		return line;
	}

	public HelpLine addLine(Align align, String text) {
		HelpLine line = addLine(Align.CENTER);
		line.items.add(new HelpLineItem(-1, text, Typeface.DEFAULT));
		return line;
	}
	
	// one line per "|"-separated part
	public ArrayList<HelpLine> addMultilineText(String text) {
		ArrayList<HelpLine> list = new ArrayList<>();
		// The bar is escaped because split takes a regex, in which "|" alone means alternation.
		// The lines go into the shared list and into the returned list, so a caller can toggle one
		// block at a time.
		for (String s: text.split("\\|")) {
			list.add(addLine(Paint.Align.CENTER, s));
		}
		return list;
	}

	public HelpLine addStatsLine(String s) {
		HelpLine line = addLine(Align.CENTER);
		// The label, colon and value sit at tab indices 0, 1 and 2. A null label leaves both the
		// label and the colon empty.
		line.items.add(new HelpLineItem(-1, s == null ? "" : s, Typeface.DEFAULT, 0, Align.LEFT).setRight(0.2f));
		line.items.add(new HelpLineItem(-1, s == null ? "" : ":", Typeface.DEFAULT, 1, Align.LEFT).setRight(0.5f));
		line.items.add(new HelpLineItem(-1, "", Typeface.MONOSPACE, 2, Align.RIGHT));
		return line;
	}

	public boolean setStatsLineText(HelpLine line, String text) {
		// The line is always made visible, and showing a hidden line counts as a change.
		boolean update = !line.visible;
		line.visible = true;
		// A non-short-circuit | ensures setText always runs.
		return line.items.get(2).setText(text) | update;
	}

}
