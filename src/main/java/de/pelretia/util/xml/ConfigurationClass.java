/*
 * Caches per class the reflective metadata that parsing and instantiation use, gathered once from
 * Configable fields of the class and its superclasses. Each property name maps to its field,
 * annotation data and parser; list, array and map properties also get a table from child element
 * name to class. It also remembers a public method named configured and a public field named
 * configuredFields, which ConfigurationItem uses after filling an instance.
 */
package de.pelretia.util.xml;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConfigurationClass {

	final static HashMap<Class<?>, ConfigurationClass> instances = new HashMap<Class<?>, ConfigurationClass>();

	static final class ExtConfigable {
		final Configable config;
		final ValueParser parser;
		final Class<?> clazz;
		final boolean lazy;
		final String key;
		
		public ExtConfigable(Configable config, ValueParser parser) {
			this.config = config;
			this.parser = parser;
			clazz = config.clazz();
			lazy = config.lazy();
			key = config.key();
		}
	}
	
	final Map<String, ExtConfigable> configables = new HashMap<String, ExtConfigable>();
	
	final Map<String, Field> fields = new HashMap<String, Field>();
	
	/**
	 * Holds keys only, with null values; each ConfigurationItem copies this map and replaces a
	 * null with its own list when the first entry arrives.
	 */
	final Map<String, List<Object>> lists = new HashMap<String, List<Object>>();

	final Map<String, Map<String, Class<?>>> listsClasses = new HashMap<String, Map<String, Class<?>>>();

	final Map<String, LinkedHashMap<Object, ConfigurationItem<?>>> maps = new HashMap<String, LinkedHashMap<Object, ConfigurationItem<?>>>();

	final Class<?> clazz;
	
	Method configured;

	Field configuredFields;
	
	private ConfigurationClass(Class<?> clazz) {
		this.clazz = clazz;
		
		Class<?> sclazz = clazz;
		while (sclazz != null && sclazz != Object.class) {
			for (Field f : sclazz.getDeclaredFields()) {
				Configable configable = f.getAnnotation(Configable.class);
				if (configable != null) {
					String name;
					// An empty name means the XML name is the field name.
					if (configable.name().length() == 0) {
						name = f.getName();
					} else {
						name = configable.name();
					}
					fields.put(name, f);
					Class<?> type = f.getType();
					ValueParser parser;
					if (type.isEnum()) {
						parser = new EnumParser((Class) type);
					} else {
						// Without an explicit clazz the field type picks the parser; an
						// unregistered type stores null, reported later only if a string value
						// arrives.
						parser = ValueParserProvider.parsers.get((configable.clazz().equals(Object.class) ? type : configable.clazz()));
					}
					configables.put(name, new ExtConfigable(configable, parser));
					// Superclass fields are visited after subclass ones, so a superclass property
					// with the same name replaces the subclass entry.
					if (List.class.isAssignableFrom(type) || type.isArray()) {
						lists.put(name, null);
						listsClasses.put(name, getListClasses(configable));
					} else if (Map.class.isAssignableFrom(type)) {
						maps.put(name, null);
						listsClasses.put(name, getListClasses(configable));
					}
				}
			}
			sclazz = sclazz.getSuperclass();
		}
		
		for (Method configured : clazz.getMethods()) {
			if ("configured".equals(configured.getName())) {
				this.configured = configured;
			}
		}
		
		for (Field field : clazz.getFields()) {
			if ("configuredFields".equals(field.getName())) {
				this.configuredFields = field;
			}
		}
	}

	private final Map<String, Class<?>> getListClasses(Configable configable) {
		Class<?>[] clazzes = configable.clazzes();
		String[] children = configable.children();
		Map<String, Class<?>> map = new HashMap<String, Class<?>>();
		for (int i = 0; i < clazzes.length; i++) {
			// Children pair with clazzes by position, and surplus classes use their simple name,
			// e.g. clazzes {Foo, Bar} with children {"a"} gives a→Foo and Bar→Bar.
			map.put(children.length > i ? children[i] : clazzes[i].getSimpleName(), clazzes[i]);
		}
		return map;
	}

	public final static ConfigurationClass getConfigClass(Class<?> clazz) {
		ConfigurationClass configClass = instances.get(clazz);
		if (configClass == null) {
			configClass = new ConfigurationClass(clazz);
			instances.put(clazz, configClass);
		}
		return configClass;
	}
}
