/*
 * Splits SVG path data into command letters and their argument strings.
 */
package de.pelretia.ringdefense.painter.paths;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SVGHelper {

	public static final class SvgPathPart {
		String command;
		String[] parameters;
	}
	
	public static ArrayList<SvgPathPart> splitPathString(String pathString) {
		ArrayList<SvgPathPart> svgPath = new ArrayList<SvgPathPart>();
		// Any letter except e or E counts as a command, so an exponent such as 1e-3 stays inside
		// its number. Text before the first command is skipped. For example, "M10,20L30 40z" gives
		// M [10, 20], L [30, 40] and z [].
		Pattern pattern = Pattern.compile("([a-df-zA-DF-Z])(([^a-df-zA-DF-Z](\\(.*\\))*)*)");
		Matcher m = pattern.matcher(pathString);
		while (m.find()) {
			SvgPathPart part = new SvgPathPart();
			part.command = m.group(1);
			String params = m.group(2).trim();
			part.parameters = params.length() == 0 ? new String[0] : params.split("[\\s,]+");
			svgPath.add(part);
		}
		return svgPath;
	}

}
