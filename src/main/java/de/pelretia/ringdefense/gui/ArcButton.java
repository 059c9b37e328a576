/*
 * Draws a pill-shaped menu button with a ring of arcs at its left end, shown in the button's
 * colour when selected and grey when not. The constructor sets up an ArcPainter with three rings,
 * or nine when fillRing is set; in that case the inner seven each show one GameMode colour. onDraw
 * paints the bar, its outline, the label and the arcs, then invalidates so it redraws every frame.
 * onMeasure sizes the view to the label plus room for the arcs, unless the parent fixes the size.
 */
package de.pelretia.ringdefense.gui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import de.pelretia.ringdefense.models.GameMode;
import de.pelretia.ringdefense.painter.ArcPainter;
import de.pelretia.ringdefense.painter.PainterHelper;
import de.pelretia.util.graphics.Colors;

@SuppressLint("ViewConstructor")
public class ArcButton extends View {

    private int size = PainterHelper.menuSize;
    /**
     * The arc centre is placed at (arcSize, arcSize), so the ring fits in a square of side
     * 2·arcSize at the left.
     */
    private int arcSize = size * 3 / 4;
    public final Paint paint = PainterHelper.createPaint(true, 0, Paint.Style.STROKE);
    public final Paint line = PainterHelper.createPaint(true, 0, Paint.Style.STROKE);
    public final Paint textPaint = PainterHelper.createPaint(true, 0xff000000, Paint.Style.FILL);
    public ArcPainter arcPainter;
    private final String name;
    private final int color;
    private RectF tmp = new RectF();

    public ArcButton(Context context, String name, int color) {
        this(context, name, color, false);
    }
    public ArcButton(Context context, String name, int color, boolean fillRing) {
        super(context);
        this.name = name;
        this.color = color;

        arcPainter = new ArcPainter(fillRing ? 9 : 3);
        arcPainter.randomize(size / 6, arcSize - 1, 100, 390);
        arcPainter.y = arcSize;
        arcPainter.x = arcSize;
        // SRC overwrites pixels instead of blending, so the black background replaces whatever
        // lies beneath the ring.
        arcPainter.bg.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        arcPainter.bg.setColor(0xff000000);
        if(fillRing) {
            arcPainter.setWidths(size / 6, size * 5 / 7 - 1,
                    new float[]{2, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1},
                    new float[]{1, -1.5f, -1.5f, -1.5f, -1.5f, -1.5f, -1.5f, 1, 1, 1});
            int colors[] = arcPainter.colors;
            // Rings 0 and 8 take the button colour. Rings 1 to 7 each cover 360/7 = 51 degrees at
            // offset 51·i, coloured from GameMode.values()[i], so GameMode needs at least eight
            // values.
            colors[8] = arcPainter.colors[0] = color;
            for(int i = 1; i < 8; i++) {
                arcPainter.colors[i] = GameMode.values()[i].color;
                arcPainter.speeds[i] = 40f;
                arcPainter.sweeps[i] = 360 / 7;
                arcPainter.offsets[i] = 360 / 7 * i;
                arcPainter.counts[i] = 1;
            }
        } else {
            arcPainter.setWidths(size / 6, size * 5 / 7 - 1, new float[]{2, 1.5f, 1},
                    new float[]{1, 1, 1});
            int colors[] = arcPainter.colors;
            colors[2] = colors[1] = colors[0] = color;
        }

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        line.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        paint.setStrokeWidth(size);
        paint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextSize(size / 2);
        textPaint.setTextAlign(Paint.Align.CENTER);

        setSelected(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final boolean selected = isSelected();

        final int x2 = getWidth() - arcSize;
        paint.setColor(selected ? Colors.darker(color, 200) : 0xff444444);
        canvas.drawLine(arcSize, arcPainter.y, x2, arcPainter.y, paint);

        line.setColor(selected ? color : 0xff777777);
        line.setStrokeWidth(4);
        int r = size / 2;
        // The outline extends r = size/2 beyond both bar ends, matching the round caps of the
        // size-wide stroke.
        tmp.set(arcSize-r, arcPainter.y-r, x2+r, arcPainter.y+r);
        canvas.drawRoundRect(tmp, size / 2, size / 2, line);

        // x lies halfway between the arc centre and the right edge. Subtracting half of descent
        // plus ascent centres the glyphs vertically on the bar.
        canvas.drawText(name,
                getWidth() / 2 + arcSize / 2, arcPainter.y
                - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);

        // Only the outermost ring follows the selection state; the other ring colours keep their
        // constructor values.
        arcPainter.colors[arcPainter.colors.length-1] = selected ? color : 0xff777777;
        arcPainter.draw(canvas);

        invalidate();
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Rect textBounds = new Rect();
        textPaint.getTextBounds(name, 0, name.length(), textBounds);
        // Without an EXACTLY spec, width is the text width plus 4·arcSize and height is 1.5·size.
        // For example, size 60 gives arcSize 45 and height 90.
        super.onMeasure(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? widthMeasureSpec
                : MeasureSpec.makeMeasureSpec(textBounds.right + 4 * arcSize, MeasureSpec.EXACTLY),
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? heightMeasureSpec
                : MeasureSpec.makeMeasureSpec(size * 3 / 2, MeasureSpec.EXACTLY));
    }
}
