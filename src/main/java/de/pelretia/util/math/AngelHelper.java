/*
 * Angle arithmetic in radians: dst gives the signed shortest turn between two angles, rotate steps
 * toward a target by at most steps, and normalize wraps into [-π, π].
 */
package de.pelretia.util.math;

public class AngelHelper {

	public static final float dst(float from, float to) {
		// Normalize
		float dst = to - from + MathConst.PI + MathConst.PI_DOUBLE;
		// Truncating toward zero works as a modulo only while the sum is positive, that is while
		// to - from exceeds -3π.
		dst = dst - (int) (dst / MathConst.PI_DOUBLE) * MathConst.PI_DOUBLE
				- MathConst.PI;
		return dst;
	}

	public static final float rotate(float from, float to, float steps) {
		float dst = dst(from, to);
		dst = Math.min(steps, Math.max(-steps, dst));
		return from + dst;
	}

	public static final float normalize(float angle) {
		float dst = angle + MathConst.PI;
		if (dst > MathConst.PI_DOUBLE)
			dst -= (int) (dst / MathConst.PI_DOUBLE) * MathConst.PI_DOUBLE;
		if (dst < 0)
			dst = dst + (int) (-dst / MathConst.PI_DOUBLE) * MathConst.PI_DOUBLE
					+ MathConst.PI_DOUBLE;
		return dst - MathConst.PI;
	}
}
