package de.pelretia.util.paths;

import android.graphics.Matrix;

/**
 * Chainable wrapper around a Matrix.
 */
public class MatrixBuilder {

	/**
	 * getMatrix returns this same instance, so later builder calls change the matrix callers
	 * already hold.
	 */
	private final Matrix matrix = new Matrix();

	public MatrixBuilder() {
	}

	/**
	 * Copies the values of m. Later changes to m do not reach this builder.
	 */
	public MatrixBuilder(Matrix m) {
		this.matrix.set(m);
	}

	public static MatrixBuilder scale(final float scale) {
		return new MatrixBuilder().setScale(scale, scale);
	}

	/**
	 * Angles here are in degrees, unlike the radians used in AngelHelper.
	 */
	public static MatrixBuilder rotate(final float degrees) {
		return new MatrixBuilder().setRotate(degrees);
	}

	public static MatrixBuilder rotate(final float degrees, final float px,
			final float py) {
		return new MatrixBuilder().setRotate(degrees, px, py);
	}

	public static MatrixBuilder translate(final float dx, final float dy) {
		return new MatrixBuilder().setTranslate(dx, dy);
	}

	public Matrix getMatrix() {
		return matrix;
	}

	public MatrixBuilder set(Matrix src) {
		this.matrix.set(src);
		return this;
	}

	/**
	 * Every set* method discards what the matrix held before. Use pre* or post* to combine
	 * transforms.
	 */
	public MatrixBuilder setTranslate(float dx, float dy) {
		matrix.setTranslate(dx, dy);
		return this;
	}

	/**
	 * The pivot (px, py) stays fixed while the scale is applied.
	 */
	public MatrixBuilder setScale(float sx, float sy, float px, float py) {
		matrix.setScale(sx, sy, px, py);
		return this;
	}

	public MatrixBuilder setScale(float sx, float sy) {
		matrix.setScale(sx, sy);
		return this;
	}

	public MatrixBuilder setRotate(float degrees, float px, float py) {
		matrix.setRotate(degrees, px, py);
		return this;
	}

	public MatrixBuilder setRotate(float degrees) {
		matrix.setRotate(degrees);
		return this;
	}

	/**
	 * The values are used as given. A pair that is not unit length also scales.
	 */
	public MatrixBuilder setSinCos(float sinValue, float cosValue, float px,
			float py) {
		matrix.setSinCos(sinValue, cosValue, px, py);
		return this;
	}

	public MatrixBuilder setSinCos(float sinValue, float cosValue) {
		matrix.setSinCos(sinValue, cosValue);
		return this;
	}

	public MatrixBuilder setSkew(float kx, float ky, float px, float py) {
		matrix.setSkew(kx, ky, px, py);
		return this;
	}

	public MatrixBuilder setSkew(float kx, float ky) {
		matrix.setSkew(kx, ky);
		return this;
	}

	/**
	 * Replaces this matrix with a × b, so b acts on points first.
	 */
	public MatrixBuilder setConcat(Matrix a, Matrix b) {
		matrix.setConcat(a, b);
		return this;
	}

	/** Pre-concat the matrix with the specified translation */
	public MatrixBuilder preTranslate(float dx, float dy) {
		// Pre-concat applies the new step to points before the existing transform.
		matrix.preTranslate(dx, dy);
		return this;
	}

	/**
	 * Pre-concat the matrix with the specified scale. If px and py are not
	 * zero, the matrix is installed such that the scale will be applied
	 * relative to that pivot point.
	 */
	public MatrixBuilder preScale(float sx, float sy, float px, float py) {
		matrix.preScale(sx, sy, px, py);
		return this;
	}

	/**
	 * Pre-concat the matrix with the specified scale. The pivot point is
	 * assumed to be (0,0)
	 */
	public MatrixBuilder preScale(float sx, float sy) {
		matrix.preScale(sx, sy);
		return this;
	}

	/**
	 * Pre-concat the matrix with the specified rotation. If px and py are not
	 * zero, the matrix is installed such that the rotation will be applied
	 * relative to that pivot point.
	 */
	public MatrixBuilder preRotate(float degrees, float px, float py) {
		matrix.preRotate(degrees, px, py);
		return this;
	}

	/**
	 * Pre-concat the matrix with the specified rotation. The pivot point is
	 * assumed to be (0,0).
	 */
	public MatrixBuilder preRotate(float degrees) {
		matrix.preRotate(degrees);
		return this;
	}

	/** Pre-concat the matrix with the specified skew */
	public MatrixBuilder preSkew(float kx, float ky, float px, float py) {
		matrix.preSkew(kx, ky, px, py);
		return this;
	}

	/** Pre-concat the matrix with the specified skew */
	public MatrixBuilder preSkew(float kx, float ky) {
		matrix.preSkew(kx, ky);
		return this;
	}

	/**
	 * other acts on points before the current transform.
	 */
	public MatrixBuilder preConcat(Matrix other) {
		matrix.preConcat(other);
		return this;
	}

	/** Post-concat the matrix with the specified translation */
	public MatrixBuilder postTranslate(float dx, float dy) {
		// Post-concat applies the new step after the existing transform.
		matrix.postTranslate(dx, dy);
		return this;
	}

	/**
	 * Post-concat the matrix with the specified scale. If px and py are not
	 * zero, the matrix is installed such that the scale will be applied
	 * relative to that pivot point.
	 */
	public MatrixBuilder postScale(float sx, float sy, float px, float py) {
		matrix.postScale(sx, sy, px, py);
		return this;
	}

	/**
	 * Post-concat the matrix with the specified scale. The pivot point is
	 * assumed to be (0,0)
	 */
	public MatrixBuilder postScale(float sx, float sy) {
		matrix.postScale(sx, sy);
		return this;
	}

	/**
	 * Post-concat the matrix with the specified rotation. If px and py are not
	 * zero, the matrix is installed such that the rotation will be applied
	 * relative to that pivot point.
	 */
	public MatrixBuilder postRotate(float degrees, float px, float py) {
		matrix.postRotate(degrees, px, py);
		return this;
	}

	/**
	 * Post-concat the matrix with the specified rotation. The pivot point is
	 * assumed to be (0,0).
	 */
	public MatrixBuilder postRotate(float degrees) {
		matrix.postRotate(degrees);
		return this;
	}

	/** Post-concat the matrix with the specified skew */
	public MatrixBuilder postSkew(float kx, float ky, float px, float py) {
		matrix.postSkew(kx, ky, px, py);
		return this;
	}

	/** Post-concat the matrix with the specified skew */
	public MatrixBuilder postSkew(float kx, float ky) {
		matrix.postSkew(kx, ky);
		return this;
	}

	/**
	 * other acts on points after the current transform.
	 */
	public MatrixBuilder postConcat(Matrix other) {
		matrix.postConcat(other);
		return this;
	}

	/**
	 * Writes the result into inverse and leaves this builder's matrix as it was.
	 */
	public MatrixBuilder invert(Matrix inverse) {
		matrix.invert(inverse);
		return this;
	}

	/**
	 * values must hold 9 entries in row-major order.
	 */
	public MatrixBuilder setValues(float[] values) {
		matrix.setValues(values);
		return this;
	}

}
