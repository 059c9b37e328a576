package de.pelretia.util;

import android.util.Log;

/** Verbose log output under the tag Benchmark uses. */
public class Out {
	public static void v(String msg) {
		Log.v("Lunatic", msg);
	}
}
