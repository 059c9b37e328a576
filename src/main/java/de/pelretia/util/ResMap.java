package de.pelretia.util;

/** Looks up a resource id by its type ("raw", "drawable", ...) and name. */
public class ResMap {
	private final Class<?> rClass;

	public ResMap(Class<?> rClass) {
		this.rClass = rClass;
	}

	public Integer get(String resType, String resName) {
		try {
			return rClass.getClassLoader().loadClass(rClass.getName() + "$" + resType).getField(resName).getInt(null);
		} catch (Exception e) {
			return null;
		}
	}
}
