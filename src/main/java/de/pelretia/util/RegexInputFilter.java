package de.pelretia.util;

import android.text.InputFilter;
import android.text.Spanned;

/** Rejects typed or pasted text that does not match the expression; deletions always pass. */
public class RegexInputFilter implements InputFilter {
	private final String regex;

	public RegexInputFilter(String regex) {
		this.regex = regex;
	}

	public static InputFilter[] getArray(String regex) {
		return new InputFilter[] { new RegexInputFilter(regex) };
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		if (start == end || source.subSequence(start, end).toString().matches(regex))
			return null;
		return "";
	}
}
