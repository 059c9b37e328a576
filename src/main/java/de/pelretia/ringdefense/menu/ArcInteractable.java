/*
 * Draws a menu entry made of a small animated arc ring with a text label beside it, framed by a
 * red rounded outline. The constructor sizes everything from rad: the ring is centred one radius
 * in from (x, y), the label's font size equals rad, and rect is sized from the measured label
 * width so it can serve as the area passed to the inherited setPosition.
 */
package de.pelretia.ringdefense.menu;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import de.pelretia.ringdefense.gui.Interactable;
import de.pelretia.ringdefense.painter.ArcPainter;
import de.pelretia.ringdefense.painter.PainterHelper;

public class ArcInteractable extends Interactable {

  public final ArcPainter arc;
  private final String text;
  private final Paint paint = PainterHelper.createPaint(true, 0, Paint.Style.STROKE);
  private final Paint line = PainterHelper.createPaint(true, 0, Paint.Style.STROKE);
  private final Paint fontPaint = PainterHelper.createTextPaint(true, 0xffffffff, Paint.Style.FILL, Paint.Align.CENTER,
      80);
  public final RectF rect = new RectF();
  public final RectF tmp = new RectF();
  private final float rad;

  public ArcInteractable(float rad, float x, float y, String text) {
    this.rad = rad;
    this.text = text;
    arc = new ArcPainter(3);
    arc.randomize(rad / 3, rad, 8 * 5, 400);
    arc.x = x + rad;
    arc.y = y + rad;
    fontPaint.setTextSize(rad);
    Rect bounds = new Rect();
    fontPaint.getTextBounds(text, 0, text.length(), bounds);
    rect.set(x, y, rad * 4 + bounds.right, rad * 2);
    // SRC transfer mode makes the strokes of paint and line replace the destination pixels instead
    // of blending with them.
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    line.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
  }

  public void draw(Canvas canvas) {
    arc.draw(canvas);
    // The label is centred halfway between the ring centre and the frame's right edge, with its
    // baseline one radius below the ring centre.
    canvas.drawText(text, arc.x + (rect.right + rad) / 2, arc.y + rad, fontPaint);
    // The frame runs from the ring's left edge to rect.right past the ring centre and is 1.5 * rad
    // tall, centred on the ring.
    tmp.set(arc.x - rad, arc.y - 3 * rad / 4, arc.x + rect.right, arc.y + 3 * rad / 4);
    line.setColor(0xffff0000);
    canvas.drawRoundRect(tmp, rad, rad, line);
  }

  public void setPosition(Matrix matrix) {
    setPosition(rect, matrix);
  }
}
