/*
 * Turns pointer drags into panning and pinch zooming of a view's Matrix, then clamps the
 * translation so the content cannot leave the view. onDrag edits the matrix returned by getMatrix,
 * which by default is the GameView canvas matrix, and sets scrolling. onTouchUp clears scrolling
 * and calls onScrollEnd. Content size comes from getWidth and getHeight, in units the matrix
 * scales. View size comes from getViewWidth and getViewHeight, and the allowed slack from
 * getBorder. Subclasses can override these hooks to reuse the logic.
 */
package de.pelretia.ringdefense.gui;

import android.graphics.Matrix;
import android.view.View;

public class ScrollInteractable extends Interactable {
	public boolean scrolling;
	
	@Override
	public void onDrag(View v, Pointer pointer) {
		int w = getViewWidth(v);
		int h = getViewHeight(v);
		
		Matrix m = getMatrix(v);
		
		scrolling = true;
		
		if (pointersDowns.size() > 1) {
			Pointer p1 = pointersDowns.get(0);
			Pointer p2 = pointersDowns.get(1);
			p2.drag = true;
			p1.drag = true;
			
			// The zoom factor is the ratio of the new to the old distance between the two fingers;
			// for example, fingers 100 apart moving to 120 give 1.2.
			float oLen = (float) Math.hypot(p1.oldX - p2.oldX, p1.oldY - p2.oldY);
			float nLen = (float) Math.hypot(p1.x - p2.x, p1.y - p2.y);
			
			float dx = p1.x - p1.oldX + p2.x - p2.oldX;
			float dy = p1.y - p1.oldY + p2.y - p2.oldY;
			
			float factor = nLen / oLen;
			
			// don't overzoom
			float r = m.mapRadius(1);
			// r is the current size of one unit on screen, and the factor is limited so the new
			// scale stays between 5 and a third of the shorter view side; for example, r=100 and a
			// 600x600 view give a factor between 0.05 and 2.
			factor = Math.max(5 / r, Math.min(Math.min(w, h) / 3f / r, factor));
			
			// Scaling around the midpoint of the two fingers keeps that point fixed on screen.
			m.postScale(factor, factor, (p1.x + p2.x) / 2, (p1.y + p2.y) / 2);
			m.postTranslate(dx / 4, dy / 4);
			
		} else if (pointersDowns.size() == 1) {
			m.postTranslate(pointer.x - pointer.oldX, pointer.y - pointer.oldY);
		}
		
		// make sure we don't lose the whole world
		float[] values = new float[9];
		m.getValues(values);
		float mx = values[Matrix.MTRANS_X];
		float my = values[Matrix.MTRANS_Y];
		
		float sX = values[Matrix.MSCALE_X] * getWidth();
		float sY = values[Matrix.MSCALE_Y] * getHeight();
		
		int bw = getBorder();
		
		// Content narrower than the view stays inside it, plus the border; wider content must keep
		// covering it. For example, w=600, sX=400 and bw=0 clamp mx to 0..200.
		if (sX < w)
			mx = Math.max(-bw, Math.min(w - sX + bw, mx));
		else
			mx = Math.min(bw, Math.max(w - sX - bw, mx));
		
		if (sY < h)
			my = Math.max(-bw, Math.min(h - sY + bw, my));
		else
			my = Math.min(bw, Math.max(h - sY - bw, my));
		
		values[Matrix.MTRANS_X] = mx;
		values[Matrix.MTRANS_Y] = my;
		
		m.setValues(values);
	}
	
	/**
	 * With the default 0, content may not move past the view edges at all.
	 */
	public int getBorder() {
		return 0;
	}

	public Matrix getMatrix(View v) {
		return ((GameView) v).canvas.matrix;
	}
	
	public float getWidth() {
		return 1;
	}

	public float getHeight() {
		return 1;
	}

	public int getViewWidth(View v) {
		return v.getWidth();
	}

	public int getViewHeight(View v) {
		return v.getHeight();
	}

	@Override
	public void onTouchUp(View v, Pointer pointer) {
		// The scroll ends only when exactly one pointer is listed as down and a drag has set
		// scrolling.
		if (pointersDowns.size() == 1 && scrolling) {
			scrolling = false;
			onScrollEnd();
		}
	}
	
	public void onScrollEnd() {
		// default implementation empty
	}

	public void center(View v) {
		Matrix m = getMatrix(v);
		int w = getViewWidth(v);
		int h = getViewHeight(v);
		float[] values = new float[9];
		m.getValues(values);
		float sX = values[Matrix.MSCALE_X] * getWidth();
		float sY = values[Matrix.MSCALE_Y] * getHeight();
		// Equal margins on both sides: with w=600 and sX=400, the translation becomes 100.
		values[Matrix.MTRANS_X] = (w - sX) / 2;
		values[Matrix.MTRANS_Y] = (h - sY) / 2;
		m.setValues(values);
	}
}
