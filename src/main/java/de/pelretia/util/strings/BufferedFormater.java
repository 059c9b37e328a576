/*
 * Formats a fixed pattern and returns the previous result while the arguments stay element-wise
 * equal to the last ones, so unchanged values skip the Formatter.
 */
package de.pelretia.util.strings;

import java.util.Arrays;
import java.util.Formatter;

public class BufferedFormater {
	private final String format;
	private Object[] lastArgs;
	private final StringBuilder sb;
	private final Formatter formatter;
	private String buffer;

	public BufferedFormater(String format) {
		this.format = format;
		this.sb = new StringBuilder();
		this.formatter = new Formatter(sb);
	}

	public String format(Object... args) {
		if (!Arrays.equals(args, lastArgs)) {
			lastArgs = args;
			sb.setLength(0);
			formatter.format(format, args);
			this.buffer = sb.toString();
		}
		return buffer;
	}

	@Override
	public String toString() {
		// Returns the pattern, not a formatted result.
		return format;
	}
}
