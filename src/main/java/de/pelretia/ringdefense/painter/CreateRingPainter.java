/*
 * Draws the ring-creation dial while the create control is active. The ring being created sits in
 * the center disk, surrounded by a color wheel when color selection is allowed and an outer ring
 * of grades 1 to 12 when grade selection is allowed. A cost box sits above the center and a
 * component name box below it. The whole dial is rendered into a cached bitmap that is redrawn
 * only when the selected grade, the selected color or affordability changes. It is then placed
 * just left of the tray. Its geometry is written into createRing for touch handling. When the
 * control is inactive, createRing's size is set to zero.
 */
package de.pelretia.ringdefense.painter;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;

import de.pelretia.ringdefense.gui.interactables.CreateRing;
import de.pelretia.ringdefense.models.RingComponent;
import de.pelretia.ringdefense.models.RingDefenseGame;
import de.pelretia.util.numbers.SiHelper;

public class CreateRingPainter {
	/**
	 * These are the values the cached buffer was last drawn with, compared each frame to decide
	 * whether to redraw it.
	 */
	private boolean lastCanBuy;
	private int lastGrade;
	private int lastColor;
	private Bitmap buffer;

	private final Paint text = PainterHelper.createPaint(true, 0xffffffff, Paint.Style.FILL);
	private final Paint fill = PainterHelper.createPaint(true, 0xffffffff, Paint.Style.FILL);
	private final Paint bombActive = PainterHelper
	    .createPaint(true, 0xffffffff, Paint.Style.STROKE, PainterHelper.blur * 2.5f);
	private final Paint fillGrayBlur = PainterHelper.createPaintWithBlur(true, 0xff252525, Paint.Style.FILL,
	    PainterHelper.blur, BlurMaskFilter.Blur.SOLID);
	private final Paint disabledStroke = PainterHelper.createPaint(true, 0x99000000, Paint.Style.STROKE, 2.5f);

	/**
	 * These are the dial radii, recomputed each frame: the center disk, the outer edge of the
	 * color wheel, and the outer edge of the grade ring. With btnSize 60 and both selections
	 * allowed they are 60, 120 and 180.
	 */
	public int r3 = 0;
	public int r2 = 0;
	public int r1 = 0;

	private final RingDefenseGame game;
	private final int[] colors;
	private final float[] colorsPos;

	public CreateRingPainter(GamePainter parent) {
		super();
		game = parent.game;
		// Two stops are added to the gradient: one duplicates Random's slot and one closes the
		// circle.
		colors = new int[RingComponent.createValues.length + 2];
		colorsPos = new float[colors.length];
		for (int i = 0; i < colors.length; i++) {
			// Entries after Random's ordinal reuse the previous index, so Random's color occupies
			// two adjacent stops. With four create values and Random at ordinal 1, i=0..5 map to
			// pos 0,1,1,2,3,4, and pos 4 wraps to color 0 at position 1.0, which closes the sweep
			// seamlessly.
			int pos = i - (i > RingComponent.Random.ordinal() ? 1 : 0);
			colors[i] = RingComponent.createValues[pos % RingComponent.createValues.length].color;
			colorsPos[i] = (float) pos / RingComponent.createValues.length;
		}
		// Random's two identical stops start at the same position, and spreading them by ±0.03
		// turns them into a solid band about 6% of the circle wide.
		colorsPos[0 + RingComponent.Random.ordinal()] -= 0.03f;
		colorsPos[1 + RingComponent.Random.ordinal()] += 0.03f;

		// With SRC, the blurred gray disk replaces the buffer's pixels instead of blending over
		// them.
		fillGrayBlur.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
	}

	public void draw(ZCanvas canvas) {
		CreateRing createRing = game.controllLayer.createRing;
		if (game.controllLayer.create.active) {

			r1 = PainterHelper.btnSize;
			r2 = game.canSelectColor ? r1 + r1 : r1;
			r3 = game.canSelectGrade ? r2 + r1 : r2;
			// Affordability is part of the cache key because the center is darkened when the cost
			// exceeds the player's energy.
			boolean canBuy = game.energy >= createRing.building.ring.getDoublicationCost(game);

			if (buffer == null || lastGrade != createRing.createGrade || lastColor != createRing.createColor
			    || lastCanBuy != canBuy) {
				lastGrade = createRing.createGrade;
				lastColor = createRing.createColor;
				lastCanBuy = canBuy;
				// The buffer is allocated once from the first frame's r3: twice the outer radius
				// plus one pixel, blur margins on both sides, and extra height of two radBtnSize
				// for the boxes above and below the center.
				if (buffer == null)
					buffer = Bitmap.createBitmap(r3 + r3 + 1 + PainterHelper.blur * 2, r3
					    + r3 + 1 + PainterHelper.blur * 2 + PainterHelper.radBtnSize * 2,
					    Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(buffer);
				// The SRC mode clears the reused buffer to fully transparent before redrawing.
				c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);

				int cx = buffer.getWidth() / 2 + 1;
				int cy = buffer.getHeight() / 2 + 1;

				RectF smallRect = new RectF(cx - r2, cy - r2, r2 + cx, r2 + cy);
				RectF bigRect = new RectF(cx - r3, cy - r3, r3 + cx, r3 + cy);

				text.setTextAlign(Paint.Align.CENTER);
				text.setTextSize(r1 / 2);
				if (game.canSelectColor) {
					c.drawRect(cx - PainterHelper.radBtnSize * 3 / 2, cy, PainterHelper.radBtnSize * 3 / 2 + cx,
					    buffer.getHeight() - PainterHelper.blur, PainterHelper
					        .createPaintWithBlur(false, 0xff111111, Paint.Style.FILL, PainterHelper.blur,
					            BlurMaskFilter.Blur.SOLID));
					c.drawRect(cx - PainterHelper.radBtnSize * 3 / 2, cy, PainterHelper.radBtnSize * 3 / 2 + cx,
					    buffer.getHeight() - PainterHelper.blur, PainterHelper.niceWhiteStroke1_5);

					// The name shown is that of the first component in the ring's component map.
					RingComponent currentComp = createRing.building.ring.components.keySet().iterator().next();
					text.setColor(currentComp.color);
					c.drawText(currentComp.name(), cx, buffer.getHeight() - PainterHelper.smallBtnSize * 5 / 9, text);
				}

				c.drawRect(cx - PainterHelper.radBtnSize, PainterHelper.blur, PainterHelper.radBtnSize + cx, cy,
				    PainterHelper.createPaintWithBlur(false, 0xff111111, Paint.Style.FILL, PainterHelper.blur,
				        BlurMaskFilter.Blur.SOLID));

				c.drawRect(cx - PainterHelper.radBtnSize, PainterHelper.blur, PainterHelper.radBtnSize + cx, cy,
				    PainterHelper.niceWhiteStroke1_5);

				text.setColor(-1);
				c.drawText(SiHelper.getSiPrefixedNumber(createRing.building.ring.getDoublicationCost(game)), cx,
				    PainterHelper.smallBtnSize * 11 / 9, text);

				if (game.canSelectGrade) {
					c.save();
					c.drawCircle(cx, cy, r3, fillGrayBlur);

					Path circle = new Path();
					circle.addCircle(cx, cy, r3 - 1, Path.Direction.CW);
					c.clipPath(circle);

					Path bigCircle = new Path();
					bigCircle.addCircle(cx, cy, r2, Path.Direction.CW);
					bigCircle.addCircle(cx, cy, r3, Path.Direction.CCW);

					fill.setColor(0xff555555);
					// Android arcs start at 3 o'clock and run clockwise. A 20° wedge at
					// 30·grade−70 is centered on 30·grade−60, so grade 0 highlights the label "1"
					// at the top-right position of −60°.
					c.drawArc(bigRect, 30 * createRing.createGrade - 10 - 60, 20, true, PainterHelper.blackFillBlur);
					c.drawArc(bigRect, 30 * createRing.createGrade - 10 - 60, 20, true, fill);

					for (int i = 0; i < 12; i++) {
						// The canvas is rotated before each label, so label i+1 is drawn at
						// 30·(i+1)−90 degrees, matching the highlight wedge above.
						c.rotate(30, cx, cy);
						c.drawText(String.valueOf(i + 1), cx, cy - r2 - r1 / 3, text);
					}
					c.restore();
				}
				if (game.canSelectColor) {
					fill.setShader(new SweepGradient(cx, cy, colors, colorsPos));

					c.drawCircle(cx, cy, r2, fill);
					fill.setShader(null);

					// Each create value gets an equal share of the wheel, matching the gradient
					// stops built in the constructor.
					int createAngle = 360 / RingComponent.createValues.length;

					// A 40° wedge centered on the selected color's angle is drawn first with a
					// blurred black shadow, then filled with that component's color.
					c.drawArc(smallRect, createRing.createColor * createAngle - 20, 40, true, PainterHelper.blackFillBlur);
					fill.setColor(RingComponent.values()[createRing.createColor].color);
					c.drawArc(smallRect, createRing.createColor * createAngle - 20, 40, true, fill);

					// A gradient spanning only blur pixels, tiled with MIRROR, produces diagonal
					// dark and light stripes used to hatch locked sectors.
					fill.setShader(new LinearGradient(cx, cy, PainterHelper.blur + cx, PainterHelper.blur + cy,
					    new int[] { 0x99000000, 0x99000000, 0x33ffffff, 0x33ffffff }, null, Shader.TileMode.MIRROR));

					// hatch the sectors of locked components
					for (RingComponent comp : RingComponent.createValues) {
						float a = comp.ordinal() * createAngle - 22.5f;
						if (game.ringConfig.lockedComponents[comp.ordinal()]) {
							disabledStroke.setStrokeWidth(r1 / 20f);
							for (float rr = r2 - r1 / 50f; rr >= r1 - r1 / 45f; rr -= r1 / 30f) {

							}
							c.drawArc(smallRect, a, 45, true, fill);
						}
					}
					fill.setShader(null);
				}
				fill.setColor(Color.BLACK);
				// The black center disk hides the middle of the color wheel and the grade ring.
				c.drawCircle(cx, cy, r1, fill);

				c.save(Canvas.MATRIX_SAVE_FLAG);
				c.translate(cx, cy);
				// The ring is drawn in a unit square scaled to 5/3·r1 and shifted by half a unit,
				// so it is centered in the disk with a diameter of 2·r1.
				c.scale(r1 * 5 / 3, r1 * 5 / 3);
				c.translate(-0.5f, -0.5f);
				BuildingPainter.drawRing(c, createRing.building.ring);
				c.restore();

				if (!canBuy) {
					// Unaffordable rings get a translucent black overlay; the fill color is then
					// reset to opaque black.
					fill.setColor(0xaa000000);
					c.drawCircle(cx, cy, r1, fill);
					fill.setColor(0xff000000);
				}

				c.drawCircle(cx, cy, r3, PainterHelper.niceWhiteStroke1_5);
			}

			// The dial is right-aligned against the tray's left edge and bottom-aligned with the
			// screen.
			int x = game.controllLayer.tray.x - buffer.getWidth();
			int y = canvas.h - buffer.getHeight();
			canvas.c.drawBitmap(buffer, x, y, null);

			if (game.controllLayer.bomb.alwaysActive) {
				int cx = buffer.getWidth() / 2 + x + 1;
				int cy = buffer.getHeight() / 2 + y + 1;

				// This marks the bomb mode with a gradient ring that turns fully red near r1,
				// drawn around the center disk.
				bombActive.setShader(new RadialGradient(cx, cy, r1, new int[] { 0x0ff0000f, 0xffff0000 },
				    new float[] { .7f, 1 }, Shader.TileMode.CLAMP));
				canvas.c.drawCircle(cx, cy, r1 - PainterHelper.blur, bombActive);
			}
			// The touch geometry is updated every frame because the tray position can move even
			// when the buffer is reused.
			createRing.width = buffer.getWidth();
			createRing.height = buffer.getHeight();
			createRing.x = x;
			createRing.y = y;
			createRing.cx = createRing.width / 2 + x;
			createRing.cy = createRing.height / 2 + y;
		} else {
			// A zero size collapses the dial's area while the create control is closed.
			createRing.height = 0;
			createRing.width = 0;
		}
	}
}
