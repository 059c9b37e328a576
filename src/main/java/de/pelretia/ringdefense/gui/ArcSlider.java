/*
 * Draws a horizontal slider whose thumb is an animated ArcPainter, and lets the user pick one
 * index into the values array by tapping or dragging. Each frame, onDraw turns value into the
 * thumb's x position along the track from left to right, then draws the track, the filled part up
 * to the thumb, the label, one step mark per value and the arc. onTouchEvent maps a touch x back
 * to an index, stores it in value and calls updated(), which subclasses override. A tap left of
 * the track opens the help text set through setHelp.
 */
package de.pelretia.ringdefense.gui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import de.pelretia.ringdefense.painter.ArcPainter;
import de.pelretia.ringdefense.painter.PainterHelper;
import de.pelretia.util.graphics.Colors;

/**
 * Slider using custom arc painter
 *
 */
@SuppressLint("ViewConstructor")
public class ArcSlider extends View {
	/**
	 * Labels shown after the name; the array length fixes the number of steps, and value indexes
	 * into it.
	 */
	private final String[] values;
	/**
	 * Optional text per step, drawn in place of a dot; a null array or a null entry falls back to
	 * a dot.
	 */
	public final String[] points;
	private final String name;
	public final Paint paint = PainterHelper.createPaint(true, 0, Style.STROKE);
	public final Paint line = PainterHelper.createPaint(true, 0, Style.STROKE);
	public final Paint pointsPaint = PainterHelper.createPaint(true, 0xff000000, Style.FILL);
	public final Paint textPaint = PainterHelper.createPaint(true, 0xff000000, Style.FILL);
	private final int color;
	private int maxValue, value = 0;
	private int size = PainterHelper.menuSize;
	/**
	 * arcSize is both the track's left end and its vertical centre, because onMeasure fixes the
	 * height at size*3/2, whose middle is size*3/4.
	 */
	private int arcSize = size * 3 / 4;
	ArcPainter arcPainter = new ArcPainter(3);
	private RectF tmp = new RectF();
	private int left, right;
	private String help;
	int downX, slop;
	boolean dragging, pointerDown;
	
	public ArcSlider(Context context, String name, int color, String[] values, String[] points) {
		super(context);
		this.name = name;
		this.color = color;
		this.values = values;
		this.points = points;
		maxValue = values.length-1;
		arcPainter.randomize(size/6, arcSize-1, 60, 400);
		arcPainter.y = arcSize;
		arcPainter.bg.setXfermode(new PorterDuffXfermode(Mode.SRC));
		arcPainter.bg.setColor(Color.BLACK);
		arcPainter.setWidths(size/6, arcSize-1, new float[] { 2, 1.5f, 1 }, new float[] { 1, 1, 1 });
		arcPainter.colors[0] = arcPainter.colors[1] = arcPainter.colors[2] = color;
		paint.setXfermode(new PorterDuffXfermode(Mode.SRC));
		textPaint.setXfermode(new PorterDuffXfermode(Mode.SRC));
		line.setXfermode(new PorterDuffXfermode(Mode.SRC));
		paint.setStrokeWidth(size);
		paint.setStrokeCap(Cap.ROUND);
		
		textPaint.setTextSize(size/2);
		
		pointsPaint.setTextSize(size*3/7);
		pointsPaint.setTextAlign(Align.CENTER);
		pointsPaint.setColor(points == null ? 0x55000000 : 0xff000000);
		// Steps start at x = size*7; touches left of two thirds of this count as taps on the name
		// rather than slider input.
		left = size*7;
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		right = getWidth()-arcSize;
		// Example: left 280, right 970, maxValue 4 and value 2 give x = 280 + 2*690/4 = 625.
		arcPainter.x = left + value * (right-left) / maxValue;
		
		// Draw the normal background line
		paint.setColor(pointerDown ? 0xff666666 : 0xff444444);
		canvas.drawLine(arcSize, arcPainter.y, right, arcPainter.y, paint);
		// Draw the active-line covering the normal background
		paint.setColor(pointerDown ? Colors.darker(color, 220) : Colors.darker(color, 200));
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		canvas.drawLine(arcSize, arcPainter.y, arcPainter.x, arcPainter.y, paint);
		// Draw the value-indicator box
		line.setColor(color);
		line.setStrokeWidth(4);
		int border = (size/2);
		tmp.set(arcSize-border, arcPainter.y-border, arcPainter.x+border, arcPainter.y+border);
		canvas.drawRoundRect(tmp, size/2, size/2, line);
		// The text
		canvas.drawText(name + ": " + values[value], arcSize, arcPainter.y - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
		// Draw the points
		for (int i = 0; i <= maxValue; i++) {
			int x = left + ((right-left) * i / maxValue);
			if (points != null && points[i] != null) {
				// Pulls the last label left by half its text size so it stays inside the track's
				// end.
				if (i == maxValue)
					x -= pointsPaint.getTextSize() / 2f;
				canvas.drawText(points[i], x, arcPainter.y - (pointsPaint.descent() + pointsPaint.ascent()) / 2f, pointsPaint);
			} else {
				canvas.drawCircle(x, arcPainter.y, size/6, pointsPaint);
			}
		}
		// Draw arc-painter
		arcPainter.draw(canvas);
		// Requests the next frame at once, so the arc keeps being redrawn while the view is shown.
		invalidate();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = (int) event.getX();
			dragging = false;
			pointerDown = true;
		} else if (event.getAction() != MotionEvent.ACTION_CANCEL && Math.abs(downX-event.getX()) > slop) {
			if (event.getX() > left*2/3)
				attemptClaimDrag();
			dragging = true;
		}
		if (event.getX() > left*2/3 && (event.getAction() == MotionEvent.ACTION_UP || dragging)) {
			// Example: x 500, left 280, right 970, maxValue 4 gives round(220*4/690) = round(1.28)
			// = 1, clamped to 0..maxValue.
			int newValue = Math.max(0, Math.min(maxValue, Math.round((event.getX()-left)*maxValue/(right-left))));
			if (newValue != value) {
				value = newValue;
				updated();
			}
		}
		// A release in the name area with no drag counts as a tap on the name.
		if (event.getAction() == MotionEvent.ACTION_UP && !dragging && event.getX() < left*2/3)
			onClickName();
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
			pointerDown = false;
		return true;
	}
	
	private void attemptClaimDrag() {
	    ViewParent p = getParent();
	    if (p != null)
	        p.requestDisallowInterceptTouchEvent(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(size*3/2, MeasureSpec.EXACTLY));
	}
	public int getValue() {
		return value;
	}
	/**
	 * Does not call updated(); only touch changes notify.
	 */
	public void setValue(int val) {
		value = val;
	}
	public void setHelp(String string) {
		this.help = string;
	}

	/**
	 * Empty hook that runs after each touch-driven change of value.
	 */
	public void updated() { }
	public void onClickName() {
		if (help != null) {
			new AlertDialog.Builder(getContext()).setTitle(name).setMessage(help).setPositiveButton("OK", null).show();
		}
	}
}
