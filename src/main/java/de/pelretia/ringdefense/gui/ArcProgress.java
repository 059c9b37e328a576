/*
 * Shows a progress bar in the style of the arc button. The bar is filled with the darkened first
 * colour up to the given fraction and the darkened second colour after it, with a bold name above
 * a smaller description. The ArcPainter draws four rings in the first colour, except the last,
 * which shows the second colour or grey when unselected. The view redraws every frame and measures
 * to its wider text plus room for the arcs.
 */
package de.pelretia.ringdefense.gui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.View;

import de.pelretia.ringdefense.painter.ArcPainter;
import de.pelretia.ringdefense.painter.PainterHelper;
import de.pelretia.util.graphics.Colors;

import java.util.Arrays;

@SuppressLint("ViewConstructor")
public class ArcProgress extends View {

    /**
     * 7/6 of menuSize, so this view is taller than a plain menu button.
     */
    private int size = PainterHelper.menuSize * 7 / 6;
    private int arcSize = size * 3 / 4;
    public final Paint paint = PainterHelper.createPaint(true, 0, Paint.Style.STROKE);
    public final Paint line = PainterHelper.createPaint(true, 0, Paint.Style.STROKE);
    public final Paint textPaint = PainterHelper.createPaint(true, 0xff000000, Paint.Style.FILL);
    public final Paint descPaint = PainterHelper.createPaint(true, 0xff000000, Paint.Style.FILL);
    public final ArcPainter arcPainter;
    private final String name, desc;
    private final int color1, color2;
    private final float progress;
    private RectF tmp = new RectF();

    public ArcProgress(Context context, String name, String desc, int color1, int color2, float progress) {
        super(context);
        this.name = name;
        this.desc = desc;
        this.color1 = Colors.darker(color1, 200);
        this.color2 = color2;
        this.progress = progress;

        arcPainter = new ArcPainter(4);
        arcPainter.randomize(size / 6, arcSize - 1, 100, 390);
        arcPainter.y = arcSize;
        arcPainter.x = arcSize;
        arcPainter.bg.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        arcPainter.bg.setColor(0xff000000);
        arcPainter.setWidths(size / 6, size * 5 / 7 - 1, new float[]{2, 1.5f, 1, 1.5f},
                new float[]{1, 1, 1, 1});
        // Uses the constructor parameter, not the darkened field, so the arcs keep the caller's
        // brighter colour.
        Arrays.fill(arcPainter.colors, color1);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        descPaint.setTypeface(Typeface.DEFAULT);
        descPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        line.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        paint.setStrokeWidth(size);
        paint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextSize(PainterHelper.menuSize / 2);
        textPaint.setTextAlign(Paint.Align.CENTER);
        descPaint.setTextSize(PainterHelper.btnSize / 3);
        descPaint.setTextAlign(Paint.Align.CENTER);

        setSelected(true);
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        final boolean selected = isSelected();

        final int x2 = getWidth() - arcSize;
        paint.setColor(0xffffffff);
        // The gradient runs from 1.5·arcSize to the right edge, and the stops 0, progress,
        // progress make a hard switch. For example, progress 0.5 on a 400 px view with arcSize 52
        // switches at 78 + 0.5·322 = 239 px.
        paint.setShader(new LinearGradient(arcSize * 3 / 2, 0,
                getWidth(), 0, new int[]{color1, color1, Colors.darker(color2, 200)}, new float[]{0, progress, progress},
                Shader.TileMode.CLAMP));
        canvas.drawLine(arcSize, arcPainter.y, x2, arcPainter.y, paint);

        line.setColor(selected ? color2 : 0xff777777);
        line.setStrokeWidth(4);
        int r = size / 2;
        tmp.set(arcSize-r, arcPainter.y-r, x2+r, arcPainter.y+r);
        canvas.drawRoundRect(tmp, size / 2, size / 2, line);

        // The name is centred at 0.8·arcSize. The description baseline sits at 1.6·arcSize, raised
        // by half its ascent plus descent.
        canvas.drawText(name,
                getWidth() / 2 + arcSize / 2, arcPainter.y * 4f / 5f
                - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);

        canvas.drawText(desc,
                getWidth() / 2 + arcSize / 2, arcPainter.y * 16f / 10f
                + (descPaint.descent() + descPaint.ascent()) / 2f, descPaint);

        // Only the last ring tracks the selection state.
        arcPainter.colors[arcPainter.colors.length-1] = selected ? color2 : 0xff777777;
        arcPainter.draw(canvas);

        invalidate();
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Rect textBounds = new Rect();

        // Width needs the wider of the two texts, so the same Rect is measured twice and the
        // maximum is kept.
        textPaint.getTextBounds(name, 0, name.length(), textBounds);
        int width = textBounds.right;
        descPaint.getTextBounds(desc, 0, desc.length(), textBounds);
        width = Math.max(width, textBounds.right);

        // Unless the parent fixes a dimension, width is that text width plus 4·arcSize and height
        // is 1.5·size.
        super.onMeasure(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? widthMeasureSpec
                : MeasureSpec.makeMeasureSpec(width + 4 * arcSize, MeasureSpec.EXACTLY),
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? heightMeasureSpec
                : MeasureSpec.makeMeasureSpec(size * 3 / 2, MeasureSpec.EXACTLY));
    }
}
