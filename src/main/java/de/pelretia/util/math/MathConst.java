/*
 * Float constants and sine, cosine and tangent tables, all filled once at class load, for each
 * whole degree and each tenth of a degree. sin3600 and cos3600 read the fine tables, first lifting
 * negative angles by whole turns, then reducing modulo 3600.
 */
package de.pelretia.util.math;

public class MathConst {

	static final public float E = (float) Math.E;
	public static final float PI = (float) Math.PI;
	public static final float PI_DOUBLE = 2 * PI;
	public static final float PI_HALF = PI / 2;

	/**
	 * Index i holds the value at i degrees, converted to radians as i/180·π.
	 */
	static public final float[] sin360 = new float[360];
	static public final float[] cos360 = new float[360];
	static public final float[] tan360 = new float[360];

	static public final float[] sin3600 = new float[3600];
	static public final float[] cos3600 = new float[3600];
	static public final float[] tan3600 = new float[3600];

	static {
		for (int i = 0; i < 360; i++) {
			sin360[i] = (float) Math.sin(i / 180.0 * Math.PI);
			cos360[i] = (float) Math.cos(i / 180.0 * Math.PI);
			tan360[i] = (float) Math.tan(i / 180.0 * Math.PI);
		}
		for (int i = 0; i < 3600; i++) {
			sin3600[i] = (float) Math.sin(i / 1800.0 * Math.PI);
			cos3600[i] = (float) Math.cos(i / 1800.0 * Math.PI);
			tan3600[i] = (float) Math.tan(i / 1800.0 * Math.PI);
		}
	}

	/**
	 * @param decidegree
	 *            (1/10s of degrees)
	 */
	static public float sin3600(int decidegree) {
		// shift negative angles into the table range
		while (decidegree < 0)
			decidegree -= decidegree / 3600 * 3600 - 3600;
		// For -450 the loop adds 3600 to give 3150, which is 315°, the same as -45°; for 4000 the
		// modulo gives 400, which is 40°.
		return sin3600[decidegree % 3600];
	}

	static public float cos3600(int decidegree) {
		// shift negative angles into the table range
		while (decidegree < 0)
			decidegree -= decidegree / 3600 * 3600 - 3600;
		return cos3600[decidegree % 3600];
	}
}
