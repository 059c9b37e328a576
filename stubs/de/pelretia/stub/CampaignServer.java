package de.pelretia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A stand-in for the game's servers, which cannot be had: the campaign server
 * (http://campaigns.example/: list.php, get.php?id=, upload.php; used by OnlineHelper and
 * OnlineList.DownloadListener) and the crash report receiver
 * (http://errors.example/androiderror.php; used by ErrorLogger). It listens on a loopback port and
 * is reached as the JVM's HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=its port), so the
 * app's own URLs come here unchanged. It holds nothing but what was uploaded to it, in memory.
 */
public class CampaignServer {
	private final HttpServer server;
	/** The uploaded campaigns by cid, in upload order. */
	private final Map<String, Upload> campaigns = new LinkedHashMap<String, Upload>();
	private int nextCid = 1;
	/** The crash reports received, each as its form fields (app, thread, version, device, trace). */
	public final List<Map<String, String>> reports = new CopyOnWriteArrayList<Map<String, String>>();
	/** Prints each request and crash report (set by main). */
	private boolean print;

	private static class Upload {
		String name, author, version;
		byte[] zip;
	}

	/** Starts listening on this loopback port; 0 takes a free one (see {@link #port()}). */
	public CampaignServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			// Through a proxy the request line holds the whole URL; only its path counts here.
			String path = ex.getRequestURI().getPath();
			String query = ex.getRequestURI().getRawQuery();
			if (print)
				System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
			if (path.equals("/list.php")) {
				answer(ex, 200, "text/xml; charset=UTF-8", list().getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/get.php")) {
				Upload u;
				synchronized (this) {
					u = campaigns.get(form(query == null ? "" : query).get("id"));
				}
				if (u == null)
					answer(ex, 404, "text/plain", "No such campaign.".getBytes(StandardCharsets.UTF_8));
				else
					answer(ex, 200, "application/zip", u.zip);
			} else if (path.equals("/upload.php") && ex.getRequestMethod().equals("POST")) {
				answer(ex, 200, "text/plain; charset=UTF-8", upload(form(body(ex))).getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/androiderror.php") && ex.getRequestMethod().equals("POST")) {
				Map<String, String> report = form(body(ex));
				reports.add(report);
				if (print)
					System.out.println("Crash report " + report);
				answer(ex, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
			} else {
				answer(ex, 404, "text/plain", "Not found.".getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	/** The XML OnlineList is parsed from: the root element first, name/author/version in Base64. */
	private synchronized String list() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<campaigns>\n");
		for (Map.Entry<String, Upload> e : campaigns.entrySet()) {
			Upload u = e.getValue();
			xml.append("  <campaign cid=\"").append(e.getKey()).append("\" name=\"").append(b64(u.name))
					.append("\" author=\"").append(b64(u.author)).append("\" version=\"").append(b64(u.version))
					.append("\"/>\n");
		}
		return xml.append("</campaigns>\n").toString();
	}

	/** Stores the campaign under a new cid; the first line of the answer tells the result. */
	private String upload(Map<String, String> fields) {
		Upload u = new Upload();
		try {
			u.name = new String(unb64(fields.get("name")), StandardCharsets.UTF_8);
			u.author = new String(unb64(fields.get("author")), StandardCharsets.UTF_8);
			u.version = new String(unb64(fields.get("version")), StandardCharsets.UTF_8);
			u.zip = unb64(fields.get("campaign"));
		} catch (IllegalArgumentException e) {
			return "Upload failed: " + e.getMessage();
		}
		synchronized (this) {
			String cid = String.valueOf(nextCid++);
			campaigns.put(cid, u);
			return "Campaign uploaded.\n" + cid;
		}
	}

	private static String b64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	private static byte[] unb64(String s) {
		if (s == null)
			throw new IllegalArgumentException("a field is missing.");
		return Base64.getMimeDecoder().decode(s);
	}

	private static String body(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0)
			out.write(buffer, 0, n);
		return out.toString("UTF-8");
	}

	private static Map<String, String> form(String s) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return fields;
	}

	private static void answer(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Starts the stand-in on the given port (default 8080) until the process is ended. */
	public static void main(String[] args) throws IOException {
		CampaignServer s = new CampaignServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		s.print = true;
		System.out.println("Campaign server stand-in on 127.0.0.1:" + s.port()
				+ "; point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port());
	}
}
