/*
 * Thin wrappers over Arrays.copyOf: the copy is cut short or padded with zeros to newLength.
 */
package de.pelretia.util;

import java.util.Arrays;

public class MyArrays {
	public static int[] copyOf(int[] original, int newLength) {
		return Arrays.copyOf(original, newLength);
	}

	public static float[] copyOf(float[] original, int newLength) {
		return Arrays.copyOf(original, newLength);
	}
}
