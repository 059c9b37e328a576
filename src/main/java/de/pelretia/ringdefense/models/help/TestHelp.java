/*
 * Fills a fixed sample panel of three lines combining different colours, typefaces, tab indices
 * and alignments, with no update logic of its own.
 */
package de.pelretia.ringdefense.models.help;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public class TestHelp extends Help {

	public TestHelp() {
		HelpLine l1 = new HelpLine(Paint.Align.LEFT);		
		l1.items.add(new HelpLineItem(Color.RED, "RED", Typeface.DEFAULT_BOLD));
		l1.items.add(new HelpLineItem(Color.GREEN, "GREEN", Typeface.SERIF));
		l1.items.add(new HelpLineItem(Color.BLUE, "BLUE", Typeface.MONOSPACE));
		
		HelpLine l2 = new HelpLine(Paint.Align.CENTER);		
		// These items add a tab index and their own alignment; the second line mixes left, centre
		// and right, while the third keeps all left.
		l2.items.add(new HelpLineItem(Color.RED, "a", Typeface.DEFAULT_BOLD, 1, Paint.Align.LEFT));
		l2.items.add(new HelpLineItem(Color.GREEN, "b", Typeface.SERIF, 2, Paint.Align.CENTER));
		l2.items.add(new HelpLineItem(Color.BLUE, "c", Typeface.MONOSPACE, 3, Paint.Align.RIGHT));
		
		HelpLine l3 = new HelpLine(Paint.Align.CENTER);
		l3.items.add(new HelpLineItem(Color.RED, "aa", Typeface.DEFAULT_BOLD, 1, Paint.Align.LEFT));
		l3.items.add(new HelpLineItem(Color.GREEN, "bb", Typeface.SERIF, 2, Paint.Align.LEFT));
		l3.items.add(new HelpLineItem(Color.BLUE, "cc", Typeface.MONOSPACE, 3, Paint.Align.LEFT));
		
		// Added straight to lines, without the helper methods and without a headline.
		lines.add(l1);
		lines.add(l2);
		lines.add(l3);
	}
}
