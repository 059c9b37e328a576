/*
 * Holds the game's type definitions, parsed from the raw XML resource "types" into a Configuration
 * built against this class's annotated list fields. The result is parsed once and cached in a
 * static field.
 */
package de.pelretia.ringdefense.models;

import android.content.res.Resources;

import de.pelretia.ringdefense.R;
import de.pelretia.ringdefense.RingDefense;
import de.pelretia.ringdefense.level.Campaign;
import de.pelretia.util.xml.Configable;
import de.pelretia.util.xml.Configuration;
import de.pelretia.util.xml.ConfigurationException;
import de.pelretia.util.xml.ConfigurationFactory;

import java.util.List;

public class Types {

	private static Configuration configuration;

	@Configable(clazz = Campaign.class)
	public List<Field> campaign;
	
	@Configable(clazz = Field.class)
	public List<Field> field;
	
	public static Configuration getConfiguration() throws Resources.NotFoundException, ConfigurationException {
		// Parses only on the first successful call. If parsing throws, the field stays null, so
		// the next call tries again.
		if (configuration == null) {
			configuration = ConfigurationFactory.parseXml(RingDefense.resources.openRawResource(R.raw.types), Types.class);
		}
		return configuration;
	}
	
}
