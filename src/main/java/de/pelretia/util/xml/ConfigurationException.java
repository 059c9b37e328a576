/*
 * Checked exception for configuration errors, as thrown by EnumParser when a name matches no
 * constant.
 */
package de.pelretia.util.xml;

public class ConfigurationException extends Exception {
	private static final long serialVersionUID = 1L;

	public ConfigurationException(String message) {
		super(message);
	}

	public ConfigurationException(Throwable cause) {
		super(cause);
	}
}
