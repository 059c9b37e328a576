package de.pelretia.ringdefense;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Does the host's part that Robolectric leaves out: a SurfaceView's holder hands out a canvas over
 * a bitmap of the view's size (the last one stays in {@link #last}), so code that draws on a
 * surface runs and can be looked at.
 */
@Implements(SurfaceView.class)
public class BitmapSurface extends ShadowSurfaceView {
  public static Bitmap last;
  @RealObject SurfaceView view;

  private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
    @Override public Canvas lockCanvas(Rect dirty) {
      return lockCanvas();
    }

    @Override public Canvas lockCanvas() {
      last = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
          Bitmap.Config.ARGB_8888);
      return new Canvas(last);
    }

    @Override public void unlockCanvasAndPost(Canvas c) {
    }
  };

  @Implementation protected SurfaceHolder getHolder() {
    return holder;
  }
}
