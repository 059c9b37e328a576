/*
 * Builds an ImageView, with setters for its image content and for size bounds. The max sizes
 * depend on adjustViewBounds.
 */
package de.pelretia.util.gui.builder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageViewBuilder extends AbstractViewBuilder<ImageView, ImageViewBuilder> {

	public ImageViewBuilder(Context context) {
		super(context);
	}

	@Override
	protected ImageView createView() {
		return new ImageView(context);
	}
	
	public ImageViewBuilder setImageBitmap(Bitmap bitmap) {
		view.setImageBitmap(bitmap);
		return this;
	}
	
	public ImageViewBuilder setImageDrawable(Drawable d) {
		view.setImageDrawable(d);
		return this;
	}
	
	/**
	 * The ImageView uses the maximum height and width only when adjustViewBounds is true, so pair
	 * these with setAdjustViewBounds(true).
	 */
	public ImageViewBuilder setMaxHeight(int m) {
		view.setMaxHeight(m);
		return this;
	}

	public ImageViewBuilder setMaxWidth(int m) {
		view.setMaxWidth(m);
		return this;
	}
	
	public ImageViewBuilder setAdjustViewBounds(boolean adjustViewBounds) {
		view.setAdjustViewBounds(adjustViewBounds);
		return this;
	}
	
}
