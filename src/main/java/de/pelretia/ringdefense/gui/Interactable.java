/*
 * Base for touchable screen regions, tracking each finger as a Pointer from down to up.
 * onTouchEvent turns raw MotionEvents into calls to overridable hooks: touch down, up and move, a
 * drag once a finger has moved at least 10 pixels, a press when the finger is released still
 * inside the bounds, a click when it never dragged, and a long press after 500 ms. Bounds come
 * from setPosition, either directly or from a Path or RectF mapped through a Matrix.
 * getInteractable combines the rectangle test with containsPoint, where Integer.MAX_VALUE means no
 * hit.
 */
package de.pelretia.ringdefense.gui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import de.pelretia.ringdefense.models.help.Help;

import java.util.ArrayList;

public class Interactable {
    /**
     * By default the bounds start at the origin and are as wide and tall as possible, so inRect
     * accepts any point with both coordinates above zero.
     */
    public int x = 0, y = 0, cx = (Integer.MAX_VALUE / 2), cy = (Integer.MAX_VALUE / 2), width = Integer.MAX_VALUE,
            height = Integer.MAX_VALUE;
    public Help help;
    public boolean pressing;
    public int presssingID;
    public final ArrayList<Pointer> pointersDowns = new ArrayList<Pointer>();

    public Interactable setHelp(Help help) {
        this.help = help;
        return this;
    }

    public void setPosition(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        // The center is derived from the rectangle; x=10 with width=20 gives cx=20.
        cx = x + width / 2;
        cy = y + height / 2;
    }

    /**
     * The path is mapped through the matrix into a copy, and its bounds are rounded to whole
     * pixels for the rectangle.
     */
    public void setPosition(Path leftPath, Matrix matrix) {
        Path p = new Path();
        RectF r = new RectF();
        leftPath.transform(matrix, p);
        p.computeBounds(r, true);
        setPosition(Math.round(r.left), Math.round(r.top), Math.round(r.width()), Math.round(r.height()));
    }

    public void setPosition(RectF rect, Matrix matrix) {
        RectF r = new RectF();
        matrix.mapRect(r, rect);
        setPosition(Math.round(r.left), Math.round(r.top), Math.round(r.width()), Math.round(r.height()));
    }

    /**
     * Edges are excluded; with x=10 and width=20, only x from 11 to 29 hits.
     */
    public boolean inRect(int x, int y) {
        return x > this.x && y > this.y && x < this.x + width && y < this.y + height;
    }

    /**
     * Lower means a closer hit and Integer.MAX_VALUE means a miss; the base class reports every
     * point inside the rectangle as a hit at distance 0.
     */
    public int containsPoint(int x, int y) {
        return 0;
    }

    public Interactable getInteractable(int x, int y) {
        return inRect(x, y) && containsPoint(x, y) < Integer.MAX_VALUE ? this : null;
    }

    /**
     * Positions of one finger: where it went down, its current and previous points, and dragDst,
     * the largest distance it has reached from the down point.
     */
    public static final class Pointer {
        public final int id;
        public float oldX, oldY;
        public float x, y;
        public float dragDst;
        public boolean drag;
        public float downX, downY;
        public long downTime;
        public LongPressedThread longPressThread;

        public Pointer(int id, float x, float y, long downTime) {
            this.id = id;
            this.downTime = downTime;
            oldX = this.x = this.downX = x;
            oldY = this.y = this.downY = y;
        }

        public long getPressingTime(MotionEvent event) {
            return event.getEventTime() - downTime;
        }
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        // Reads the pointer index from the action bits; for ACTION_DOWN and ACTION_MOVE that index
        // is 0.
        int pointerId = event.getPointerId(event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT);
        Pointer pointer;

        // downs
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
            pointer = null;
            // Only the pointer whose id matches the action gets a new Pointer; other fingers in
            // the event keep their existing state.
            for (int i = 0; i < event.getPointerCount(); i++) {
                if (event.getPointerId(i) == pointerId) {
                    pointer = new Pointer(pointerId, event.getX(i), event.getY(i), event.getEventTime());
                    // A pointer left over from a cancelled gesture gives way to the new one.
                    pointersDowns.remove(getPointerDown(pointerId));
                    pointersDowns.add(pointer);
                }
            }
            // The newest finger becomes the pressing one, and its long-press timer starts after
            // onTouchDown.
            if (pointer != null) {
                pressing = true;
                presssingID = pointerId;
                onTouchDown(view, getPointerDown(pointerId));
                pointer.longPressThread = new LongPressedThread(getPointerDown(pointerId), view);
                pointer.longPressThread.start();
            }
        }
        // ups
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
            pointer = getPointerDown(pointerId);
            if (pointer != null) {
                // The timer is stopped first so a long press cannot fire after the release.
                pointer.longPressThread.stop = true;
                onTouchUp(view, pointer);
                // onPressed fires only if this finger is still the pressing one and stayed inside
                // the bounds, and no consumed long press cleared the state.
                if (pressing && presssingID == pointerId)
                    onPressed(view, pointer);
                // A release without a drag is a click, whether or not it was also pressed.
                if (!pointer.drag)
                    onClicked(view, pointer);
                pressing = false;
                pointersDowns.remove(pointer);
            }
        }
        // moves
        if (action == MotionEvent.ACTION_MOVE) {
            for (int i = 0; i < event.getPointerCount(); i++) {
                pointer = getPointerDown(event.getPointerId(i));
                if (pointer != null) {
                    if (event.getX(i) != pointer.x || event.getY(i) != pointer.y) {
                        pointer.oldX = pointer.x;
                        pointer.oldY = pointer.y;
                        pointer.x = event.getX(i);
                        pointer.y = event.getY(i);
                        // dragDst keeps the maximum, so moving back toward the start does not undo
                        // a drag; a move of (6, 8) from the down point gives 10 and starts the
                        // drag.
                        pointer.dragDst =
                                (float) Math.max(pointer.dragDst,
                                        Math.hypot(pointer.x - pointer.downX, pointer.y - pointer.downY));
                        if (pointer.dragDst >= 10) { // is dragging
                            if (!pointer.drag) {
                                pointer.drag = true;
                                onDragStarted(view, pointer);
                            }
                            onDrag(view, pointer);
                        }
                        onTouchMove(view, pointer);
                    }
                    // Leaving the bounds with the pressing finger cancels the press and its
                    // pending long press.
                    if (presssingID == pointer.id) {
                        pressing = inRect((int) event.getX(i), (int) event.getY(i));
                        if (!pressing)
                            pointer.longPressThread.stop = true;
                    }
                }
            }
            return true;
        }
        return true;
    }

    public Pointer getPointerDown(MotionEvent event) {
        return getPointerDown(event.getPointerId(event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT));
    }

    public Pointer getPointerDown(int id) {
        for (Pointer p : pointersDowns)
            if (p.id == id)
                return p;
        return null;
    }

    /**
     * Polls every 10 ms for up to 500 ms, or until stop is set, then checks the outcome on the UI
     * thread.
     */
    private final class LongPressedThread extends Thread {
        Pointer pointer;
        View view;
        public boolean stop;

        public LongPressedThread(Pointer pointer, View view) {
            this.pointer = pointer;
            this.view = view;
        }

        public void run() {
            long start = System.nanoTime();
            while (!stop && System.nanoTime() - start < 500 * 1000 * 1000) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
            }
            ((Activity) view.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The long press fires only if it was not cancelled, the finger is still the
                    // pressing one and has not dragged.
                    if (!stop && presssingID == pointer.id && !pointer.drag)
                        if (onLongPressed(view, pointer)) {
                            ((Vibrator) view.getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
                            // A consumed long press vibrates for 50 ms and clears the press state,
                            // so releasing the finger no longer triggers onPressed.
                            presssingID = -1;
                            pressing = false;
                        }
                }
            });
        }
    }

    public void onTouchDown(View view, Pointer pointer) {
    }

    public void onTouchUp(View view, Pointer pointer) {
    }

    public void onTouchMove(View view, Pointer pointer) {
    }

    /** Called when clicked and not long pressed. */
    public void onPressed(View view, Pointer pointer) {
    }

    /** Called when long pressed. Return true if consumed. */
    public boolean onLongPressed(View view, Pointer pointer) {
        return false;
    }

    public void onClicked(View view, Pointer pointer) {
    }

    public void onDragStarted(View view, Pointer pointer) {

    }

    public void onDrag(View view, Pointer pointer) {

    }

    /**
     * Key events are consumed by default.
     */
    public boolean onKeyDown(GameView gameView, int keyCode, KeyEvent e) {
        return true;
    }

    public boolean onKeyUp(GameView gameView, int keyCode, KeyEvent e) {
        return true;
    }
}
