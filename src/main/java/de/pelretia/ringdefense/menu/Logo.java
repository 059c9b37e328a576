/*
 * Draws the animated game title outline: a dark red solid stroke, then a bright red dashed stroke
 * on top whose dash phase advances with the clock, so the dashes appear to travel around the
 * letters.
 */
package de.pelretia.ringdefense.menu;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import de.pelretia.ringdefense.painter.ZCanvas;

public class Logo {

  /**
   * Phases 0 to 399 span one full dash pattern, since its intervals sum to 400, so wrapping back
   * to phase 0 is seamless.
   */
  private final DashPathEffect[] dashPathEffects = new DashPathEffect[400];
  private Path textPath = new Path();
  private Paint textPaint = new Paint();
  {
    for (int i = 0; i < dashPathEffects.length; i++) {
      dashPathEffects[i] = new DashPathEffect(new float[] { 50, 50, 25, 25, 100, 100, 25, 25 }, i);
    }
    textPaint.setTextSize(100);
    textPaint.setTextAlign(Paint.Align.CENTER);
    textPaint.getTextPath("Ring Defense", 0, "Ring Defense".length(), 800, 150, textPath);
    textPaint.setAntiAlias(true);
    textPaint.setDither(true);
    textPaint.setStyle(Paint.Style.STROKE);
    textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
  }

  public void draw(ZCanvas canvas) {
    textPaint.setStrokeWidth(4);
    textPaint.setColor(0xff770000);
    textPaint.setPathEffect(null);
    canvas.c.drawText("Ring Defense", 800, 150, textPaint);
    // One phase step per 10 ms, e.g. at 12345 ms the index is 1234 % 400 = 34; the cycle repeats
    // every 4 seconds.
    textPaint.setPathEffect(dashPathEffects[(int) ((System.currentTimeMillis() / 10) % dashPathEffects.length)]);
    textPaint.setStrokeWidth(4);
    textPaint.setColor(0xffff0000);
    canvas.c.drawText("Ring Defense", 800, 150, textPaint);
  }
}
