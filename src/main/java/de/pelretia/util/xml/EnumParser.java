package de.pelretia.util.xml;

/** Parses an enum constant by its name, as the writers emit it. */
public class EnumParser<E extends Enum<E>> implements ValueParser {
	private final Class<E> type;

	public EnumParser(Class<E> type) {
		this.type = type;
	}

	@Override
	public Object parseValue(String text, Configable configable) throws ConfigurationException {
		try {
			return Enum.valueOf(type, text.trim());
		} catch (IllegalArgumentException e) {
			throw new ConfigurationException("No " + type.getSimpleName() + " named \"" + text + "\".");
		}
	}
}
