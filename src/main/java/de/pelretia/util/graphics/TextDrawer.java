/*
 * Draws one configured string at an anchor with optional vertical alignment, rotation and scaling,
 * and wraps text into lines by measured width; configured() must run before draw so the paint and
 * scale factor are ready.
 */
package de.pelretia.util.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;

import de.pelretia.util.xml.Configable;

import java.util.ArrayList;

public class TextDrawer extends PaintConfig {
	@Configable public String text; 
	@Configable public float x, y; 
	
	/** 0 = center, 1 = top **/
	@Configable 
	public int hAlign = 0;
	
	@Configable
	public float rotate = 0;
	
	private float scaled = 1;
	
	public void draw(Canvas canvas) {
		float drawY = y;
		boolean restore = false;
		// With ascent -8, descent 2 and scaled 1, hAlign 0 gives drawY = y + 5 and hAlign 1 gives
		// y + 6; the metrics are divided by scaled to match the 1/scaled canvas scale below.
		if (hAlign == 0) drawY = y - (paint.ascent() - paint.descent())/2/scaled; 
		if (hAlign == 1) drawY = y - paint.ascent()/scaled - paint.descent()/scaled;
		
		if (rotate != 0 || scaled != 1) {
			canvas.save();
			restore = true;
			canvas.rotate(rotate, x, drawY);
			canvas.scale(1/scaled, 1/scaled, x, drawY);
		}
		
		canvas.drawText(text, x, drawY, paint);
		
		if (restore) {
			canvas.restore();
		}
	}

	@Override
	public void configured() {
		if (textSize < 2) {
			// For example textSize 0.5 gives a factor of 20, which draw undoes with the 1/scaled
			// canvas scale.
			scaled = 10/textSize;
			scale(scaled);
		}
		setPaint();
	}
	
	/**
	 * Greedy wrap in which each word keeps its trailing whitespace and a word wider than maxWidth
	 * gets its own line; with all widths 10 and maxWidth 50, "ab cd ef" gives "ab " and "cd ef",
	 * and empty text gives an empty list.
	 */
	public static final ArrayList<String> splitLines(Paint paint, String text, int maxWidth) {
		float[] widths = new float[text.length()];
		paint.getTextWidths(text, 0, text.length(), widths);
		ArrayList<String> lines =  new ArrayList<String>();
		StringBuilder line = new StringBuilder();
		float lineWidth = 0;
		
		StringBuilder word = new StringBuilder();
		float wordWidth = 0;
		
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			word.append(c);
			wordWidth += widths[i];
			if (Character.isWhitespace(c) || i == text.length()-1) {
				if (lineWidth+wordWidth > maxWidth && lineWidth != 0) {
					lines.add(line.toString());
					line.setLength(0);
					lineWidth = 0;
				}
				line.append(word);
				lineWidth += wordWidth;
				wordWidth = 0;
				word.setLength(0);
				if (i == text.length()-1) {
					lines.add(line.toString());
				}
			}
		}
		
		return lines;
	}
}
