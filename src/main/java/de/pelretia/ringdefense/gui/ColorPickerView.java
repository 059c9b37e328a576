/*
 * A colour picker drawn as a hue ring around a preview disc, with two outer arcs on the left and
 * right that set the val and sat fields. A touch-down picks which control is active by its
 * distance and side from the centre, and later events in that gesture turn the touch angle into
 * that control's value. Each change rebuilds the sweep gradients via setShaders and recomputes
 * color from hue, val and sat. setColor goes the other way, splitting a colour through
 * Color.colorToHSV. The paints are static, so all instances share them.
 */
package de.pelretia.ringdefense.gui;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import de.pelretia.ringdefense.painter.PainterHelper;
import de.pelretia.util.graphics.Colors;

/**
 * Color picker with a hue ring and two arcs for the remaining color components
 *
 */
public class ColorPickerView extends View {
	/**
	 * Shared by every instance: the last instance to call setShaders or onSizeChanged decides the
	 * gradients and stroke widths they all draw with.
	 */
	private static final Paint huePaint = new Paint();
	private static final Paint valPaint = new Paint();
	private static final Paint satPaint = new Paint();
	private static final Paint selectPaint = new Paint();
	private static final Paint selectBgPaint = new Paint();
	private static final Paint colorPaint = new Paint();
	private static final RectF tmpRectF = new RectF();
	private float hue = 0, val = 1, sat = 1;
	private int color = 0xffff0000;
	/**
	 * 0 none, 1 hue ring, 2 left arc (val), 3 right arc (sat); chosen on touch-down and kept for
	 * the rest of the gesture.
	 */
	private int touchAction = 0;
	private float minSat = 0.5f, maxSat = 1;

	public ColorPickerView(Context context) {
		super(context);
		setColor(Color.RED);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = PainterHelper.menuSize*8;
		int height = PainterHelper.menuSize*5;
		setMeasuredDimension(width, height);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setStrokePaint(huePaint, h);
		setStrokePaint(satPaint, h);
		setStrokePaint(valPaint, h);
		setStrokePaint(selectPaint, h);
		setStrokePaint(selectBgPaint, h);
		setStrokePaint(satPaint, h);
		setStrokePaint(valPaint, h);
		colorPaint.setAntiAlias(true);
		selectBgPaint.setMaskFilter(new BlurMaskFilter(PainterHelper.blur, BlurMaskFilter.Blur.SOLID));
		selectBgPaint.setColor(0xff000000);
		setShaders(w,h);
	}

	private void setShaders(int w, int h) {
		int[] colors = new int[13];
		for (int i = 0; i < colors.length; i++)
			colors[i] = Colors.hsb((float)i/(colors.length-1), 1, 1);
		huePaint.setShader(new SweepGradient(w/2, h/2, colors, null));
		
		colors = new int[6];
		for (int i = 0; i < colors.length; i++)
			colors[i] = Colors.hsb(hue, (float)i / (colors.length-1), sat);
		// Stops 0.4 to 0.6 of the sweep cover 144 to 216 degrees, the same span as the left arc
		// drawn from -216 over 72 degrees.
		valPaint.setShader(new SweepGradient(w/2, h/2, colors, new float[] { 0.4f, 0.44f, 0.48f, 0.52f, 0.56f, 0.6f }));

		colors[0] = Colors.hsb(hue, val, 0.5f);					
		colors[1] = Colors.hsb(hue, val, 0.25f);					
		colors[2] = Colors.hsb(hue, val, 0);					
		colors[3] = Colors.hsb(hue, val, 1);
		colors[4] = Colors.hsb(hue, val, 0.75f);					
		colors[5] = Colors.hsb(hue, val, 0.5f);					
		// Stops near 0 and 1 cover -36 to +36 degrees, matching the right arc drawn from -36 over
		// 72 degrees.
		satPaint.setShader(new SweepGradient(w/2, h/2, colors, new float[] { 0, 0.05f, 0.1f, 0.9f, 0.95f, 1f }));
	}
	
	private void setStrokePaint(Paint paint, int h) {
		// A stroke of h/5 centred on radius 0.4h fills 0.3h to 0.5h, the band onTouchEvent treats
		// as the hue ring.
		paint.setStrokeWidth(h/5);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth(), height = getHeight();
		float cx = width/2, cy = height/2, r = height*4/10, r2 = height*7/10;
		tmpRectF.set(cx-r, cy-r, cx+r, cy+r);
		canvas.drawCircle(cx, cy, r, huePaint);
		selectPaint.setColor(color);
		// A 20 degree marker centred on the hue angle, drawn first in the blurred black paint and
		// then in the current colour.
		canvas.drawArc(tmpRectF, hue*360-10, 20, false, selectBgPaint);
		canvas.drawArc(tmpRectF, hue*360-10, 20, false, selectPaint);
		tmpRectF.set(cx-r2, cy-r2, cx+r2, cy+r2);
		canvas.drawArc(tmpRectF, -60*.6f, 120*.6f, false, satPaint);
		canvas.drawArc(tmpRectF, -216, 120*.6f, false, valPaint);
		// Example: sat 1 puts this 10 degree marker at -26 to -36 degrees, the top end of the
		// right arc; sat 0.5 puts it at 5 to -5.
		canvas.drawArc(tmpRectF, 60*.6f + -sat * 62, -10, false, selectBgPaint);
		canvas.drawArc(tmpRectF, 60*.6f + -sat * 62, -10, false, selectPaint);
		canvas.drawArc(tmpRectF, val * 62 - 216, 10, false, selectBgPaint);
		canvas.drawArc(tmpRectF, val * 62 - 216, 10, false, selectPaint);
		colorPaint.setColor(color);
		canvas.drawCircle(cx, cy, height/5, colorPaint);
	}

	public void setColor(int color) {
		this.color = color;
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		hue = hsv[0] / 360f;
		val = hsv[1];
		sat = hsv[2];
		// When called from the constructor, the size is still 0; onSizeChanged rebuilds the
		// shaders with real dimensions.
		setShaders(getWidth(), getHeight());
		invalidate();
	}
	
	public int getColor() {
		return color;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int width = getWidth(), height = getHeight();
		float dx = event.getX()-width/2;
		float dy = event.getY()-height/2;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			float dst = (float) Math.sqrt(dx*dx+dy*dy);
			touchAction = 0;
			// Distance bands match the drawn radii: 0.3h to 0.5h for the hue ring, 0.6h to 0.8h
			// for the outer arcs, split by which side of the centre the touch is on.
			if (dst > height*3/10 && dst < height*5/10)
				touchAction = 1;
			if (dst > height*6/10 && dst < height*8/10) {
				if (dx < 0)
					touchAction = 2;
				else
					touchAction = 3;
			}
			if (touchAction != 0)
				attemptClaimDrag();
		}
		if (touchAction != 0) {
			// Angle of the vector from the touch to the centre, in -pi..pi.
			float a = (float) Math.atan2(-dy, -dx);
			if (touchAction == 1)
				hue = a / 3.14159f / 2 + 0.5f;
			if (touchAction == 2)
				val = Math.max(0f, Math.min(1f, (a / 3.14159f + 0.2f)*2.5f));
			if (touchAction == 3) {
				// Move the angle into the range 0..2pi
				if (a < 0)
					a += 6.28318f;
				// Example: a = pi gives 1 - 0.2*2.5 = 0.5; the result is clamped to
				// minSat..maxSat, 0.5..1.
				sat = Math.max(minSat, Math.min(maxSat, 1f - (a / 3.14159f - 0.8f)*2.5f));
			}
			color = Colors.hsb(hue, val, sat);
			setShaders(getWidth(), getHeight());
			invalidate();
		}
		return true;
	}
	
	private void attemptClaimDrag() {
	    ViewParent p = getParent();
	    if (p != null)
	        p.requestDisallowInterceptTouchEvent(true);
	}
}
