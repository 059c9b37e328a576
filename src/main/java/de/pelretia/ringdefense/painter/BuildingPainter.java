/*
 * Draws buildings and their ring indicators with static shared Paint objects. All geometry lies in
 * a unit square centered at (0.5, 0.5), so the caller must scale the canvas to the cell first.
 * draw picks a look by building type, and most path-based types go through drawPath, which layers
 * the outer shape, guide circles, an inner shape in the ring color and a sweep-gradient circle.
 * drawRing adds a readiness arc, grade marks and a charge arc. Several paints get a new color or
 * shader during a call, and that state carries over to later calls.
 */
package de.pelretia.ringdefense.painter;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import de.pelretia.ringdefense.models.Ring;
import de.pelretia.ringdefense.models.buildings.Base;
import de.pelretia.ringdefense.models.buildings.Building;
import de.pelretia.ringdefense.models.buildings.Factory;
import de.pelretia.ringdefense.models.buildings.Generator;
import de.pelretia.ringdefense.models.buildings.Laser;
import de.pelretia.ringdefense.models.buildings.Tower;
import de.pelretia.ringdefense.models.buildings.Trap;
import de.pelretia.ringdefense.models.buildings.Wall;
import de.pelretia.ringdefense.painter.paths.BuildingPaths;

public class BuildingPainter {
	private final static Paint bgBlurPaint = PainterHelper.createPaintWithBlur(true,
			0xff000000, Paint.Style.FILL, .15f, BlurMaskFilter.Blur.SOLID);
	private final static Paint innerPaint = PainterHelper.createPaint(true, -1,
			Paint.Style.FILL_AND_STROKE, .03f);
	private final static Paint whiteStoke = PainterHelper.createPaint(true,
			0xffaaaaaa, Paint.Style.STROKE, .06f);
	private final static Paint gradienPaint = PainterHelper.createPaint(true,
			0xffffffff, Paint.Style.FILL);
	private final static Paint innerBlurPaint = PainterHelper
			.createPaintWithBlur(true, 0xffffffff, Paint.Style.FILL, .05f, BlurMaskFilter.Blur.INNER);
	private final static Paint yellowStroke = PainterHelper
			.createPaintWithBlur(true, 0x77ffff00, Paint.Style.STROKE, .03f,
					BlurMaskFilter.Blur.NORMAL);
	private final static Paint yellowFill = PainterHelper.createPaint(true,
			0xffffff00, Paint.Style.FILL);
	private final static Paint yellowBlur = PainterHelper.createPaintWithBlur(
			true, 0xffffff00, Paint.Style.FILL, .4f, BlurMaskFilter.Blur.INNER);
	private final static Paint blackBlur = PainterHelper.createPaintWithBlur(
			true, 0xff000000, Paint.Style.FILL, .05f, BlurMaskFilter.Blur.SOLID);
	private final static Paint ringStoke1 = PainterHelper.createPaint(true,
			0xff222222, Paint.Style.STROKE, .05f);
	private final static Paint ringStoke2 = PainterHelper.createPaint(true,
			0xff333333, Paint.Style.STROKE, .025f);
	private final static Paint circle = PainterHelper.createPaint(true, -1,
			Paint.Style.STROKE, .045f);
	private final static Paint fillAndStroke = PainterHelper.createPaint(true, -1,
			Paint.Style.FILL_AND_STROKE, .03f);

	static {
		// The gradient's center and radius are in the same unit coordinates as the shapes.
		gradienPaint.setShader(new RadialGradient(.5f, .5f, .45f,
				0xff000000, 0xff333333, Shader.TileMode.CLAMP));
		yellowStroke.setStrokeWidth(.1f);

		innerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		whiteStoke.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		ringStoke1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		ringStoke2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		circle.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		fillAndStroke.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
	}

	/**
	 * Bounds for circles of radius 0.4, 0.3 and 0.2 around the center, used by drawArc.
	 */
	public static final RectF circle1 = new RectF(.1f,.1f,.9f,.9f);
	public static final RectF circle2 = new RectF(.2f,.2f,.8f,.8f);
	public static final RectF circle3 = new RectF(.3f,.3f,.7f,.7f);

	/**
	 * The first matching instanceof wins, so a listed type that extends another listed type must
	 * be tested first. Unmatched types draw nothing.
	 */
	public static void draw(final Canvas c, final Building building) {
		if (building instanceof Wall) {
			innerPaint.setColor(0xff777777);
			// The black fill covers the stroke's inner half, leaving only an outer rim visible.
			c.drawRect(.07f, .07f, .93f, .93f, whiteStoke);
			c.drawRect(.07f, .07f, .93f, .93f, PainterHelper.niceBlackFill);

			// Draws nested squares inset by 0.15, 0.25 and 0.35, and only the first (x < 2) also
			// gets the lighter second stroke.
			for (float x = 1.5f; x < 4; x++) {
				c.drawRect(x / 10, x / 10, 1 - x / 10, 1 - x / 10, ringStoke1);
				if (x < 2) {
					c.drawRect(x / 10, x / 10, 1 - x / 10, 1 - x / 10,
							ringStoke2);
				}
			}
			c.drawRect(.45f, .45f, .55f, .55f, innerPaint);
		} else if (building instanceof Trap) {
			// Traps have no outer shape, so only the guide circles and the inner shape are drawn.
			drawPath(c, building, null, BuildingPaths.innerTrap);
		} else if (building instanceof Laser) {
			drawPath(c, building, BuildingPaths.laser, BuildingPaths.innerLaser);
		} else if (building instanceof Tower) {
			drawPath(c, building, BuildingPaths.tower, BuildingPaths.innerTower);
		} else if (building instanceof Generator) {
			drawPath(c, building, BuildingPaths.generator,
					BuildingPaths.innerGenerator);
		} else if (building instanceof Factory) {
			c.drawPath(BuildingPaths.factory, innerBlurPaint);
		} else if (building instanceof Base) {
			c.drawCircle(.5f, .5f, .3f, yellowStroke);
			c.drawCircle(.5f, .5f, .3f, yellowBlur);
			c.drawPath(BuildingPaths.base, blackBlur);
			c.drawPath(BuildingPaths.base, yellowFill);
		}
	}

	private static void drawPath(Canvas c, final Building building,
			final Path path, final Path inner) {
		final Ring ring = building == null ? null : building.ring;
		if (path != null) {
			// A blurred shadow comes first, then the stroke, then a black fill that hides the
			// stroke's inner half.
			c.drawPath(path, bgBlurPaint);
			c.drawPath(path, whiteStoke);
			c.drawPath(path, PainterHelper.niceBlackFill);
		}
		// Generators skip the 0.4 circles and take the gradient circle at 0.3 instead.
		if (!(building instanceof Generator)) {
			c.drawCircle(.5f, .5f, .4f, ringStoke1);
			c.drawCircle(.5f, .5f, .4f, ringStoke2);
		}
		c.drawCircle(.5f, .5f, .3f, ringStoke1);
		c.drawCircle(.5f, .5f, .2f, ringStoke1);

		if (inner != null) {
			// Grey stands in when the building has no ring.
			innerPaint.setColor(ring == null ? 0xff777777 : ring.color);
			c.drawPath(inner, innerPaint);
		}

		if (ring != null) {
			circle.setShader(ring.sweepGradient);
			c.drawCircle(.5f, .5f, building instanceof Generator ? .3f : .4f,
					circle);
			// Clears the shared shader so later solid-color draws with circle, as in drawRing, are
			// not shaded.
			circle.setShader(null);
		}
	}

	public static void drawRing(Canvas c, Ring ring) {
		final boolean generator = ring.building instanceof Generator;
		// Grade g gives g+1 marks spaced 360/(g+1) apart, each half that long. Grade 2, for
		// example, gives three 60-degree marks 120 degrees apart.
		final int arcSweep = 180 / (ring.grade + 1);
		final float step = 360f / (ring.grade + 1);

		// ring and gradient
		if (ring.building instanceof Tower || generator) {
			if(ring.ready < 1) {
				// The arc shows the remaining wait and always ends at the top (270). With ready
				// 0.25, it sweeps 270 degrees clockwise from three o'clock to twelve.
				final int angle = (int) (360f - ring.ready * 360f);
				c.drawArc(circle1, 270-angle, angle,
						false, ringStoke1);
				c.drawArc(circle1, 270-angle, angle,
						false, ringStoke2);
			}
		} else {
			circle.setShader(ring.sweepGradient);
			c.drawCircle(.5f, .5f, generator ? .3f : .4f, circle);
			circle.setShader(null);
		}

		// grades
		circle.setColor(ring.color);
		for (int ii = 0; ii <= ring.grade; ii++) {
			// Marks are centered on middleAngle, at radius 0.2 for generators and 0.3 otherwise.
			c.drawArc(generator ? circle3 : circle2,
					ring.middleAngle + ii * step - arcSweep / 2, arcSweep,
					false, circle);
		}

		// charge
		if (ring.charge > .1f && !generator) {
			circle.setColor(ring.chargeColor);
			if (ring.charge >= 100f) {
				c.drawCircle(.5f, .5f, .2f, circle);
			} else {
				// Charge counts as a percentage at 3.6 degrees per unit, centered on chargeAngle,
				// so 50 gives a 180-degree arc.
				final int chargeS = (int) (ring.charge * 3.6f);
				c.drawArc(circle3, ring.chargeAngle - chargeS / 2, chargeS, false, circle);
			}
		}
	}

}
