package de.pelretia.util.numbers;

import java.util.Locale;

public class SiHelper {
	/**
	 * SI prefixes from yocto (y, 10^-24) up to yotta (Y, 10^24), in steps of
	 * 10^3.
	 */
	public static final String[] prefixes = new String[] {
		"y", "z", "a", "f", "p", "n", "µ", "m", "", "k", "M", "G", "T", "P", "E", "Z", "Y"
	};
	/**
	 * Index of the empty prefix in prefixes
	 */
	public static final int neutralPrefix=8;

	/** Retrieves the number with a suitable SI prefix. */
	public static String getSiPrefixedNumber(double number) {
		if (number < 0)
			return "-" + getSiPrefixedNumber(-number);
		// Small values are truncated, not rounded, so 999.9 prints "999".
		if (number < 1000)
			return String.valueOf((int)number);

		int pos = neutralPrefix;
		double n = number;
		// Exactly 1000 stays unprefixed as "1000". 1500 leaves n = 1.5 at "k" and prints "1.50k".
		while (n > 1000) {
			n /= 1000;
			pos++;
		}
		// Past yotta (about 1e27) there is no prefix, so scientific notation is used.
		if (pos >= prefixes.length)
			return String.format(Locale.US, "%.2e", number);
		else if (n > 100)
			return String.format(Locale.US, "%1.0f"+prefixes[pos], n);
		else if (n > 10)
			return String.format(Locale.US, "%1.1f"+prefixes[pos], n);
		return String.format(Locale.US, "%1.2f"+prefixes[pos], n);
	}

	/** Retrieves the number with a suitable SI prefix. */
	public static String getSiPrefixedNumber(long number) {
		if (number < 0)
			return "-" + getSiPrefixedNumber(-(double) number);
		if (number < 1000)
			return String.valueOf(number);

		int pos = neutralPrefix;
		double n = number;
		while (n > 1000) {
			n /= 1000;
			pos++;
		}
		// No bounds check is needed here, because Long.MAX_VALUE (about 9.2e18) only reaches "E".
		if (n > 100)
			return String.format(Locale.US, "%1.0f" + prefixes[pos], n);
		else if (n > 10)
			return String.format(Locale.US, "%1.1f" + prefixes[pos], n);
		return String.format(Locale.US, "%1.2f" + prefixes[pos], n);
	}
}
