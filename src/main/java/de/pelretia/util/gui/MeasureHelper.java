/*
 * Formats a pair of measure specs as readable text, e.g. "Width: EXACTLY 480 Height: AT_MOST 800".
 */
package de.pelretia.util.gui;

import android.view.View;

public class MeasureHelper {
	public static String toString(int widthMeasureSpec, int heightMeasureSpec) {
		return "Width: "+getModeString(View.MeasureSpec.getMode(widthMeasureSpec))+" "+View.MeasureSpec.getSize(widthMeasureSpec)+" Height: "+getModeString(View.MeasureSpec.getMode(heightMeasureSpec))+" "+View.MeasureSpec.getSize(heightMeasureSpec);
	}
	
	private static String getModeString(int mode) {
		// Any mode other than AT_MOST or EXACTLY is reported as UNSPECIFIED.
		return mode == View.MeasureSpec.AT_MOST ? "AT_MOST" : mode == View.MeasureSpec.EXACTLY ? "EXACTLY" : "UNSPECIFIED";
	}
}
