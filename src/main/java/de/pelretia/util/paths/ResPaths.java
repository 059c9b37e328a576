/*
 * Loads named vector paths from raw resources and caches one insertion-ordered map per resource
 * name. getPathsMap fills the cache on first request through loadPaths, which reads either an XML
 * SVG document or a line-based text format. Each SvgPathsHolder keeps its raw path data and turns
 * it into android Path objects only when first asked.
 */
package de.pelretia.util.paths;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Environment;

import de.pelretia.util.ResMap;
import de.pelretia.util.gui.PaintBuilder;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Stack;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ResPaths {

	/**
	 * Holds one entry's path data, where several path strings may be joined by semicolons, and
	 * parses them lazily.
	 */
	public static final class SvgPathsHolder {
		public SvgPathsHolder(String res, String name, String svg) {
			this.res = res;
			this.name = name;
			this.svg = svg;
		}

		public final String res;
		public final String name;
		private final String svg;
		private Path[] paths;

		/**
		 * Parses on the first call only and returns the same array afterwards, so changing a
		 * returned Path changes it for every later caller.
		 */
		public Path[] getPaths() {
			if (paths == null) {
				String[] fullSvgPaths = svg.split(";");
				paths = new Path[fullSvgPaths.length];
				for (int i = 0; i < paths.length; i++) {
					paths[i] = new SVGPath(fullSvgPaths[i]).getPath();
				}
			}
			return paths;
		}

		/**
		 * Draws the first path as a white 2-pixel stroke on a black 255x255 bitmap and writes it
		 * as PNG to res/<res>-<name>.png under external storage; failures are only printed.
		 */
		public void save() {
			try {
				FileOutputStream fileOutputStream = new FileOutputStream(
						Environment.getExternalStorageDirectory()
								.getAbsolutePath() + "/res/" + res + "-" + name + ".png");
				Bitmap bm = Bitmap.createBitmap(255, 255,
						android.graphics.Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bm);
				canvas.drawColor(0xFF000000);
				// Copies the cached path so whatever normalizePaths does to its argument leaves
				// the Path from getPaths untouched.
				Path path = new Path(getPaths()[0]);
				PathHelper.normalizePaths(10, 10, 245, 245, new Path[] { path });
				canvas.drawPath(path, PaintBuilder.strokeAA(2).setColor(0xFFFFFFFF).getPaint());
				bm.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
				fileOutputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private HashMap<String, LinkedHashMap<String, SvgPathsHolder>> map = new HashMap<String, LinkedHashMap<String, ResPaths.SvgPathsHolder>>();
	private final Resources res;
	private final ResMap resMap;

	public ResPaths(Resources res, ResMap resMap) {
		this.res = res;
		this.resMap = resMap;
	}

	public Path getPath(String resName, String pathName) {
		// An unknown pathName yields null from the map, so this throws NullPointerException;
		// getPaths behaves the same.
		return getPathsMap(resName).get(pathName).getPaths()[0];
	}

	public Path[] getPaths(String resName, String pathName) {
		return getPathsMap(resName).get(pathName).getPaths();
	}

	/**
	 * Gibt eine Map mit allen Pfaden der Datei zurück. <br>
	 * Aufbau:<br>
	 * Pfadname -> SvgPathsHolder. Hat ein Pfad keinen Namen, so sind die
	 * unbenannten Pfade nach der Reihenfolge in der Datei nummeriert,
	 * beginnend mit 1.<br>
	 * Dateiname ist der Dateiname ohne Endung.
	 */
	public LinkedHashMap<String, SvgPathsHolder> getPathsMap(String resName) {
		LinkedHashMap<String, SvgPathsHolder> values = map.get(resName);
		if (values == null) {
			// Caches the result even if loadPaths stopped on an exception, so a broken resource
			// gives the same empty or partial map on every call without another read.
			map.put(resName, values = loadPaths(resName));
		}
		return values;
	}

	private LinkedHashMap<String, SvgPathsHolder> loadPaths(String resName) {
		// Names paths that have no id or prefix "1", "2", "3" in the order they are met.
		int defaultCounter = 1;
		LinkedHashMap<String, SvgPathsHolder> values = new LinkedHashMap<String, ResPaths.SvgPathsHolder>();
		try {
			Integer resId = resMap.get("raw", resName);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					res.openRawResource(resId)));
			// FIXME: Was tun, wenn reader.readLine() null ist?
			String firstLine = reader.readLine();
			// Only the first line decides the format: a leading "<" means XML, anything else the
			// text format.
			if (firstLine.startsWith("<")) { // SVG-File
				DocumentBuilder documentBuilder = DocumentBuilderFactory
						.newInstance().newDocumentBuilder();
				// The reader has already consumed the first line, so the resource is opened again
				// to give the parser the whole document.
				BufferedInputStream inputStream = new BufferedInputStream(
						res.openRawResource(resId));
				Document document = documentBuilder.parse(inputStream);
				// Walks the DOM without recursion: each popped node list is scanned fully, pushing
				// every non-empty child list, and the most recently pushed list is scanned next;
				// unnamed paths are numbered in this visiting order.
				Stack<NodeList> childs = new Stack<NodeList>();
				childs.add(document.getChildNodes());
				while (!childs.isEmpty()) {
					NodeList child = childs.pop();
					for (int i = 0; i < child.getLength(); i++) {
						Node node = child.item(i);
						NodeList childsNodes = node.getChildNodes();
						if (childsNodes.getLength() != 0) {
							childs.add(childsNodes);
						}
						if ((node instanceof Element)
								&& node.getNodeName().equals("path")) {
							Element element = (Element) node;
							String pathName = element.getAttribute("id");
							if (pathName == null || pathName.length() == 0) {
								pathName = String.valueOf(defaultCounter++);
							}
							// A repeated name replaces the earlier holder but keeps that key's
							// first position in the LinkedHashMap.
							values.put(pathName, new SvgPathsHolder(resName,
									pathName, element.getAttribute("d")));
						}
					}
				}
				inputStream.close();
			} else { // "Native"-String-File
				String line = firstLine;
				do {
					// A line is "name:data" or just "data"; with several colons the first part is
					// the name and the last the data. Example: "star:M0,0 L1,1" gives name "star",
					// and "M0,0 L1,1" as the third unnamed entry gives "3".
					String[] parts = line.split(":");
					String pathName;
					if (parts.length == 1) {
						pathName = String.valueOf(defaultCounter++);
					} else {
						pathName = parts[0];
					}
					values.put(pathName, new SvgPathsHolder(resName, pathName,
							parts[parts.length - 1]));
				} while ((line = reader.readLine()) != null);
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return values;
	}
}
