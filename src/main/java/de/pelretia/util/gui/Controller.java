/*
 * Routes Android touch events to interactables. A pointer down hit-tests the layers from last to
 * first and records the target per pointer id, and later up, cancel and move events go to that
 * recorded target. takePointer can move a pointer to another target, and key codes are kept as
 * pressed flags.
 */
package de.pelretia.util.gui;

import android.graphics.Matrix;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;

public class Controller {
	
	/**
	 * Replaced by the system touch slop on the first touch event of any controller, since INITED
	 * is static.
	 */
	public static int TOUCH_SLOPE = 10;
	public static boolean INITED=false;
	
	
	public static class ScaleablePoint {
		public float x,y,sx,sy;
		protected static final float[] tmpPoints = new float[2];
		
		public ScaleablePoint(float x, float y) {
			this.x = x;
			this.sx = x;
			this.y = y;
			this.sy = y;
		}
		
		public void scale(Matrix matrix) {
			tmpPoints[0] = x;
			tmpPoints[1] = y;
			matrix.mapPoints(tmpPoints);
			
			sx = tmpPoints[0];
			sy = tmpPoints[1];
		}
	}
	
	public void init(View view) {
		if (!INITED) {
			ViewConfiguration vc = ViewConfiguration.get(view.getContext());
			TOUCH_SLOPE = vc.getScaledTouchSlop();
			INITED = true;
		}
	}
	
	public boolean multiTouch = true;
	
	public Controller(int layersCount) {
		layers = new Interactable[layersCount];
		for (int i = 0; i < layersCount; i++) {
			layers[i] = new InteractableLayer();
		}
	}
	
	public final Interactable[] downs = new Interactable[255];
	
	public boolean onTouchEvent(View view, MotionEvent event) {
		init(view);
		boolean r = true;
		int ea = event.getAction()&MotionEvent.ACTION_MASK;
		int pId = event.getPointerId(event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		// With multiTouch off, events whose action pointer is not id 0 are ignored and reported as
		// handled.
		if (multiTouch || pId == 0) {
			if ( ea == MotionEvent.ACTION_DOWN || ea == MotionEvent.ACTION_POINTER_DOWN) {
				downs[pId] = null;
				for (int i = 0; i < event.getPointerCount(); i++) {
					if (event.getPointerId(i) == pId) {
						downs[pId] = getInteractable(new ScaleablePoint(event.getX(i), event.getY(i)));
					}
				}
				// If no target was hit, the down falls through and true is returned.
				if (downs[pId] != null) return downs[pId].onTouchEvent(view, event);
			}
			if ((ea == MotionEvent.ACTION_UP || ea == MotionEvent.ACTION_POINTER_UP  || ea == MotionEvent.ACTION_CANCEL) && downs[pId] != null) {
				r = downs[pId].onTouchEvent(view, event);
			} else
			if (ea == MotionEvent.ACTION_MOVE) {
				ArrayList<Interactable> sents = new ArrayList<Interactable>();
				r = false;
				// Each distinct target gets the move once, even if it holds several pointers; the
				// result is true if any target handled it.
				for (int i = 0; i < event.getPointerCount(); i++) {
					Interactable down = downs[event.getPointerId(i)];
					if (down != null && ! sents.contains(down)) {
						sents.add(down);
						r |= down.onTouchEvent(view, event);
					}
				}
			}
		}
		return r;
	}
	
	/**
	 * Hands a live pointer to another target: the old one sees it cancelled, and the new one
	 * receives the same Pointer, keeping its down position and drag state.
	 */
	public void takePointer(View view, int pointerId, Interactable interactable) {
		Interactable old = this.downs[pointerId];
		if (old != null && old != interactable) {
			Interactable.Pointer pointer = old.getPointerDown(pointerId);
			if (pointer != null) {
				old.pointerUp(view, pointer, true);
				downs[pointerId] = interactable;
				interactable.pointerDown(view, pointer);
			}
		}
	}
	
	public final Interactable[] layers;
	
	public Interactable getInteractable(ScaleablePoint point) {
		for (int i = layers.length - 1; i >= 0; i--) {
			Interactable layer = this.layers[i];
			Interactable result = layer.getInteractable(point);
			if (result != null) {
				// The hit is asked again, so a layer returned by a layer resolves one level
				// further.
				return result.getInteractable(point);
			}
		}
		return null;
	}
	
	public final boolean[] pressedKeys = new boolean[255];
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only codes 1 to 254 are tracked; both handlers return false so the event is not
		// consumed.
		if (keyCode > 0 && keyCode < pressedKeys.length) pressedKeys[keyCode] = true;
		return false;
	}
	
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode > 0 && keyCode < pressedKeys.length) pressedKeys[keyCode] = false;
		return false;
	}
}
