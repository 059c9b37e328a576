/*
 * Runs a step-by-step tutorial overlay. Each draw picks the current Lection from lections, moves
 * pos forward or back as the lections report next or back, and lets the lection draw its animated
 * hint and set the shared point and rect. It then draws the lection's text in a bubble. Plain
 * lections set point.x to Integer.MAX_VALUE, so their bubble sits centred at the top. Lections
 * with a target get a bubble above or below rect, kept inside the borders, with a tail to point.
 * The paints are static and shared by every Tutor.
 */
package de.pelretia.ringdefense.painter;

import static de.pelretia.ringdefense.painter.PainterHelper.createPaint;
import static de.pelretia.ringdefense.painter.PainterHelper.createTextPaint;
import static de.pelretia.ringdefense.painter.PainterHelper.smallBtnSize;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import android.graphics.Point;

import java.util.ArrayList;

public class Tutor {	
	private static final Paint textPaint = createTextPaint(true, Color.BLACK, Style.FILL, Align.CENTER, 10);
	private static final Paint strokePaint = createPaint(true, Color.WHITE, Style.STROKE, 1.5f);
	private static final Paint fillPaint = createPaint(true, 0xaaffffff, Style.FILL);
	private static final Paint dashedLinePaint = createPaint(true, Color.WHITE, Style.STROKE, 1.5f);
	
	public ArrayList<Lection> lections = new ArrayList<Lection>();
	/**
	 * -1 means not started, and the first draw sets it to 0 and calls init on the first lection; a
	 * value at or past the list size makes draw do nothing.
	 */
	public int pos = -1;
	public int borderLeft = 50;
	public int borderRight = 50;
	public int borderTop = 50;
	public int borderBottom = 50;
	/**
	 * True when rect's centre lies in the lower half of the canvas, which puts the bubble above
	 * rect.
	 */
	private boolean top;
	private Rect rect = new Rect();
	private RectF txtRect = new RectF();
	private Point point = new Point();
	private Path txtPath = new Path();
	int radius = 10;
	private final Rect tmpRect = new Rect();
	
	public Tutor() {
		// Sets the dash on the static paint, 10 pixels on and 10 off, so it affects every Tutor.
		dashedLinePaint.setPathEffect(new DashPathEffect(new float[] { 10, 10 }, 0));
	}
	
	public void draw(ZCanvas canvas) {
		if(lections.size() == 0 || pos >= lections.size())
			return;
		if(pos == -1) {
			pos = 0;
			if(!lections.isEmpty())
				lections.get(0).init();
		}
		
		Lection lection = lections.get(pos);
		// Moving forward calls init on each newly reached lection, so a TimedLection's clock
		// starts when it becomes current; stepping back below does not call init.
		while(lection.next()) {
			pos ++;
			if(pos >= lections.size())
				return;
			lection = lections.get(pos);
			lection.init();
		}
		while(lection.back() && pos > 0) {
			pos --;
			lection = lections.get(pos);
		}
		
		lection.draw(this, canvas);
		
		// A blank text splits into one empty line, so that case is skipped as well.
		if(lection.text == null || lection.text.length == 0 || (lection.text.length == 1 && lection.text[0].length() == 0))
			return;
		
		// Text size starts at smallBtnSize and drops by one until a line fits between the side
		// borders; the reduced size carries over to later lines, so all lines share the smallest
		// size reached.
		int tph = smallBtnSize;
		textPaint.setTextSize(tph);
		// Minimum width gives the tail room, since its curves need radius*3 on each side of the
		// tail's centre.
		int txtW = radius*4;
		for(String line : lection.text) {
			textPaint.getTextBounds(line, 0, line.length(), tmpRect);
			while(tmpRect.right > canvas.w-borderLeft-borderRight) {
				textPaint.setTextSize(--tph);
				textPaint.getTextBounds(line, 0, line.length(), tmpRect);
			}
			if(tmpRect.right > txtW)
				txtW = tmpRect.right;
		}
		// Example: three lines at size 20 give 60, and the box adds radius above and below for a
		// height of 80.
		int txtH = tph * lection.text.length;
		top = (rect.top + rect.bottom)/2 > canvas.h/2;
		if(point.x == Integer.MAX_VALUE) {
			int txtX = canvas.w/2;
			txtRect.set(txtX - txtW/2 - radius, borderTop, txtX + txtW/2 + radius, borderTop + txtH + radius + radius);
			canvas.c.drawRoundRect(txtRect, radius, radius, fillPaint);
			canvas.c.drawRoundRect(txtRect, radius, radius, strokePaint);
		}
		else { 
			int txtX = (rect.left + rect.right)/2;
			if(top)
				txtRect.set(txtX - txtW/2 - radius, rect.top - txtH - radius - radius, txtX + txtW/2 + radius, rect.top);
			else
				txtRect.set(txtX - txtW/2 - radius, rect.bottom, txtX + txtW/2 + radius, rect.bottom + txtH + radius + radius);
			checkTxtRect(canvas.w, canvas.h);
			createTxtShape();
			canvas.c.drawPath(txtPath, fillPaint);
			canvas.c.drawPath(txtPath, strokePaint);
		}

		int y = (int) (txtRect.top + tph*0.9f + 10);
		for(String line : lection.text) {
			canvas.c.drawText(line, (txtRect.left + txtRect.right)/2, y, textPaint);
			y += tph;
		}
	}

	/**
	 * Moves txtRect without resizing it until it lies inside the borders; later checks win, so a
	 * box wider than the space ends flush with the right border.
	 */
	private void checkTxtRect(int width, int height) {
		if(txtRect.left < borderLeft) {
			txtRect.right += borderLeft - txtRect.left;
			txtRect.left = borderLeft;
		}
		if(txtRect.right > width-borderRight) {
			txtRect.left += width-borderRight - txtRect.right;
			txtRect.right = width-borderRight;
		}
		if(txtRect.top < borderTop) {
			txtRect.bottom += borderTop - txtRect.top;
			txtRect.top = borderTop;
		}
		if(txtRect.bottom > height-borderBottom) {
			txtRect.top += height-borderBottom - txtRect.bottom;
			txtRect.bottom = height-borderBottom;
		}
	}

	/**
	 * Draws six spokes 60 degrees apart, turned by alpha radians, each from radius r1 to r2 around
	 * (cx, cy); sin gives x and cos gives y, so angle 0 points down.
	 */
	private static void drawStar(Canvas canvas, float cx, float cy, float r1, float r2, float alpha) {
		float x1, y1, x2, y2, s, c;
		for(int i=0; i<360; i+=60) {
			float a = i*3.14159f/180 + alpha;
			s = (float) Math.sin(a);
			c = (float) Math.cos(a);
			x1 = (int) (s*r1 + cx);
			y1 = (int) (c*r1 + cy);
			x2 = (int) (s*r2 + cx);
			y2 = (int) (c*r2 + cy);
			canvas.drawLine(x1, y1, x2, y2, strokePaint);
		}
	}

	public void createTxtShape() {
		// Tail centre is point.x clamped to stay radius*3 from each side. Example: left 100, right
		// 300, radius 10 and point.x 50 give 130.
		float mx = Math.min(Math.max(point.x, txtRect.left + radius*3), txtRect.right - radius*3);
		txtPath.reset();
		txtPath.moveTo(txtRect.left + radius, txtRect.top + 0);
		// The tail joins the top edge when the target is above the box and the bottom edge when it
		// is below; a target level with the box gets no tail.
		if(point.y < txtRect.top) {
			txtPath.lineTo(mx - radius*2, txtRect.top);
			txtPath.quadTo(mx, txtRect.top, point.x, point.y);
			txtPath.quadTo(mx, txtRect.top, radius*2 + mx, txtRect.top);
		}
		txtPath.lineTo(txtRect.right - radius, txtRect.top + 0);
		txtPath.quadTo(txtRect.right, txtRect.top, txtRect.right - 0, txtRect.top + radius);
		txtPath.lineTo(txtRect.right - 0, txtRect.bottom - radius);
		txtPath.quadTo(txtRect.right, txtRect.bottom, txtRect.right-radius, txtRect.bottom + 0);
		if(point.y > txtRect.bottom) {
			txtPath.lineTo(radius*2 + mx, txtRect.bottom);
			txtPath.quadTo(mx, txtRect.bottom, point.x, point.y);
			txtPath.quadTo(mx, txtRect.bottom, mx - radius*2, txtRect.bottom);
		}
		txtPath.lineTo(txtRect.left + radius, txtRect.bottom - 0);
		txtPath.quadTo(txtRect.left, txtRect.bottom, txtRect.left - 0, txtRect.bottom - radius);
		txtPath.lineTo(txtRect.left + 0, txtRect.top + radius);
		txtPath.quadTo(txtRect.left, txtRect.top, txtRect.left + radius, txtRect.top - 0);
	}

	public static class TutorPoint {
		public int x, y;
		public TutorPoint() { }
		public TutorPoint(int x, int y) { this.x = x; this.y = y; };
		public void update(ZCanvas canvas) { }
	}
	
	/**
	 * Holds a position in the space of canvas.matrix and maps it to screen pixels on each update,
	 * truncating to int.
	 */
	public static class TutorMatrixPoint extends TutorPoint {
		float mx, my;
		float[] tmpXY = new float[2];
		public TutorMatrixPoint(float mx, float my) {
			this.mx = mx;
			this.my = my;
		}
		@Override
		public void update(ZCanvas canvas) {
			tmpXY[0] = mx;
			tmpXY[1] = my;
			canvas.matrix.mapPoints(tmpXY);
			x = (int) tmpXY[0];
			y = (int) tmpXY[1];
		}
	}
	
	public static class Lection {
		/**
		 * Positive makes draw move on, negative makes it move back one lection, and zero stays.
		 */
		public int next = 0;
		protected final String[] text;
		public Lection(String text) {
			this.text = text.split("\n");
		}
		public void draw(Tutor tutor, ZCanvas canvas) {
			tutor.point.x = Integer.MAX_VALUE;
		}
		public boolean next() { return next > 0; }
		public boolean back() { return next < 0; }
		public void init() { };
	}

	public static class ClickLection extends Lection {
		public ClickLection(String text, TutorPoint tutorPoint) {
			super(text);
			this.tp = tutorPoint;
		}
		public TutorPoint tp;
		@Override
		public void draw(Tutor tutor, ZCanvas canvas) {
			// t runs 0 to 24 in 30 ms steps, so the cycle lasts 750 ms. The spokes span radius 20
			// to 25 at t 0 and shrink to 0 to 1 at t 24, while turning up to about 58 degrees.
			int t = (int) (System.currentTimeMillis()/30 % 25);
			float alpha = t*60*3.14159f/180 / 25;
			tp.update(canvas);
			drawStar(canvas.c, tp.x, tp.y, Math.max(20-t, 0), 25-t, alpha);
			tutor.point.x = tp.x;
			tutor.point.y = tp.y;
			tutor.rect.set(tp.x - 50, tp.y - 50, tp.x + 50, tp.y + 50);
		}
	}

	public static class TimedLection extends Lection {
		private final long millis;
		public long end;
		public TimedLection(String text, long millis) {
			super(text);
			this.millis = millis;
		}
		@Override
		public boolean next() { return System.currentTimeMillis() > end; }
		@Override
		public void init() { end = System.currentTimeMillis() + millis; }
	}
	
	public static class DragLection extends Lection {
		public DragLection(String text, TutorPoint tp1, TutorPoint tp2) {
			super(text);
			this.tp1 = tp1;
			this.tp2 = tp2;
		}
		public TutorPoint tp1;
		public TutorPoint tp2;
		@Override
		public void draw(Tutor tutor, ZCanvas canvas) {
			// t runs 0 to 99, a 3-second cycle. Below 25 a star shows at tp1; from 25 to 60 the
			// tail target slides to tp2 with a dashed line behind it, then holds there.
			int t = (int) (System.currentTimeMillis()/30 % 100);
			float alpha = t*60*3.14159f/180 / 25;
			tp1.update(canvas);
			tp2.update(canvas);
			if(t < 25) {
				drawStar(canvas.c, tp1.x, tp1.y, Math.max(20-t, 0), 25-t, alpha);
				tutor.point.x = tp1.x;
				tutor.point.y = tp1.y;
			}
			else {
				float dx = tp2.x - tp1.x;
				float dy = tp2.y - tp1.y;
				// Example: t 42 gives dt 17/35, about 0.49, so the target is roughly halfway.
				float dt = Math.min(1f, (t-25)/35f);
				tutor.point.x = (int) (tp1.x + dx*dt);
				tutor.point.y = (int) (tp1.y + dy*dt);
				canvas.c.drawLine(tp1.x, tp1.y, tutor.point.x, tutor.point.y, dashedLinePaint);
			}
			// Star at tp2 grows: at t 70 the spokes span 0 to 10, and at t 84 they span 14 to 24.
			if(t >= 60 && t < 85)
				drawStar(canvas.c, tp2.x, tp2.y, Math.max(t-70, 0), t-60, alpha);
			// Box covering 100-pixel squares around both points; the bubble is placed relative to
			// it.
			tutor.rect.set(Math.min(tp1.x - 50, tp2.x - 50), Math.min(tp1.y - 50, tp2.y - 50), 
					Math.max(tp1.x + 50, tp2.x + 50), Math.max(tp1.y + 50, tp2.y + 50));
		}
	}
}
