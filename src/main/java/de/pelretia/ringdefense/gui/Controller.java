/*
 * Routes multi-touch events to Interactable targets held in a stack of layers, searched from the
 * last layer to the first. On a pointer going down, the target under that pointer is found and
 * remembered in downs by pointer id; later up and move events for that id go to the same target,
 * even if the pointer has left it. Key events are accepted and ignored by default.
 */
package de.pelretia.ringdefense.gui;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Controller for a view.
 * Delegates touch events and provide a way to handle key events.
 * For touch-events asks its layers to get the right one for each event.
 *
 */
public class Controller {
	/**
	 * Target per pointer id; an entry is only replaced on that id's next down.
	 */
	public final Interactable[] downs = new Interactable[255];
	public final Interactable[] layers;
	
	public Controller(int layers) {
		this.layers = new Interactable[layers];
		for (int i = 0; i < layers; i++)
			this.layers[i] = new InteractableLayer();
	}
	
	public boolean onTouchEvent(View gameView, MotionEvent event) {
		boolean r = true;

		int ea = event.getAction() & MotionEvent.ACTION_MASK;
		// Shifting the action gives the index of the pointer that went up or down, which is then
		// turned into its id.
		int pId = event.getPointerId(event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT);
		if (ea == MotionEvent.ACTION_DOWN || ea == MotionEvent.ACTION_POINTER_DOWN) {
			downs[pId] = null;
			for (int i = 0; i < event.getPointerCount(); i++) {
				if (event.getPointerId(i) == pId)
					downs[pId] = getInteractable((int)event.getX(i), (int)event.getY(i));
			}
			if (downs[pId] != null)
				return downs[pId].onTouchEvent(gameView, event);
		} else
		if (ea == MotionEvent.ACTION_UP || ea == MotionEvent.ACTION_POINTER_UP) {
			if (downs[pId] != null)
				return downs[pId].onTouchEvent(gameView, event);
		} else
		if (ea == MotionEvent.ACTION_MOVE) {
			ArrayList<Interactable> sents = new ArrayList<Interactable>();
			r = false;
			for (int i = 0; i < event.getPointerCount(); i++) {
				Interactable ia = downs[event.getPointerId(i)];
				// A target holding several pointers still gets each move event once; the result is
				// true if any target returns true, and false if none is held.
				if (ia != null && !sents.contains(ia)) {
					sents.add(ia);
					r |= ia.onTouchEvent(gameView, event);
				}
			}
			return r;
		}
		// Actions not handled above, such as cancel, are consumed without being forwarded.
		return r;
	}
	
	public boolean onKeyDown(GameView gameView, int keyCode, KeyEvent event) { return true; }
	public boolean onKeyUp(GameView gameView, int keyCode, KeyEvent event) { return true; }
	
	public Interactable getInteractable(int x, int y) {
		// Searched from the last layer down, so later layers take touches before earlier ones.
		for (int i = layers.length-1; i >= 0; i--) {
			Interactable l = layers[i];
			Interactable ia = l.getInteractable(x, y);
			if (ia != null)
				return ia;
		}

		return null;
	}
}
