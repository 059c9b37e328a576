/*
 * Splits an SVG path string into command letters and parameter tokens, e.g. "M10,20 L5 5z" gives M
 * with 10 and 20, L with 5 and 5, and z with none.
 */
package de.pelretia.util.paths;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SVGHelper {

	public static final class SvgPathPart {
		String command;
		String[] parameters;
	}

	public static ArrayList<SvgPathPart> splitPathString(String path) {
		ArrayList<SvgPathPart> res = new ArrayList<SvgPathPart>();
		// Lowercase "e" is left out of the command letters, so an exponent such as 1e-3 stays
		// inside its number.
		Pattern p = Pattern
				.compile("([a-df-zA-Z])(([^a-df-zA-Z](\\(.*\\))*)*)");
		Matcher m = p.matcher(path);
		while (m.find()) {
			SvgPathPart pp = new SvgPathPart();
			pp.command = m.group(1);
			String params = m.group(2).trim();
			if (params.length() == 0) {
				pp.parameters = new String[0];
			} else {
				pp.parameters = params.split("[\\s,]+");
			}
			res.add(pp);
		}
		return res;
	}
}
