/*
 * A SurfaceView whose onDraw only fills the whole canvas with solid red.
 */
package de.pelretia.ringdefense.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.SurfaceView;

public class RingView extends SurfaceView {

	public RingView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.RED);
	}
}
