/*
 * Draws one ArcPainter in a square view just large enough for its radius, redrawing continuously.
 * With clearClip set, the clip is widened so the arc may paint outside the view's bounds.
 */
package de.pelretia.ringdefense.gui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Region;
import android.view.View;

import de.pelretia.ringdefense.painter.ArcPainter;

/**
 * Shows a single arc centered
 *
 */
@SuppressLint("ViewConstructor")
public class ArcView extends View {
	private final ArcPainter arc;
	public boolean clearClip;

	public ArcView(Context context, ArcPainter arc) {
		super(context);
		this.arc = arc;
		// Placing the centre at r+1 keeps the arc inside the (2r+2)-wide square that onMeasure
		// requests.
		arc.x = arc.r + 1;
		arc.y = arc.r + 1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (clearClip) {
			canvas.save(Canvas.CLIP_SAVE_FLAG);
			// Replaces the view's clip with a huge rectangle, so drawing is not cut at the view's
			// edges.
			canvas.clipRect(-1000000f, -1000000f, 1000000f, 1000000f, Region.Op.REPLACE);
			arc.draw(canvas);
			canvas.restore();
		} else {
			arc.draw(canvas);
		}
		invalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = MeasureSpec.makeMeasureSpec((int) (arc.r*2+2), MeasureSpec.EXACTLY);
		super.onMeasure(size, size);
	}
}
