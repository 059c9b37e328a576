/*
 * Collects every creep shape into named groups, taken from raw resources with one SVG shape per
 * line, from letters of the default typeface, or from public static CreepShape fields found by
 * reflection. Group-wide settings such as speed, wobble and flip are applied through chained
 * helpers. A static block then indexes the groups into allLists, into allShapes keyed
 * "Group/Shape", and into the flat allShapeNames array.
 */
package de.pelretia.ringdefense.painter.creepShaps;

import android.graphics.Typeface;

import de.pelretia.ringdefense.R;
import de.pelretia.ringdefense.RingDefense;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class CreepShapes {

	/**
	 * Static fields initialise in source order, so these groups are built before allLists and
	 * allShapes exist and before the static block reads them.
	 */
	public static Map<String, CreepShape> 
	Invaders = setSpeed(getSvgPaths(R.raw.invaders), 1/30f),
	Chess = setFlip(wobble(getSvgPaths(R.raw.chess), 30), false, true),
	Biological = getClassPaths(BiologicalCreepShapes.class),
	Stars = getClassPaths(StarsCreepShapes.class),
	Tetris = getClassPaths(TetrisCreepShapes.class),
	PacMan = getClassPaths(PacManCreepShapes.class),
	Circles = getClassPaths(CirclesCreepShapes.class),
	
	CropCircles = wobble(getSvgPaths(R.raw.cropcircles), 30),
	Animals = wobble(getSvgPaths(R.raw.animals), 30),
	People = wobble(getSvgPaths(R.raw.people), 30),
	Alphabet = getTextPaths(Typeface.DEFAULT, 30, "A B C D E F G H I J K L M N O P Q R S T U V W X Y Z".split(" "));
	
	
	
	/**
	 * Each resource line becomes one single-step, filled SvgCreepShape keyed by its name. A
	 * repeated name replaces the earlier shape, and on any exception the shapes read so far are
	 * returned.
	 */
	private static Map<String, CreepShape> getSvgPaths(int res) {
		Map<String, CreepShape> out = new LinkedHashMap<String, CreepShape>();
		try (BufferedReader br = new BufferedReader(new InputStreamReader(RingDefense.resources.openRawResource(res)))) {
			for (String l = br.readLine(); l != null; l = br.readLine()) {
				SvgCreepShape cs = new SvgCreepShape(1, l);
				out.put(cs.setFill(true).name, cs);
			}
		} catch (Exception e) {e.printStackTrace();}
		return out;
	}
	
	private static Map<String, CreepShape> getTextPaths(Typeface font, int multiplier, String... texts) {
		Map<String, CreepShape> out = new LinkedHashMap<String, CreepShape>();
		for (String t : texts) out.put(t, new FontCreepShape(0, font, t, multiplier));
		return out;
	}
	
	private static Map<String, CreepShape> getClassPaths(Class<?> clazz) {
		Map<String, CreepShape> out = new LinkedHashMap<String, CreepShape>();
		// For each public field, walks the class chain of its value and registers it when
		// CreepShape is an ancestor. The shape is named after the field with underscores turned
		// into spaces, so Little_Head becomes "Little Head". A null or instance field throws, and
		// the error is only printed.
		for (Field f : clazz.getFields()) {
			try {
				Class<?> cc = f.get(null).getClass();
				while (cc.getSuperclass() != null) {
					if (cc.equals(CreepShape.class)) {
						CreepShape cs = (CreepShape) f.get(null);
						out.put(cs.setName(f.getName()).name, cs);
					}
					cc = cc.getSuperclass();
				}
			} catch (Exception e) {e.printStackTrace();}
		}
		return out;
	}
	
	protected static Map<String, CreepShape> wobble(Map<String, CreepShape> input, int count) {
		for (CreepShape i : input.values()) i.wobble = count;
		return input;
	}
	
	protected static Map<String, CreepShape> setSpeed(Map<String, CreepShape> input, float speed) {
		for (CreepShape i : input.values()) i.speed = speed;
		return input;
	}
	
	protected static Map<String, CreepShape> setFill(Map<String, CreepShape> input, boolean b) {
		for (CreepShape i : input.values()) i.fill = b;
		return input;
	}
	
	protected static Map<String, CreepShape> setFlip(Map<String, CreepShape> input, boolean x, boolean y) {
		for (CreepShape i : input.values()) {
			i.flipVertical = x;
			i.flipHorizontal = y;
		}
		return input;
	}

	public static Map<String, ArrayList<CreepShape>> allLists = new LinkedHashMap<String, ArrayList<CreepShape>>();
	public static Map<String, CreepShape> allShapes = new LinkedHashMap<String, CreepShape>();
	public static String[] allShapeNames;
	
	static {
		for (Field f : CreepShapes.class.getFields()) {
			try {
				Object o = f.get(null);
				if (o == null) continue;
				Class<?> cc = o.getClass();
				// The index maps are skipped so they are not added into themselves. allShapeNames
				// is still null at this point, so the check above skips it.
				if (o == allLists || o == allShapes) continue;
				while (cc.getSuperclass() != null) {
					// Only LinkedHashMap or TreeMap values count as groups, and the break stops
					// the walk at the first match.
					if (cc.equals(LinkedHashMap.class) || cc.equals(TreeMap.class)) {
						@SuppressWarnings("unchecked")
						Map<String, CreepShape> m = (Map<String, CreepShape>) o;
						ArrayList<CreepShape> list = new ArrayList<CreepShape>(m.values());
						allLists.put(f.getName(), list);
						for (Map.Entry<String, CreepShape> e : m.entrySet()) allShapes.put(f.getName() + "/" + e.getKey(), e.getValue());
						break;
					}
					cc = cc.getSuperclass();
				}
			} catch (Exception e) {e.printStackTrace();}
		}
		// The array has one slot per group name plus one per shape, so Circles contributes
		// "Circles" followed by "Circles/Explo" and its other shapes.
		allShapeNames = new String[allShapes.size() + allLists.size()];
		int index = 0;
		for (Map.Entry<String, ArrayList<CreepShape>> e : allLists.entrySet()) {
			allShapeNames[index++] = e.getKey();
			for (CreepShape s : e.getValue()) allShapeNames[index++] = e.getKey() + "/" + s.name;
		}
	}

	
}
