/*
 * Base of all view builders: the constructor stores the context and calls createView at once, so
 * the view exists from the moment of construction. Setters forward to that view and return this
 * cast to B, which suits chaining when each subclass names itself as B. addTo and addToFilled end
 * the chain by attaching the view to a parent and returning the view instead of the builder.
 */
package de.pelretia.util.gui.builder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

abstract public class AbstractViewBuilder <V extends View, B extends AbstractViewBuilder<?, ?>> {
	
	protected final Context context;
	protected final V view;

	public AbstractViewBuilder(Context context) {
		this.context = context;
		// createView runs inside the superclass constructor, before the subclass's fields are
		// initialised, so implementations may only use context.
		view = createView();
	}

	abstract protected V createView();
	
	public V getView() {
		return view;
	}
	
	/**
	 * A view can have only one parent: calling this twice, or after the view was added elsewhere,
	 * makes addView throw IllegalStateException.
	 */
	public V addTo(ViewGroup parent) {
		parent.addView(view);
		return view;
	}
	
	/**
	 * Replaces any params set with setLayoutParams; for example filledWidth true and filledHeight
	 * false give width FILL_PARENT and height WRAP_CONTENT.
	 */
	public V addToFilled(ViewGroup parent, boolean filledWidth, boolean filledHeight) {
		parent.addView(view, new ViewGroup.LayoutParams(
				filledWidth ? ViewGroup.LayoutParams.FILL_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
				filledHeight ? ViewGroup.LayoutParams.FILL_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
		return view;
	}

	public B setOnClickListener(View.OnClickListener l) {
		view.setOnClickListener(l);
		// Unchecked cast, correct only when B is the concrete builder class itself; a different B
		// fails with ClassCastException where the caller uses the result.
		return (B) this;
	}
	
	public B setOnFocusChangeListener(View.OnFocusChangeListener l) {
		view.setOnFocusChangeListener(l);
		return (B) this;
	}
	
	public B setOnLongClickListener(View.OnLongClickListener l) {
		view.setOnLongClickListener(l);
		return (B) this;
	}
	
	public B setOnCreateContextMenuListener(View.OnCreateContextMenuListener l) {
		view.setOnCreateContextMenuListener(l);
		return (B) this;
	}
	
	public B setOnKeyListener(View.OnKeyListener l) {
		view.setOnKeyListener(l);
		return (B) this;
	}
	
	public B setOnTouchListener(View.OnTouchListener l) {
		view.setOnTouchListener(l);
		return (B) this;
	}
	
	/**
	 * The lint check for newer-API calls is silenced here, so callers must make sure the device
	 * supports drag listeners.
	 */
	@SuppressLint("NewApi")
	public B setOnDragListener(View.OnDragListener l) {
		view.setOnDragListener(l);
		return (B) this;
	}
	
	public B setKeepScreenOn(boolean keepScreenOn) {
		view.setKeepScreenOn(keepScreenOn);
		return (B) this;
	}
	
	public B setVisibility(int visibility) {
		view.setVisibility(visibility);
		return (B) this;
	}
	
	public B setEnabled(boolean enabled){
		view.setEnabled(enabled);
		return (B) this;
	}
	
	public B setFocusable(boolean focusable) {
		view.setFocusable(focusable);
		return (B) this;
	}

	public B setFocusableInTouchMode(boolean focusableInTouchMode) {
		view.setFocusableInTouchMode(focusableInTouchMode);
		return (B) this;
	}
	
	public B setClickable(boolean clickable) {
		view.setClickable(clickable);
		return (B) this;
	}
	
	public B setLongClickable(boolean longClickable) {
		view.setLongClickable(longClickable);
		return (B) this;
	}
	
	/**
	 * Plain addTo keeps these params when the parent adds the view, but addToFilled replaces them.
	 */
	public B setLayoutParams(ViewGroup.LayoutParams params) {
		view.setLayoutParams(params);
		return (B) this;
	}

	public B setBackgroundColor(int color) {
		view.setBackgroundColor(color);
		return (B) this;
	}
	
	public B setBackgroundDrawable(Drawable d) {
		view.setBackgroundDrawable(d);
		return (B) this;
	}

	public B setPadding(int left, int top, int right, int bottom){
		view.setPadding(left, top, right, bottom);
		return (B) this;
	}

	public B setSelected(boolean selected){
		view.setSelected(selected);
		return (B) this;
	}

	public B setId(int id){
		view.setId(id);
		return (B) this;
	}
}
