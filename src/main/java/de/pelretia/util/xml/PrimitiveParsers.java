/*
 * Parsers that turn configuration text into boxed primitives or leave it as a String; none of them
 * read the configable argument. The integer parsers take an untrimmed "0x" prefix as hexadecimal
 * and otherwise trim and parse decimal. In the hex branches, a wider parse followed by a narrowing
 * cast lets full-width bit patterns wrap to negative values.
 */
package de.pelretia.util.xml;

public enum PrimitiveParsers implements ValueParser {
	IntParser {
		@Override
		public Object parseValue(String text, Configable configable)
				throws ConfigurationException {
			int i;
			if (text.startsWith("0x")) {
				// Parsing as a long lets "0xFFFFFFFF" yield 4294967295, which the cast turns into
				// -1 instead of an overflow error.
				i = (int) Long.parseLong(text.substring(2), 16);
			} else {
				i = Integer.valueOf(text.trim());
			}
			return Integer.valueOf(i);
		}
	},
	LongParser {
		@Override
		public Object parseValue(String text, Configable configable)
				throws ConfigurationException {
			Long i;
			if (text.startsWith("0x")) {
				// No wider type exists here, so hex digits above 0x7FFFFFFFFFFFFFFF make parseLong
				// throw NumberFormatException.
				i = Long.parseLong(text.substring(2), 16);
			} else {
				i = Long.valueOf(text.trim());
			}
			return i;
		}
	},
	ShortParser {
		@Override
		public Object parseValue(String text, Configable configable)
				throws ConfigurationException {
			Short i;
			if (text.startsWith("0x")) {
				// For example, "0xFFFF" parses to 65535 and the cast yields -1; likewise "0xFF" in
				// ByteParser yields -1.
				i = (short) Integer.parseInt(text.substring(2), 16);
			} else {
				i = Short.valueOf(text.trim());
			}
			return i;
		}
	},
	ByteParser {
		@Override
		public Object parseValue(String text, Configable configable)
				throws ConfigurationException {
			Byte i;
			if (text.startsWith("0x")) {
				i = (byte) Integer.parseInt(text.substring(2), 16);
			} else {
				i = Byte.valueOf(text.trim());
			}
			return i;
		}
	},
	FloatParser {
		@Override
		public Object parseValue(String text, Configable configable)
				throws ConfigurationException {
			return Float.valueOf(text.trim());
		}
	},
	DoubleParser {
		@Override
		public Object parseValue(String text, Configable configable)
				throws ConfigurationException {
			return Double.valueOf(text.trim());
		}
	},
	BooleanParser {
		@Override
		public Object parseValue(String text, Configable configable)
				throws ConfigurationException {
			// The text is not trimmed, so " true" gives false; only "true" in any letter case
			// gives true.
			return Boolean.valueOf(text);
		}
	},
	CharParser {
		@Override
		public Object parseValue(String text, Configable configable)
				throws ConfigurationException {
			// Exactly one character is required with no trimming, so " a" or an empty string is
			// rejected.
			if (text.length() != 1) {
				throw new ConfigurationException("Value " + text
						+ " is not a single character.");
			}
			return Character.valueOf(text.charAt(0));
		}
	},

	StringParser {

		@Override
		public Object parseValue(String text, Configable configable)
				throws ConfigurationException {
			return text;
		}
	};
}
