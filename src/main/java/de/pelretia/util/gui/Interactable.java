/*
 * Base class for touchable screen regions. It keeps a bounding rectangle, tracks every pointer
 * that went down on it and turns raw touch events into hook calls for down, up, move, press,
 * click, drag and long press. Controller decides which interactable receives an event, while this
 * class owns the Pointer records and one long-press timer thread per pointer. Subclasses override
 * the empty hooks and may override containsPoint to refine hit-testing.
 */
package de.pelretia.util.gui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import de.pelretia.util.gui.Controller.ScaleablePoint;

import java.util.ArrayList;

public class Interactable {
	/**
	 * Defaults equal setPosition(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE), whose centre is
	 * 0x3FFFFFFF, so an unpositioned instance accepts any point with positive coordinates.
	 */
	public int x = 0, y = 0, cx = 0x3FFFFFFF, cy = 0x3FFFFFFF, width = Integer.MAX_VALUE, height = Integer.MAX_VALUE;
	/**
	 * pressing is true while the pointer in presssingID stays inside the rectangle; the newest
	 * pointer down takes it over.
	 */
	public boolean pressing;
	public int presssingID;
	
	public void setPosition(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		cx = width/2+x;
		cy = height/2+y;
	}
	
	public void setPosition(Path leftPath, Matrix matrix) {
		Path p = new Path();
		RectF r = new RectF();
		leftPath.transform(matrix, p);
		// Bounds are those of the transformed path, rounded to whole pixels.
		p.computeBounds(r, true);
		setPosition(Math.round(r.left), Math.round(r.top), Math.round(r.width()), Math.round(r.height()));
	}
	
	public void setPosition(RectF rect, Matrix matrix) {
		RectF r = new RectF();
		matrix.mapRect(r, rect);
		setPosition(Math.round(r.left), Math.round(r.top), Math.round(r.width()), Math.round(r.height()));
	}
	
	public boolean inRect(ScaleablePoint point) {
		// Strict comparisons exclude the edges, and the raw x and y are tested, not the mapped sx
		// and sy.
		return point.x > x && point.y > y  && point.x < x+width && point.y < y+height;
	}

	/**
	 * @return how well the point and interactable match, 0 means perfectly, Integer.MAX_VALUE means it will not be interactable any more
	 */
	public int containsPoint(ScaleablePoint point) {
		return 0;
	}

	public Interactable getInteractable(ScaleablePoint point) {
		return inRect(point) && containsPoint(point) < Integer.MAX_VALUE ? this : null;
	}

	/**
	 * Tracks one pointer: x and y are current, oldX and oldY are from the previous move, downX and
	 * downY are the start, and dragDst is the largest distance from the start so far.
	 */
	public static final class Pointer extends ScaleablePoint {
		public final int id;
		public float downX;
		public float downY;
		public float oldX;
		public float oldY;
		public long downTime;
		public boolean drag;
		public float dragDst;
		public LongPressedThread longPressThread;
		public boolean canceled;
		public Object data;
		
		public Pointer(int id, float x, float y, long time) {
			super(x, y);
			this.id = id;
			this.downTime = time;
			this.oldX = x;
			this.downX = x;
			this.oldY = y;
			this.downY = y;
		}
		
		public long getPressingTime(MotionEvent event) {
			return event.getEventTime() - downTime;
		}
	}
	
	public final ArrayList<Pointer> pointersDowns = new ArrayList<Pointer>();
	
	public Pointer getPointerDown(MotionEvent event) {
		return getPointerDown(event.getPointerId(event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT));
	}
	
	public Pointer getPointerDown(int id) {
		for (Pointer p: pointersDowns) {
			if (p.id == id) return p;
		}
		return null;
	}
	
	
	
	public boolean onTouchEvent(View view, MotionEvent event) {
		int ea = event.getAction()&MotionEvent.ACTION_MASK;
		int pId = event.getPointerId(event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		if ( ea == MotionEvent.ACTION_DOWN || ea == MotionEvent.ACTION_POINTER_DOWN) {
			Pointer pointer = null;
			for (int i = 0; i < event.getPointerCount(); i++) {
				if (event.getPointerId(i) == pId) pointer = new Pointer(pId, event.getX(i), event.getY(i), event.getEventTime());
			}
			if (pointer != null) pointerDown(view, pointer);
		}
		if (ea == MotionEvent.ACTION_UP || ea == MotionEvent.ACTION_POINTER_UP  || ea == MotionEvent.ACTION_CANCEL) {
			Pointer pointer = getPointerDown(pId);
			if (pointer != null) pointerUp(view, pointer, ea == MotionEvent.ACTION_CANCEL);
		}
		if (ea == MotionEvent.ACTION_MOVE) {
			for (int i = 0; i < event.getPointerCount(); i++) {
				Pointer pointer = getPointerDown(event.getPointerId(i));
				if (pointer != null) {
					if (event.getX(i) != pointer.x || event.getY(i) != pointer.y) {
						pointer.oldX = pointer.x;
						pointer.oldY = pointer.y;
						pointer.x = event.getX(i);
						pointer.y = event.getY(i);
						// Because dragDst only grows, a pointer stays dragging once past the
						// slope; moving from (0,0) to (6,8) gives 10, which meets the default
						// slope of 10 and calls onDragStarted, then onDrag.
						pointer.dragDst = (float) Math.max(pointer.dragDst, Math.hypot(pointer.x - pointer.downX, pointer.y - pointer.downY));
						if (pointer.dragDst >= Controller.TOUCH_SLOPE) {
							if (!pointer.drag) {
								pointer.drag = true;
								onDragStarted(view, pointer);
							}
							onDrag(view, pointer);
						}
						onTouchMove(view, pointer);
					}
					if (presssingID == pointer.id) {
						pressing = inRect(pointer);
						// Leaving the rectangle stops the long-press timer for good, even if the
						// pointer comes back.
						if (!pressing) pointer.longPressThread.stop = true;
					}
				}
			}
		}
		return true;
	}
	
	public void pointerDown(View view, Pointer pointer) {
		pointersDowns.add(pointer);
		pressing = true;
		presssingID = pointer.id;
		onTouchDown(view, pointer);
		// Each pointer gets its own long-press timer, started after onTouchDown.
		pointer.longPressThread = new LongPressedThread(pointer, view);
		pointer.longPressThread.start();
	}
	
	public void pointerUp(View view, Pointer pointer, boolean canceled) {
		pointer.canceled = canceled;
		pointer.longPressThread.stop = true;
		onTouchUp(view, pointer);
		// onPressed needs the release to come from the pressing pointer inside the rectangle with
		// no consumed long press; onClicked depends only on whether the pointer dragged.
		if (pressing && presssingID == pointer.id) {
			onPressed(view, pointer);
		}
		if (!pointer.drag) {
			onClicked(view, pointer);
		} else {
			onDragEnded(view, pointer);
		}
		if (presssingID == pointer.id) pressing = false;
		pointersDowns.remove(pointer);	
	}
	
	private final class LongPressedThread extends Thread {
		public boolean stop;
		Pointer pointer;
		View view;
		public LongPressedThread(Pointer pointer, View view) {
			this.pointer = pointer;
			this.view = view;
		}
		@Override
		public void run() {
			long start = System.nanoTime();
			// Polls every 10 ms for up to 0.5 s, so a stop request ends the wait early.
			while (!stop && System.nanoTime() - start < 500000000) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {}
			}
			((Activity)view.getContext()).runOnUiThread(new Runnable() {
				public void run() {
					// The hook runs on the UI thread, which needs the view's context to be an
					// Activity, and only if the pointer is still pressing, not dragging and not
					// stopped.
					if (!stop && presssingID == pointer.id && !pointer.drag ) {
						if (onLongPressed(view, pointer)) {
							if (vibrateOnLongTouch) {
								Vibrator v = (Vibrator) view.getContext().getSystemService(Context.VIBRATOR_SERVICE);
								v.vibrate(50L);
							}
							// Clearing the press keeps the later release from also firing
							// onPressed.
							presssingID = -1;
							pressing = false;
						}
					}
				}
			});
		}
	}
	
	protected static boolean vibrateOnLongTouch = false;

	public void onTouchDown(View view, Pointer pointer) {
		
	}
	
	public void onTouchUp(View view, Pointer pointer) {
		
	}
	
	public void onTouchMove(View view, Pointer pointer) {
		
	}
	
	public void onPressed(View view, Pointer pointer) {
		
	}
	
	/**
	 * Returning true marks the long press as consumed; the default false leaves the press active.
	 */
	public boolean onLongPressed(View view, Pointer pointer) {
		return false;
	}
	
	public void onClicked(View view, Pointer pointer) {
		
	}

	public void onDragStarted(View view, Pointer pointer) {
		
	}
	
	public void onDrag(View view, Pointer pointer) {
		
	}
	
	public void onDragEnded(View view, Pointer pointer) {
		
	}
}
