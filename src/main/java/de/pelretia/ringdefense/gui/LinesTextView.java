/*
 * Draws a centered title with a horizontal gradient line below it, and a yellow "?" to its right
 * when a Help is given. The constructor measures the text once, and onMeasure uses that
 * measurement whenever the parent does not fix the size. onSizeChanged rebuilds the line gradient
 * for the actual width so that it fades in from the edges toward the center, and setBlur adds a
 * glow to the text and the line.
 */
package de.pelretia.ringdefense.gui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.View;

import de.pelretia.ringdefense.menu.Help;
import de.pelretia.ringdefense.painter.PainterHelper;

/**
 * A text view with a shiny line below the text.
 * 
 */
@SuppressLint("ViewConstructor")
public class LinesTextView extends View {

    private final Paint textPaint = PainterHelper.createTextPaint(true, Color.BLACK, Paint.Style.FILL,
            Paint.Align.CENTER, PainterHelper.menuSize);
    private final Paint helpPaint = PainterHelper.createTextPaint(true, Color.BLACK, Paint.Style.FILL,
            Paint.Align.CENTER, PainterHelper.menuSize);
    /**
     * Its shader is set in onSizeChanged; until then the line is drawn in plain black.
     */
    private final Paint linePaint = PainterHelper.createPaint(true, Color.BLACK, Paint.Style.STROKE, 2);
    private final Paint bgPaint = PainterHelper.createPaint(true, Color.BLACK, Paint.Style.FILL);
    private Help help;

    private final String text;
    private final int color;
    private final int textHeight, textWidth, textWidthPlus;

    /**
     * Creates a new LinesTextView.
     * 
     * @param help if not null then a "?" will be shown right to the text and
     *            the view can be clicked to show the help.
     */
    public LinesTextView(Context context, String text, int color, float textSize, Help help) {
        super(context);
        this.text = text;
        this.color = color;
        this.help = help;
        // measure size
        textPaint.setTextSize(textSize);
        textPaint.setColor(color);
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        textHeight = bounds.height();
        textWidth = bounds.width();
        // The line extends one text height beyond each side of the text; a width of 100 and height
        // of 20 give 140.
        textWidthPlus = bounds.width() + textHeight * 2;

        // The "?" is drawn at two thirds of the title size.
        helpPaint.setTextSize(textSize * 2f / 3f);
        helpPaint.setColor(Color.YELLOW);

        if (help != null)
            setOnClickListener(help);
    }

    public LinesTextView(Context context, String text, int color, float textSize) {
        this(context, text, color, textSize, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int s = getPaddingTop(), w = getWidth(), h = getHeight() - getPaddingBottom() - getPaddingTop();
        // The line is centered horizontally; w=300 and textWidthPlus=140 give l=80 and r=220.
        int l = (w - textWidthPlus) / 2, r = l + textWidthPlus;

        // The line runs 3 pixels above the bottom of the padded area.
        canvas.drawLine(l, s + h - 3, r, s + h - 3, linePaint);
        // Subtracting descent and ascent, the latter negative, centers the text vertically within
        // the padded area.
        canvas.drawText(text, w / 2, s + (h - textPaint.descent() - textPaint.ascent()) / 2f, textPaint);
        if (help != null)
            canvas.drawText("?", (textWidth + w) / 2f + textHeight / 3f, getHeight() / 2,
                    helpPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // With zero width no gradient is built.
        if (w != 0) {
            int l = (w - textWidthPlus) / 2;
            // The gradient runs from l to the center and is mirrored past it, fading from
            // transparent to the color over about four text heights; with w=300, l=80 and
            // textHeight=20 the stop is at 80/220, about 0.36.
            linePaint.setShader(new LinearGradient(l, 0, w / 2, 0,
                    new int[] { 0x00000000, color,
                            color, },
                    new float[] { 0,
                            4f * textHeight / (w - l),
                            1 },
                    Shader.TileMode.MIRROR));
            bgPaint.setShader(new LinearGradient(l, 0, w / 2, 0,
                    new int[] { 0x00000000, color & 0x44ffffff, color & 0x44ffffff },
                    new float[] { 0, 4f * textHeight / (w - l), 1 }, Shader.TileMode.MIRROR));
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Unless the parent fixes a size, the view takes textWidthPlus as its width and the text
        // height plus 13 plus padding as its height; a text height of 20 without padding gives 33.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY)
            widthMeasureSpec =
                    MeasureSpec.makeMeasureSpec(textWidthPlus, MeasureSpec.EXACTLY);

        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY)
            heightMeasureSpec =
                    MeasureSpec
                            .makeMeasureSpec(textHeight + 13 + getPaddingBottom() + getPaddingTop(), MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    public void setBlur(float blur) {
        // The help "?" paint gets no blur.
        textPaint.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.SOLID));
        linePaint.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.SOLID));
    }
}
