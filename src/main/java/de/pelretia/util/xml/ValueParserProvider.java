/*
 * Global registry from target class to parser, preloaded with primitive and String parsers and
 * read by ConfigurationClass.
 */
package de.pelretia.util.xml;

import java.util.HashMap;
import java.util.Map;

public class ValueParserProvider {

	static final Map<Class<?>, ValueParser> parsers = new HashMap<Class<?>, ValueParser>();
	
	static {
		parsers.put(int.class, PrimitiveParsers.IntParser);
		parsers.put(long.class, PrimitiveParsers.LongParser);
		parsers.put(short.class, PrimitiveParsers.ShortParser);
		parsers.put(byte.class, PrimitiveParsers.ByteParser);
		parsers.put(float.class, PrimitiveParsers.FloatParser);
		parsers.put(double.class, PrimitiveParsers.DoubleParser);
		parsers.put(boolean.class, PrimitiveParsers.BooleanParser);
		parsers.put(char.class, PrimitiveParsers.CharParser);
		parsers.put(String.class, PrimitiveParsers.StringParser);
	}
	
	/**
	 * Register before a class is first inspected, since its parser is cached then; re-registering
	 * replaces the mapping.
	 */
	public final static void addParser(Class<?> clazz, ValueParser parser) {
		parsers.put(clazz, parser);
	}
}
