/*
 * Runtime annotation read from fields, choosing the XML name, value class, child element names,
 * laziness and map key.
 */
package de.pelretia.util.xml;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value=RetentionPolicy.RUNTIME)
public @interface Configable {

	Class<?> clazz() default Object.class;
	
	Class<?>[] clazzes() default {};
	
	String name() default "";

	String[] children() default {};

	boolean lazy() default false;

	String key() default "";
}
