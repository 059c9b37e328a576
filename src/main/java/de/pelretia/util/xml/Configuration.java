/*
 * Holds the parsed root item and an id-to-item table used to resolve parent references; getBase
 * builds a new object from the root on each call.
 */
package de.pelretia.util.xml;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class Configuration {

	private ConfigurationItem<?> baseItem;
	
	private Map<String, ConfigurationItem<?>> items = new HashMap<String, ConfigurationItem<?>>();
	
	public Object getBase() throws Exception {
		return baseItem.createInstance();
	}
	
	void setBaseItem(ConfigurationItem<?> baseItem) {
		this.baseItem = baseItem;
	}
	
	void addItem(String id, ConfigurationItem<?> item) {
		items.put(id, item);
	}
	
	ConfigurationItem<?> getItem(String id) {
		return items.get(id);
	}

	/**
	 * Copies only ids not yet present, so this configuration's own items win.
	 */
	public void addParent(Configuration c) {
		for (Entry<String, ConfigurationItem<?>> item : c.items.entrySet()) {
			if (!items.containsKey(item.getKey())) {
				items.put(item.getKey(), item.getValue());
			}
		}
	}
}
