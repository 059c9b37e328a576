/*
 * Runtime annotation for public fields that the wave editor can edit, holding their display order,
 * explanation, dialog type and value limits. Tools collects the annotated fields of a class, and
 * OrderComparator sorts them by order().
 */
package de.pelretia.ringdefense.levelEditor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.HashMap;

@Retention(RetentionPolicy.RUNTIME)
public @interface WaveEditable {
	// General
	int order();
	int explanation();
	String name() default "";
	// Boolean
	boolean editable() default false;
	// Int
	WavesEditor.ValueDialogs dialog() default WavesEditor.ValueDialogs.Slider;
	int min() default 0;
	int max() default 100;
	// String
	String format() default "";
	
	public static class Tools {
		/**
		 * getFields() returns only public fields, inherited ones included, so non-public fields
		 * are never collected.
		 */
		public static HashMap<Field, WaveEditable> getFieldMap(Class<?> cl) {
			HashMap<Field, WaveEditable> ret = new HashMap<Field, WaveEditable>();
			for(Field f : cl.getFields()) {
				if(f.getAnnotation(WaveEditable.class) != null)
					ret.put(f, f.getAnnotation(WaveEditable.class));
			}
			return ret;
		}
	}
	
	public static class OrderComparator implements Comparator<Field> {
		@Override
		public int compare(Field lhs, Field rhs) {
			WaveEditable lhsAnnotation = lhs.getAnnotation(WaveEditable.class);
			WaveEditable rhsAnnotation = rhs.getAnnotation(WaveEditable.class);
			// Sorts in ascending order(); for example, order 2 comes before order 5 because 2 - 5
			// is negative.
			return lhsAnnotation.order() - rhsAnnotation.order();
		}
	};
}
