/*
 * Renders the game field for each frame. The static field (background stripes, outlined
 * square-type regions and buildings) is painted into an offscreen bitmap that is repainted only
 * inside the dirty rectangle kept in field.redraw, or in full when the view matrix changes. The
 * bitmap is then copied to the screen. drawEffects adds per-frame overlays on top: the marching
 * creep-path dashes, which fade in while no creeps are alive, and building rings. drawSelection
 * draws the selected square, its range circle and an arc of cached button bitmaps, placed toward
 * whichever side of the screen has room.
 */
package de.pelretia.ringdefense.painter;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader.TileMode;

import de.pelretia.geo.Rect;
import de.pelretia.ringdefense.gui.layers.FieldLayer.FieldButton;
import de.pelretia.ringdefense.models.CreepPath;
import de.pelretia.ringdefense.models.Field;
import de.pelretia.ringdefense.models.Ring;
import de.pelretia.ringdefense.models.RingDefenseGame;
import de.pelretia.ringdefense.models.Square;
import de.pelretia.ringdefense.models.SquareType;
import de.pelretia.ringdefense.models.buildings.Building;
import de.pelretia.ringdefense.painter.paths.LinesPath;

import java.util.ArrayList;

public class FieldPainter {
    private final RingDefenseGame game;
    private final Field field;

    public FieldPainter(RingDefenseGame game, Field field) {
        this.game = game;
        this.field = field;
    }

    /**
     * Fade level of the creep-path overlay, kept between 0 and 102 by drawEffects.
     */
    int pathAlpha = 0;
    public void draw(final ZCanvas canvas) {
        // field.redraw serves as both the lock and the dirty rectangle, so a rectangle marked by
        // another thread cannot be lost between the read and the clear below.
        synchronized (field.redraw) {
            // A new or resized bitmap has no field content yet, so a redraw area covering 0..1000
            // field units is marked.
            if (buffer == null || buffer.getWidth() != canvas.w || buffer.getHeight() != canvas.h) {
                buffer = Bitmap.createBitmap(canvas.w, canvas.h, Bitmap.Config.ARGB_8888);
                bufferCanvas = new Canvas(buffer);
                field.redraw.set(new RectF(0, 0, 1000, 1000));
            }
            if (field.redraw.get() != null || !canvas.matrix.equals(lastMatrix)) {
                RectF redraw;
                // When the view matrix changes, every pixel of the buffer is stale, so the buffer
                // is cleared and the whole field plus a one-unit margin is repainted.
                if (!canvas.matrix.equals(lastMatrix)) {
                    bufferCanvas.drawColor(Color.BLACK);
                    redraw = new RectF(-1, -1, field.width + 1, field.height + 1);
                } else {
                    redraw = field.redraw.get();
                }
                // Cleared before painting so that marks added after this point are picked up on
                // the next call.
                field.redraw.set(null);
                // A copy is stored so that later changes to canvas.matrix are detected by the
                // equals check above.
                lastMatrix = new Matrix(canvas.matrix);
                bufferCanvas.setMatrix(lastMatrix);
                bufferCanvas.save(Canvas.CLIP_SAVE_FLAG);
                // Widening the clip by 0.1 field units also repaints antialiased edges and strokes
                // that reach just past the dirty rectangle.
                bufferCanvas.clipRect(redraw.left - .1f, redraw.top - .1f, redraw.right + .1f, redraw.bottom + .1f);
                bufferCanvas.drawColor(Color.BLACK);
                redrawField(bufferCanvas, field, lastMatrix);
                bufferCanvas.restore();
            }
            // The buffer is copied on every call, even when nothing in it was repainted.
            canvas.c.drawBitmap(buffer, 0, 0, PainterHelper.SrcPaint);
        }
    }

    /**
     * Half-unit dashes and half-unit gaps in field units, giving a period of 1.
     */
    private float[] pathDashes = new float[]{.5f, .5f};

    public void drawEffects(ZCanvas canvas) {
        // Steps up by 2 per call while no creeps exist and down by 2 otherwise. Starting from 0,
        // it takes 51 calls to reach 102, which is 40% of full alpha.
        pathAlpha = Math.max(0, Math.min(102, pathAlpha + (game.creeps.size() == 0 ? 2 : -2)));
        if (pathAlpha > 0) {
            // The phase (milliseconds mod 1000)/1000 runs from 0 to 1 each second, one full dash
            // period, so the dashes march steadily. The corner effect rounds joins with radius
            // 0.5.
            pathPaint.setPathEffect(new ComposePathEffect(new DashPathEffect(pathDashes, (System.currentTimeMillis() % 1000) / 1000f), new CornerPathEffect(.5f)));
            pathPaint.setAlpha(pathAlpha);
            for (CreepPath creepPath : game.field.paths.values()) {
                Path drawPath = game.field.getPath(creepPath);
                if (drawPath == null) {
                    drawPath = game.field.getPath(creepPath);
                    creepPath.drawPath = drawPath;
                }
                canvas.c.drawPath(drawPath, pathPaint);
            }
        }
        // Each translate moves only by the offset from the previous ring building, so one
        // save/restore covers the loop. Example: buildings at (2,3) then (5,1) translate by (2,3),
        // then by (3,-2).
        canvas.c.save(Canvas.MATRIX_SAVE_FLAG);
        int x = 0, y = 0;
        for (Building building : game.field.buildings.list) {
            final Ring ring = building.ring;
            if (ring != null) {
                canvas.c.translate(building.x - x, building.y - y);
                x = building.x;
                y = building.y;
                BuildingPainter.drawRing(canvas.c, ring);
            }
        }
        canvas.c.restore();
    }

    /**
     * Scratch array for mapping building corners to screen pixels in redrawField.
     */
    private float[] tmpPoints = new float[4];
    public void drawSelection(ZCanvas canvas) {
        // Holding the field layer lock keeps the selection and the button list unchanged during
        // drawing.
        synchronized (game.fieldLayer) {
            Point selected = game.fieldLayer.selected;
            if (selected != null) {
                Square selectedSquare = game.field.getSquare(selected.x, selected.y);
                Building building = selectedSquare.building;
                Ring ring = null;
                if (building != null) {
                    ring = building.ring;
                    if (ring != null) {
                        drawRange(canvas.c, building, ring);
                    }
                }
                ArrayList<FieldButton> pbs = game.fieldLayer.buttons;
                // Pulses the outline width between about 0.053 and 0.087 field units, with a sine
                // period of 400π ms, roughly 1.26 s.
                selectPaint.setStrokeWidth(.07f + (float)Math.sin((System.currentTimeMillis()%3141590)/200f)/60);
                canvas.c.drawRect(selected.x, selected.y, selected.x + 1, selected.y + 1, selectPaint);
                canvas.c.save(Canvas.MATRIX_SAVE_FLAG);
                // Buttons are drawn in screen pixels, so the identity matrix replaces the field
                // transform until the restore below.
                canvas.c.setMatrix(new Matrix());
                float[] center = {selected.x + 0.5f, selected.y + 0.5f};
                game.gamePainter.matrix.mapPoints(center);
                float a = getCenterAngle(canvas, center);
                // Moves the pivot 2 btnSize away from direction a. Buttons sit 3.7 btnSize from
                // the pivot in direction a, so they end up about 1.7 btnSize beyond the square.
                // With a = 0 they appear above it.
                center[0] += -(float) Math.sin(a) * PainterHelper.btnSize * 2;
                center[1] += (float)Math.cos(a) * PainterHelper.btnSize * 2;
                // Buttons are spaced 0.4 rad apart and centred on a. With three buttons the
                // offsets are -0.4, 0 and +0.4.
                float pa = -(pbs.size() - 1) * 0.4f / 2;
                pa += a;
                // For the 135° and 180° directions (and the 10000 fallback) the buttons are placed
                // in reverse order, so the last button takes the first angle.
                final boolean backward = Math.abs(a) > 2;
                final int last = backward ? -1 : pbs.size();
                for (int j = backward ? pbs.size() - 1 : 0; j != last; j += backward ? -1 : 1) {
                    final FieldButton pb = pbs.get(j);
                    // The cached bitmap is rebuilt only when it is missing or the button's active
                    // state has changed since it was drawn.
                    if (pb.buffer == null || pb.bufferActive != pb.active) {
                        createButtonBuffer(pb);
                        pb.bufferActive = pb.active;
                    }
                    final float x = center[0] + (float)Math.sin(pa) * PainterHelper.btnSize * 3.7f;
                    final float y = center[1] - (float)Math.cos(pa) * PainterHelper.btnSize * 3.7f;
                    buttonImgPaint.setAlpha(pb.canBuyNow() ? 255 : 80);
                    canvas.c.drawBitmap(pb.buffer, x - pb.buffer.getWidth()/2, y - pb.buffer.getHeight()/2, buttonImgPaint);
                    if (pb.pressing)
                        canvas.c.drawCircle(x, y, PainterHelper.btnRad, yellowFillPaint);
                    // Records the integer screen centre and radius on the button.
                    pb.setPosition((int)x, (int)y, PainterHelper.btnRad);
                    if (pb.text != null && pb.text.length() != 0) {
                        canvas.c.save(Canvas.MATRIX_SAVE_FLAG);
                        // Converts pa from radians to degrees and rotates about the pivot. The
                        // label drawn 4.5 btnSize "up" therefore lies just outside its button
                        // along the same ray.
                        canvas.c.rotate(180 * pa / 3.14159f, center[0], center[1]);
                        textPaint.setColor(pb.textColor);
                        canvas.c.drawText(pb.text, center[0], center[1] - PainterHelper.btnSize * 4.5f, textPaint);
                        canvas.c.restore();
                    }
                    pa += 0.4f;
                }
                canvas.c.restore();
            }
        }
    }

    /**
     * These paints are static and so shared by every FieldPainter. Their colours are reassigned
     * during drawing.
     */
    private static final Paint squarePaint = PainterHelper.createPaintWithBlur(true, 0, Style.FILL, 0.2f, BlurMaskFilter.Blur.INNER);
    private static final Paint fastSquarePaint = PainterHelper.createPaint(true, 0x77000000, Style.FILL);
    private static final Paint bgPaint = PainterHelper.createPaint(true, 0x44ffffff, Style.STROKE);
    private static final Paint greyPaint = PainterHelper.createPaintWithBlur(true, 0xccffffff, Style.FILL_AND_STROKE, 0.04f, BlurMaskFilter.Blur.SOLID);
    private static final Paint selectPaint = PainterHelper.createPaintWithBlur(true, 0xffffffff, Style.STROKE, 0.1f, BlurMaskFilter.Blur.SOLID);
    private static final Paint buttonImgPaint = new Paint();
    private static final Paint yellowFillPaint = PainterHelper.createPaint(false, 0x77ffff00, Style.FILL);
    static {
        greyPaint.setStrokeWidth(0.06f);
    }

    Paint rangePaint = PainterHelper.createPaint(true, 0xffff0000, Style.STROKE, 0.2f);
    private void drawRange(Canvas c, Building building, Ring ring) {
        // The 0.2-wide stroke centred at r - 0.1 covers the band from r - 0.2 to r. The gradient
        // stops span exactly that band; for example, with r = 3 the first stop is 2.8/3 ≈ 0.933.
        float cx = building.x + 0.5f, cy = building.y + 0.5f, r = ring.range;
        rangePaint.setShader(new RadialGradient(cx, cy, r, new int[]{0xffffff, 0x77ffffff}, new float[]{(r-0.2f)/r, 1f}, TileMode.CLAMP));
        c.drawCircle(cx, cy, r - .1f, rangePaint);
    }

    private void createButtonBuffer(FieldButton b) {
        // The bitmap side is 2·(btnRad + blur), so the blurred shadow outside the circle fits
        // inside it.
        int size = PainterHelper.btnRad + PainterHelper.blur;
        Bitmap bmp = Bitmap.createBitmap(size * 2, size * 2, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawCircle(size, size, PainterHelper.btnRad, PainterHelper.blackFillBlur);
        c.drawCircle(size, size, PainterHelper.btnRad, PainterHelper.niceWhiteStroke1_5);
        // Scales the path's unit square to radBtnSize pixels and centres it in the bitmap.
        c.translate(size - PainterHelper.radBtnSize/2, size - PainterHelper.radBtnSize/2);
        c.scale(PainterHelper.radBtnSize, PainterHelper.radBtnSize, 0, 0);

        c.drawPath(b.path, greyPaint);
        if (b.active)
            c.drawPath(b.path, bgBlurPaint);

        b.buffer = bmp;
    }

    // Picks the direction with enough free screen space around the point; 10000 if none fits.
    private float getCenterAngle(ZCanvas canvas, float[] mp) {
        // Degrees-to-radians factor.
        final float p = 0.01745328f;
        final float a = 0 * p;
        // Free area: from the bottom of the combine bar to the bottom of the canvas, and left of
        // the tray.
        rect.set(0, game.controllLayer.combine.height, game.controllLayer.tray.x, canvas.h);
        // A side counts as free when more than 2.6 btnSize of room lies between the point and that
        // edge.
        int off = (int) (PainterHelper.btnSize * 2.6f);
        boolean l = rect.x1 < mp[0] - off;
        boolean r = rect.x2 > mp[0] + off;
        boolean t = rect.y1 < mp[1] - off;
        boolean b = rect.y2 > mp[1] + off;
        // Three-sided cases are tested before the diagonal two-sided ones, so a straight direction
        // wins whenever one fits.
        if (l && t && r)
            return a;
        if (l && b && r)
            return 180 * p;
        if (l && b && t)
            return -90 * p;
        if (r && b && t)
            return 90 * p;
        if (t && l)
            return -45 * p;
        if (t && r)
            return 45 * p;
        if (b && l)
            return -135 * p;
        if (b && r)
            return 135 * p;
        return 10000;
    }

    private Rect rect = new Rect();
    private Bitmap buffer;
    private Canvas bufferCanvas;
    private Matrix lastMatrix;

    /**
     * Repeating stripe tile, rebuilt only when the pixel size of one field unit changes.
     */
    private BitmapShader bgShader;
    /**
     * Integer.MAX_VALUE means no tile is built, so any non-positive size is handled once and then
     * skipped.
     */
    private int bgShaderSize = Integer.MAX_VALUE;
    private Paint bgShaderPaint = new Paint();
    private void createBgShader(int size) {
        if (bgShaderSize != size) {
            if (size > 0) {
                bgShaderSize = size;
                Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(bitmap);
                // In unit coordinates, the 20 lines of slope -1, spaced 0.1 apart and starting at
                // y = 0 to 1.9, cross the whole tile.
                c.scale(size, size);
                for (int i = 0; i < 20; i ++) {
                    c.drawLine(0, i / 10f, 2, i / 10f - 2, bgPaint);
                }
                bgShader = new BitmapShader(bitmap, TileMode.REPEAT, TileMode.REPEAT);
                bgShaderPaint.setShader(bgShader);
            } else {
                bgShader = null;
                bgShaderSize = Integer.MAX_VALUE;
            }
        }
    }

    private static final Paint thin = PainterHelper.createPaint(true, 0, Style.STROKE);
    private static final Paint borderPaint = PainterHelper.createPaint(true, 0, Style.STROKE);
    private static final Paint textPaint = PainterHelper.createTextPaint(true, 0, Style.FILL, Paint.Align.CENTER, PainterHelper.btnSize/2);
    public static final Paint bgBlurPaint = PainterHelper.createPaintWithBlur(true, 0xffffff00, Style.STROKE, 0.1f, BlurMaskFilter.Blur.NORMAL);
    private static final Paint pathPaint = PainterHelper.createPaint(true, 0xffffffff, Style.STROKE, 0.15f);
    private void redrawField(Canvas c, Field field, Matrix m) {
        // mapRadius(1) gives the pixels per field unit, for example 40, which yields a 40×40 pixel
        // tile.
        createBgShader((int) m.mapRadius(1));
        c.save(Canvas.CLIP_SAVE_FLAG);
        // Keeps the stripes and border inside the field, away from the margin repainted after a
        // matrix change.
        c.clipRect(0, 0, field.width, field.height);

        // The background stripes and field border are skipped while the field is scrolling.
        if (!game.fieldLayer.field.scrolling) {
            if (bgShader != null) {
                Matrix bgMatrix = new Matrix();
                // The canvas is in field units, so scaling the tile by 1/size makes one tile cover
                // exactly one field square.
                bgMatrix.setScale(1f / m.mapRadius(1), 1f / m.mapRadius(1));
                bgShader.setLocalMatrix(bgMatrix);
                c.drawPaint(bgShaderPaint);
            } else {
                // Draws (width+height)·10 diagonals 0.1 apart, enough to cross the whole field.
                for (int i = (field.width + field.height) * 10; i >= 0; i--) {
                    c.drawLine(0, i / 10f, 200, i / 10f - 200, bgPaint);
                }
            }
            c.drawRect(0, 0, field.width, field.height, PainterHelper.blackStroke);
        }

        c.restore();

        // Open and closed space get no outline or fill.
        for (SquareType type : field.squareTypes.values()) {
            if (type == Field.closedSpace || type == Field.openSpace)
                continue;
            Path path = type.path;
            if (path == null) {
                // Outline of all squares of this type, built from the edges between differing squares
                LinesPath lines = new LinesPath();
                // squares carries a one-square border, so [y+1][x+1] is square (x,y). Comparing
                // each square with the squares above and to the left emits every edge between a
                // square of this type and one that is not. The loops run through width and height
                // inclusive, so the right and bottom edges are found too.
                for (int x = 0; x <= field.width; x ++) {
                    for (int y = 0; y <= field.height; y ++) {
                        if (field.squares[y + 1][x + 1].type == type) {
                            if (field.squares[y][x + 1].type != type)
                                lines.addLine(x, y, x + 1, y);
                            if (field.squares[y + 1][x].type != type)
                                lines.addLine(x, y, x, y + 1);
                        } else {
                            if (field.squares[y][x + 1].type == type)
                                lines.addLine(x, y, x + 1, y);
                            if (field.squares[y + 1][x].type == type)
                                lines.addLine(x, y, x, y + 1);
                        }
                    }
                }
                path = lines.getPath();
                // Cached on the type, so the outline is computed once and reused on later redraws.
                type.path = path;
            }

            // Fully black types get a plain fill, with no clip, grid or border.
            if (type.color == 0xff000000) {
                fastSquarePaint.setColor(0xff000000);
                c.drawPath(path, fastSquarePaint);
            } else {
                c.save(Canvas.CLIP_SAVE_FLAG);
                c.clipPath(path, Region.Op.INTERSECT);
                // The mask limits alpha to at most 0x55 and drops some bits of each channel. For
                // example, 0xff00ff00 becomes 0x5500aa00.
                squarePaint.setColor(type.color & 0x55aaaaaa);
                // While scrolling, a flat fill of the clipped area replaces the blurred path fill.
                if (game != null && game.fieldLayer.field.scrolling) {
                    c.drawColor(type.color & 0x55aaaaaa);
                } else {
                    c.drawPath(path, squarePaint);
                }
                // The grid lines are limited to this type's area by the clip above, with alpha at
                // most 0x33.
                thin.setColor(type.color & 0x33ffffff);
                for (int x = 0; x < field.width; x ++) {
                    c.drawLine(x, 0, x, field.height, thin);
                }
                for (int y = 0; y < field.height; y ++) {
                    c.drawLine(0, y, field.width, y, thin);
                }
                c.restore();
                borderPaint.setColor(type.color);
                c.drawPath(path, borderPaint);
            }
        }

        // In editing mode the border ring of squares, from -1 to width, is included.
        int border = game.editing ? -1 : 0;
        for (int x = border; x < field.width - border; x ++) {
            for (int y = border; y < field.height - border; y ++) {
                Square s = field.squares[y + 1][x + 1];
                if (s.type.selectable || game.editing) {
                    Building b = s.building;
                    if (b != null) {
                        c.save(Canvas.MATRIX_SAVE_FLAG|Canvas.CLIP_SAVE_FLAG);
                        c.translate(b.x, b.y);
                        tmpPoints[0] = b.x;
                        tmpPoints[1] = b.y;
                        tmpPoints[2] = b.x + 1;
                        tmpPoints[3] = b.y + 1;
                        m.mapPoints(tmpPoints);
                        // Stores the building's screen rectangle, computed with the buffer's
                        // matrix, in integer pixels.
                        b.screenLocation.set((int)tmpPoints[0], (int)tmpPoints[1], (int)tmpPoints[2], (int)tmpPoints[3]);
                        BuildingPainter.draw(c, b);
                        c.restore();
                    }
                }
            }
        }
    }
}
