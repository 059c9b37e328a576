/*
 * Builds a debugging text for any object by reflection.
 */
package de.pelretia.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ToString {
	/** The class name and every instance field with its value. */
	public static String getToStringAll(Object o) {
		StringBuilder b = new StringBuilder(o.getClass().getSimpleName()).append('[');
		// Walks up from the object's class through each superclass, so inherited fields follow the
		// class's own.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers())) continue;
				try {
					f.setAccessible(true);
					b.append(f.getName()).append('=').append(f.get(o)).append(' ');
				} catch (Exception e) {
					// A field that cannot be read shows a question mark instead of failing the
					// whole text.
					b.append(f.getName()).append("=? ");
				}
			}
		}
		// trim drops the space after the last field; an object without instance fields gives
		// "Name[]".
		return b.toString().trim() + "]";
	}
}
