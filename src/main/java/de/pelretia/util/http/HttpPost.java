/*
 * Collects form parameters into one URL-encoded body and sends it in a single POST, reading back
 * only the first response line. addParam calls must come before postAndGetFirstLine, which sends
 * whatever has been added.
 */
package de.pelretia.util.http;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** A form-encoded HTTP POST. */
public class HttpPost {
	private final String url;
	private final StringBuilder params = new StringBuilder();

	public HttpPost(String url) {
		this.url = url;
	}

	public void addParam(String name, String value) throws Exception {
		// The & goes only between pairs, giving a=1&b=2.
		if (params.length() > 0) params.append('&');
		params.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
	}

	/** Sends the parameters and returns the first line of the answer. */
	public String postAndGetFirstLine() throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setDoOutput(true);
		con.setRequestMethod("POST");
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = con.getOutputStream();
		out.write(params.toString().getBytes("UTF-8"));
		// The body is written and closed before the response is read.
		out.close();
		BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
		try {
			// readLine gives null for an empty answer; the reader and connection are closed either
			// way.
			return reader.readLine();
		} finally {
			reader.close();
			con.disconnect();
		}
	}
}
