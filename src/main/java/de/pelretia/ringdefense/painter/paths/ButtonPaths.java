/*
 * Builds the button icons once, at class load, as static paths meant to fit a unit square. Some
 * are drawn directly in 0..1 coordinates. Others come from text glyphs, SVGPath or arbitrary local
 * coordinates and are then fitted by PathHelper.normalizePath, either to the full square or to a
 * 0.1..0.9 margin. BuildingPaths reads pool from here, so pool must be complete when this static
 * block finishes.
 */
package de.pelretia.ringdefense.painter.paths;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.RectF;

import de.pelretia.util.paths.SVGPath;

import java.util.Random;

public class ButtonPaths {

	public static final Path pause = new Path();
	public static final Path slow = new Path();
	public static final Path normal = new Path();
	public static final Path fast = new Path();
	public static final Path extreme = new Path();
	public static final Path cheat = new Path();
	public static final Path medals = new Path();

	public static final Path bomb = new Path();
	public static final Path pool = new Path();
	public static final Path create = new Path();
	public static final Path combine = new Path();
	public static final Path upgrade = new Path();
	public static final Path doublicate = new Path();
	public static final Path close = new Path();
	public static final Path move = new Path();
	public static final Path scroll = new Path();
	public static final Path abc = new Path();
	public static final Path mouse = new Path();
	public static final Path help = new Path();
	public static final Path target = new Path();

	static {
		// Two vertical bars spanning the full height.
		pause.addRect(0.2f, 0f, 0.4f, 1f, Direction.CW);
		pause.addRect(0.6f, 0f, 0.8f, 1f, Direction.CW);

		slow.addRect(0f, 0f, 0.2f, 1f, Direction.CW);
		slow.moveTo(0.4f, 0);
		slow.lineTo(1, 0.5f);
		slow.lineTo(0.4f, 1);
		slow.close();

		normal.moveTo(0.1f, 0);
		normal.lineTo(0.9f, 0.5f);
		normal.lineTo(0.1f, 1);
		normal.close();

		fast.moveTo(0, 0);
		fast.lineTo(0.7f, 0.5f);
		fast.lineTo(0, 1);
		fast.close();
		// Two overlapping triangles offset by 0.3. The extreme icon below uses three triangles
		// offset by 0.2.
		fast.moveTo(0.3f, 0);
		fast.lineTo(1, 0.5f);
		fast.lineTo(0.3f, 1);
		fast.close();

		extreme.moveTo(0, 0);
		extreme.lineTo(0.6f, 0.5f);
		extreme.lineTo(0, 1);
		extreme.close();
		extreme.moveTo(0.2f, 0);
		extreme.lineTo(0.8f, 0.5f);
		extreme.lineTo(0.2f, 1);
		extreme.close();
		extreme.moveTo(0.4f, 0);
		extreme.lineTo(1, 0.5f);
		extreme.lineTo(0.4f, 1);
		extreme.close();

		Paint p = new Paint();
		// The glyph is laid out with its baseline at the origin, so it sits mostly at negative y.
		// The normalizing call moves it into 0.1..0.9.
		p.getTextPath("©", 0, 1, 0, 0, cheat);
		PathHelper.normalizePath(cheat, 0.1f, 0.1f, 0.9f, 0.9f);

		// Three radii, 0.35, 0.25 and 0.15, each get the same three arcs: 0 to 60, 120 to 180 and
		// -130 to -50 degrees.
		bomb.addArc(new RectF(0.15f, 0.15f, 0.85f, 0.85f), 0, 60);
		bomb.addArc(new RectF(0.15f, 0.15f, 0.85f, 0.85f), 120, 60);
		bomb.addArc(new RectF(0.15f, 0.15f, 0.85f, 0.85f), -130, 80);
		bomb.addArc(new RectF(0.25f, 0.25f, 0.75f, 0.75f), 0, 60);
		bomb.addArc(new RectF(0.25f, 0.25f, 0.75f, 0.75f), 120, 60);
		bomb.addArc(new RectF(0.25f, 0.25f, 0.75f, 0.75f), -130, 80);
		bomb.addArc(new RectF(0.35f, 0.35f, 0.65f, 0.65f), 0, 60);
		bomb.addArc(new RectF(0.35f, 0.35f, 0.65f, 0.65f), 120, 60);
		bomb.addArc(new RectF(0.35f, 0.35f, 0.65f, 0.65f), -130, 80);
		bomb.addCircle(0.5f, 0.5f, 0.5f, Direction.CW);
		// Sixteen radial ticks at pi/8 steps run from 0.65 to 0.85 from the centre, which reaches
		// beyond the 0.5 circle and outside the unit square.
		for (int i = 0; i < 16; i++) {
			float a = i * 3.14159f / 8;
			final float len = 0.65f, olen = 0.85f;
			bomb.moveTo(0.5f + (float) Math.sin(a) * len, 0.5f + (float) Math.cos(a) * len);
			bomb.lineTo(0.5f + (float) Math.sin(a) * olen, 0.5f + (float) Math.cos(a) * olen);
		}
		// The ticks make the bounds roughly -0.35..1.35, so s is about 1.7. The scale 0.9/1.7,
		// about 0.53, pulls the whole icon into 0.05..0.95.
		PathHelper.normalizePath(bomb, 0.05f, 0.05f, 0.95f, 0.95f);

		create.addCircle(0.5f, 0.5f, 0.4f, Direction.CW);
		create.addCircle(0.5f, 0.5f, 0.25f, Direction.CW);
		create.addCircle(0.5f, 0.5f, 0.12f, Direction.CW);
		// Twelve dots on radius 0.325, between the 0.25 and 0.4 circles, offset half a step so
		// none sits on an axis.
		for (int i = 0; i < 12; i++) {
			float a = (float) (Math.PI * 2 * (i + 0.5f) / 12);
			float x = (float) Math.sin(a);
			float y = (float) Math.cos(a);
			create.addCircle(0.5f + 0.325f * x, 0.5f + 0.325f * y, 0.015f, Direction.CW);
		}
		// Eight spokes join the innermost circle to the middle one.
		for (int i = 0; i < 8; i++) {
			float a = (float) (Math.PI * 2 * (i + 0.5f) / 8);
			float x = (float) Math.sin(a);
			float y = (float) Math.cos(a);
			create.moveTo(0.5f + 0.12f * x, 0.5f + 0.12f * y);
			create.lineTo(0.5f + 0.25f * x, 0.5f + 0.25f * y);
		}

		// A six-vertex zigzag polygon. BuildingPaths builds base from it at half size.
		pool.moveTo(0.65f, 0.1f);
		pool.lineTo(0.25f, 0.575f);
		pool.lineTo(0.46f, 0.575f);
		pool.lineTo(0.35f, 0.9f);
		pool.lineTo(0.75f, 0.425f);
		pool.lineTo(0.54f, 0.425f);
		pool.close();

		// Drawn in local units of roughly -12..12. The final normalizePath maps them into
		// 0.1..0.9, so these units need no care.
		combine.addArc(new RectF(-12, -10, 8, 10), 90, 180);
		combine.addArc(new RectF(-9, -7, 5, 7), 135, 90);
		combine.addArc(new RectF(-8, -10, 12, 10), -90, 180);
		combine.addArc(new RectF(-5, -7, 9, 7), -45, 90);
		combine.moveTo(-2, -10);
		// A fixed seed makes the jagged lines identical on every run.
		Random r = new Random(1);
		// y runs -9, -7.5, ..., 9, giving 13 jagged points between the fixed ends at y = -10 and
		// 10.
		for (float y = -9; y < 10; y += 1.5f)
			combine.lineTo(r.nextFloat() * 3 - 3.5f, y);
		// Reseeding repeats the same random sequence. The right line's x values are exactly the
		// left line's shifted by 4: -3.5..-0.5 becomes 0.5..3.5.
		r = new Random(1);
		combine.lineTo(-2, +10);
		combine.moveTo(+2, -10);
		for (float y = -9; y < 10; y += 1.5f)
			combine.lineTo(r.nextFloat() * 3 + 0.5f, y);
		combine.lineTo(2, 10);
		Matrix m = new Matrix();
		// Stretches the shape vertically by 15 percent before fitting, so the aspect change
		// survives normalization.
		m.postScale(1, 1.15f);
		combine.transform(m);
		PathHelper.normalizePath(combine, 0.1f, 0.1f, 0.9f, 0.9f);

		upgrade.moveTo(0.5f, 0);
		upgrade.lineTo(0.15f, 0.49f);
		upgrade.lineTo(0.35f, 0.49f);
		upgrade.lineTo(0.35f, 1);
		upgrade.lineTo(0.65f, 1);
		upgrade.lineTo(0.65f, 0.49f);
		upgrade.lineTo(0.85f, 0.49f);
		upgrade.close();
		// Bounds are x 0.15..0.85 and y 0..1, so s = 1 and the scale is 0.8. The arrow ends up at
		// y 0.1..0.9 and x 0.22..0.78.
		PathHelper.normalizePath(upgrade, 0.1f, 0.1f, 0.9f, 0.9f);

		doublicate.moveTo(0.3f, 0);
		doublicate.lineTo(0.7f, 0);
		doublicate.lineTo(0.7f, 0.3f);
		doublicate.lineTo(1, 0.3f);
		doublicate.lineTo(1, 0.7f);
		doublicate.lineTo(0.7f, 0.7f);
		doublicate.lineTo(0.7f, 1);
		doublicate.lineTo(0.3f, 1);
		doublicate.lineTo(0.3f, 0.7f);
		doublicate.lineTo(0, 0.7f);
		doublicate.lineTo(0, 0.3f);
		doublicate.lineTo(0.3f, 0.3f);
		doublicate.close();
		// A twelve-vertex plus shape, scaled from 0..1 into 0.1..0.9.
		PathHelper.normalizePath(doublicate, 0.1f, 0.1f, 0.9f, 0.9f);

		// Already inside 0.1..0.9, so this cross-shaped outline is not normalized.
		close.moveTo(0.3f, 0.1f);
		close.lineTo(0.5f, 0.3f);
		close.lineTo(0.7f, 0.1f);
		close.lineTo(0.9f, 0.3f);
		close.lineTo(0.7f, 0.5f);
		close.lineTo(0.9f, 0.7f);
		close.lineTo(0.7f, 0.9f);
		close.lineTo(0.5f, 0.7f);
		close.lineTo(0.3f, 0.9f);
		close.lineTo(0.1f, 0.7f);
		close.lineTo(0.3f, 0.5f);
		close.lineTo(0.1f, 0.3f);
		close.close();

		new SVGPath(move,
				"m 0,630 270,-270 0,180 270,0 0,-270 -180,0 270,-270 270,270 -180,0 0,270 270,0 0,-180 270,270 -270,270 0,-180 -270,0 0,270 180,0 -270,270 -270,-270 180,0 0,-270 -270,0 0,180 z");
		// The one-argument form fits whatever extent the path data has into the full unit square,
		// with no margin.
		PathHelper.normalizePath(move);

		new SVGPath(scroll,
				"M 360,270 630,0 900,270 z m 630,90 270,270 -270,270 z M 900,990 630,1260 360,990 z M 270,900 0,630 270,360 z");
		PathHelper.normalizePath(scroll);

		p = new Paint();
		// Text glyph paths use font units around the origin, so they are always normalized before
		// use.
		p.getTextPath("ABC", 0, 3, 0, 0, abc);
		PathHelper.normalizePath(abc);

		p = new Paint();
		p.getTextPath("?", 0, 1, 0, 0, help);
		PathHelper.normalizePath(help);

		new SVGPath(mouse, "M0,0 l30,33 -11,0 10,20 -9,2 -10,-20 -10,5 z");
		PathHelper.normalizePath(mouse);

		// Centred on the origin with radius 1, starting at the top point. Normalization is
		// required to bring it into the square.
		medals.moveTo(0, -1);
		for (int i = 1; i < 10; i++) {
			final float a = i * 3.14159f / 5;
			// Odd i are the inner vertices at radius 0.5. With steps of pi/5 this gives a
			// five-pointed star of ten vertices.
			final float l = (i % 2 == 1) ? 0.5f : 1;
			medals.lineTo((float) Math.sin(a) * l, -(float) Math.cos(a) * l);
		}
		medals.close();
		PathHelper.normalizePath(medals, 0.1f, 0.1f, 0.9f, 0.9f);

		// The CW/CCW pair makes a thin ring between 0.35 and 0.4. The four 0.02-wide bars reach
		// from near each edge to 0.2 short of the centre dot.
		target.addCircle(0.5f, 0.5f, 0.4f, Direction.CW);
		target.addCircle(0.5f, 0.5f, 0.35f, Direction.CCW);
		target.addCircle(0.5f, 0.5f, 0.04f, Direction.CW);
		target.addRect(0.03f, 0.49f, 0.3f, 0.51f, Direction.CW);
		target.addRect(0.7f, 0.49f, 0.97f, 0.51f, Direction.CW);
		target.addRect(0.49f, 0.03f, 0.51f, 0.3f, Direction.CW);
		target.addRect(0.49f, 0.7f, 0.51f, 0.97f, Direction.CW);
	}

}
