/*
 * Turns a "#"-prefixed hex string into a packed 32-bit ARGB int, rejecting other lengths or
 * prefixes.
 */
package de.pelretia.util.xml.parsers;

import de.pelretia.util.xml.Configable;
import de.pelretia.util.xml.ConfigurationException;
import de.pelretia.util.xml.ValueParser;

public class ColorParsers implements ValueParser {
  @Override
  public Object parseValue(String value, Configable config) throws ConfigurationException {
    int color = 0;

    if (value.startsWith("#")) {
      if (value.length() == 7) {
        // Six digits are RGB with alpha forced opaque, so "#ff0000" yields 0xffff0000.
        color = 0xff000000 | Integer.parseInt(value.substring(1), 16);
      } else if (value.length() == 9) {
        // Eight digits are ARGB; Long parsing avoids int overflow when alpha exceeds 0x7f, and the
        // cast keeps the low 32 bits.
        color = (int) Long.parseLong(value.substring(1), 16);
      } else {
        throw new IllegalArgumentException("Could not parse color: " + value);
      }
    } else {
      throw new IllegalArgumentException("Could not parse color: " + value);
    }
    return color;
  }
}
