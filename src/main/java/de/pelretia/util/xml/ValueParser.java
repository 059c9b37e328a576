/*
 * Converts attribute or element text into a field value.
 */
package de.pelretia.util.xml;

public interface ValueParser {
	public Object parseValue(String text, Configable configable) throws ConfigurationException;
}
