/*
 * Holds one parsed XML element as unconverted data, and createInstance turns it into an object.
 * During parsing addProperty sorts each value into list, map or plain property buckets using
 * metadata shared through ConfigurationClass. createInstance builds the class, applies ancestor
 * items and then this item in order, converts strings with each field's parser, builds nested
 * items unless lazy, and finally calls the configured hook.
 */
package de.pelretia.util.xml;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import de.pelretia.util.xml.ConfigurationClass.ExtConfigable;

public class ConfigurationItem<T> {
		ConfigurationItem(Class<?> clazz, Configuration config) {
			configClass = ConfigurationClass.getConfigClass(clazz);
			// Copies of the class's placeholder maps, so each item fills its own collections while
			// the shared metadata keeps null values.
			lists = new HashMap<String, List<Object>>(configClass.lists);
			maps = new HashMap<String, LinkedHashMap<Object, ConfigurationItem<?>>>(configClass.maps);
			this.config = config;
			this.clazz = clazz;
		}

		private String id, parent, mapKey;

		private final Map<String, Object> properties = new HashMap<String, Object>();

		private final ConfigurationClass configClass;
		
		private final Map<String, List<Object>> lists;

		private final Map<String, LinkedHashMap<Object, ConfigurationItem<?>>> maps;

		private final Configuration config;

		private final Class<?> clazz;
		
		public T createInstance() throws Exception {
			@SuppressWarnings("unchecked")
			T o = (T)clazz.getConstructor().newInstance();
			List<ConfigurationItem<T>> hierarchy = new ArrayList<ConfigurationItem<T>>();
			String p = parent;
			// Follows parent ids, inserting each at the front, so the list runs from the farthest
			// ancestor to this item; an unknown id ends the chain. E.g. c with parent b and b with
			// parent a gives [a, b, c].
			while (p != null) {
				ConfigurationItem<T> item = (ConfigurationItem<T>)config.getItem(p);
				if (item != null) {
					hierarchy.add(0, item);
					p = item.parent;
				} else {
					p = null;
				}
			}
			hierarchy.add(this);
			
			HashSet<String> configuredFields = null;
			// A public configuredFields field receives a fresh set collecting the name of every
			// field assigned below.
			if (configClass.configuredFields != null) {
				Field configuredFieldsHolder = configClass.configuredFields;
				configuredFields = new HashSet<String>();
				configuredFieldsHolder.set(o, configuredFields);
			}
			// Later items overwrite plain fields and arrays set by earlier ones, while lists and
			// maps are appended to what the field already holds.
			for (ConfigurationItem<T> item : hierarchy) {
				for (Entry<String, Object> property : item.properties.entrySet()) {
					Field field = item.configClass.fields.get(property.getKey());
					ExtConfigable configable = item.configClass.configables.get(property.getKey());
					if (configable == null) {
						throw new ConfigurationException("Property " + property.getKey() + " not found.");
					}
					Class<?> type = (configable.clazz.equals(Object.class) ? field.getType() : configable.clazz);
					// Strings go through the parser and the result goes through the setter
					// matching the primitive type, e.g. "0x10" for an int field becomes
					// setInt(16).
					if (property.getValue() instanceof String) {
						ValueParser parser = configable.parser;
						if (parser == null) {
							throw new ConfigurationException("No parser defined for type " + type.getName());
						}
						Object val = parser.parseValue(property.getValue().toString(), configable.config);
						if (type.equals(int.class)) {
							field.setInt(o, (Integer) val);
						} else if (type.equals(long.class)) {
							field.setLong(o, (Long) val);
						} else if (type.equals(short.class)) {
							field.setShort(o, (Short) val);
						} else if (type.equals(byte.class)) {
							field.setByte(o, (Byte) val);
						} else if (type.equals(float.class)) {
							field.setFloat(o, (Float) val);
						} else if (type.equals(double.class)) {
							field.setDouble(o, (Double) val);
						} else if (type.equals(boolean.class)) {
							field.setBoolean(o, (Boolean) val);
						} else if (type.equals(char.class)) {
							field.setChar(o, (Character) val);
						} else {
							field.set(o, val);
						}
					} else {
						// Lazy fields receive the ConfigurationItem itself for the caller to build
						// later; otherwise the nested object is built now, recursively.
						if (configable.lazy) {
							field.set(o, property.getValue());
						} else {
							field.set(o, ((ConfigurationItem<?>) property
									.getValue()).createInstance());
						}
					}
					if (configuredFields != null) {
						configuredFields.add(field.getName());
					}
				}
				for (Entry<String, List<Object>> list : item.lists.entrySet()) {
					if (list.getValue() != null) {
						Field field = item.configClass.fields.get(list.getKey());
						ExtConfigable configable = item.configClass.configables.get(list.getKey());
						ArrayList<Object> l = new ArrayList<Object>(list.getValue().size());
						for (Object listItem : list.getValue()) {
							// Entries added as plain strings, from a list without child classes,
							// are stored as is.
							if (listItem instanceof ConfigurationItem) {
								if (configable.lazy) {
									l.add(listItem);
								} else {
									l.add(((ConfigurationItem<?>)listItem).createInstance());
								}
							} else {
								l.add(listItem);
							}
						}
						if (field.getType().isArray()) {
							// Field is an array.
							Object array = Array.newInstance(field.getType().getComponentType(), l.size());
							// Array.set unboxes into primitive component types and raises
							// IllegalArgumentException on a mismatched value.
							for (int i = l.size() - 1; i >= 0; i--) {
								Array.set(array, i, l.get(i));
							}
							field.set(o, array);
						} else {
							// The field must be a List.
							@SuppressWarnings("unchecked")
							List<Object> existing = (List<Object>)field.get(o);
							// Appending keeps entries set by an ancestor item or by the field's
							// initializer.
							if (existing != null) {
								existing.addAll(l);
							} else {
								field.set(o, l);
							}
						}
						if (configuredFields != null) {
							configuredFields.add(field.getName());
						}
					}
				}
				// LinkedHashMap keeps XML entry order; an entry without the key attribute is
				// stored under null, and a repeated key replaces the earlier value in its first
				// position.
				for (Entry<String, LinkedHashMap<Object, ConfigurationItem<?>>> map : item.maps.entrySet()) {
					if (map.getValue() != null) {
						Field field = item.configClass.fields.get(map.getKey());
						ExtConfigable configable = item.configClass.configables.get(map.getKey());
						LinkedHashMap<Object, Object> m = new LinkedHashMap<Object, Object>(map.getValue().size());
						for (Entry<Object, ConfigurationItem<?>> listItem : map.getValue().entrySet()) {
							if (configable.lazy) {
								m.put(listItem.getKey(), listItem.getValue());
							} else {
								m.put(listItem.getKey(), listItem.getValue().createInstance());
							}
						}
						@SuppressWarnings("unchecked")
						Map<Object, Object> existing = (Map<Object, Object>)field.get(o);
						if (existing != null) {
							existing.putAll(m);
						} else {
							field.set(o, m);
						}
						if (configuredFields != null) {
							configuredFields.add(field.getName());
						}
					}
				}
			}
			// Runs after all fields are set; a RuntimeException from the hook is rethrown
			// unwrapped, any other cause stays inside InvocationTargetException.
			if (configClass.configured != null) {
				try {
					configClass.configured.invoke(o);
				} catch (InvocationTargetException e) {
					Throwable t = e.getCause();
					if (t instanceof RuntimeException) {
						throw (RuntimeException)e.getCause();
					}
					throw e;
				}
			}
			return o;
		}

		void addProperty(String name, Object value)
				throws ConfigurationException {
			// List and array names append, map names key an item by its mapKey and ignore non-item
			// values, and anything else must be a declared field, replacing any earlier value.
			if (lists.containsKey(name)) {
				List<Object> list = lists.get(name);
				if (list == null) {
					list = new ArrayList<Object>();
					lists.put(name, list);
				}
				list.add(value);
			} else if (maps.containsKey(name)) {
				if (value instanceof ConfigurationItem) {
					LinkedHashMap<Object, ConfigurationItem<?>> map = maps.get(name);
					if (map == null) {
						map = new LinkedHashMap<Object, ConfigurationItem<?>>();
						maps.put(name, map);
					}
					map.put(((ConfigurationItem<?>)value).mapKey, ((ConfigurationItem<?>)value));
				}
			} else {
				Field field = configClass.fields.get(name);
				if (field == null) {
					throw new ConfigurationException("Property " + name
							+ " in class " + clazz.getSimpleName() + " not found.");
				}
				properties.put(name, value);
			}
		}

		Class<?> getChildClass(String childName) throws ConfigurationException {
			Field field = configClass.fields.get(childName);
			if (field == null) {
				throw new ConfigurationException("Property " + childName
						+ " in class " + this.clazz.getSimpleName() + " not found.");
			}
			// An explicit clazz wins over the declared type, e.g. a List field with clazz String
			// is treated by parseNode as a String property.
			Class<?> clazz = configClass.configables.get(childName).clazz;
			if (clazz == Object.class) {
				clazz = field.getType();
			}
			return clazz;
		}

		boolean hasProperty(String childName) {
			return configClass.fields.containsKey(childName);
		}

		Map<String, Class<?>> getListClasses(String listName)
				throws ConfigurationException {
			Map<String, Class<?>> map = configClass.listsClasses.get(listName);
			if (map == null) {
				throw new ConfigurationException("Property " + listName
						+ " not found.");
			}
			return map;
		}

		void setParent(String parent) {
			this.parent = parent;
		}

		void setId(String id) {
			this.id = id;
		}

		Object getId() {
			return id;
		}

		public String getMapKeyForNode(String nodeName) {
			// Callers check the name first through getChildClass, since an unknown name has no
			// entry here.
			return configClass.configables.get(nodeName).key;
		}

		public void setMapKey(String mapKey) {
			this.mapKey = mapKey;
		}

		public void setText(String nodeValue) throws ConfigurationException {
			if (configClass.fields.containsKey("#text")) {
				properties.put("#text", nodeValue);
			}
		}

		public void addText(String nodeValue) throws ConfigurationException {
			// Pieces are concatenated, so text split by child elements or CDATA joins into one
			// value.
			if (configClass.fields.containsKey("#text")) {
				String t = (String)properties.get("#text");
				if (t == null) {
					properties.put("#text", nodeValue);
				} else {
					properties.put("#text", t + nodeValue);
				}
			}
		}
	}
