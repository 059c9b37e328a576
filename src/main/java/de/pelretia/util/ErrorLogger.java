/*
 * Posts a throwable's stack trace, with the app name, thread name, version and device, as form
 * parameters to a fixed HTTP endpoint.
 */
package de.pelretia.util;

import de.pelretia.util.http.HttpPost;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ErrorLogger {

	public static String appName = null;
	public static String version = "";
	public static String device = "";
	
	public static void log(Object source, Throwable t) {
		try {
			StringWriter w = new StringWriter();
			t.printStackTrace(new PrintWriter(w));
			HttpPost p = new HttpPost("http://errors.example/androiderror.php");
			p.addParam("app", appName != null ? appName : source.getClass().getName());
			p.addParam("thread", Thread.currentThread().getName());
			p.addParam("version", version);
			p.addParam("device", device);
			p.addParam("trace", w.toString());
			p.postAndGetFirstLine();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
}
