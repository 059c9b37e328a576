/*
 * SurfaceView that GameThreads drives through draw(): it locks the surface's canvas, lets the game
 * paint it, then posts it. Drawing is skipped while the game reports drawPaused(), except for a
 * count of forced redraws that is reset on creation, on attachment and on resume. The threads
 * start on attach or resume and stop on detach or pause. Touches and keys go to the game's
 * controller.
 */
package de.pelretia.game.gui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import de.pelretia.game.AbstractGame;
import de.pelretia.util.ErrorLogger;
import de.pelretia.util.GameThreads;
import de.pelretia.util.gui.Controller;

@SuppressLint("ViewConstructor")
public class GameViewSW extends SurfaceView implements GameThreads.Drawable, GameView {
	/** {@link #mustRedraw} is set to this value when the view is created or attached to the window. */
	private static final int MUST_REDRAW_INITIAL = 2;
	/** {@link #mustRedraw} is set to this value when the game is resumed. */
	private static final int MUST_REDRAW_RESUME = 3;
	/**
	 * Number of redraws still forced even while the game's drawing is paused.<br>
	 * 0 means no forced redraws.
	 */
	private int mustRedraw;
	private GameThreads gameThreads;
	private AbstractGame game;
	private Controller controller;

	public GameViewSW(Context context, AbstractGame game) {
		super(context);
		mustRedraw=MUST_REDRAW_INITIAL;
		this.game=game;
		this.controller=game.getController();
		gameThreads=new GameThreads(game,this);
		gameThreads.drawDelay=game.drawDelay;
		setFocusable(true);
		setFocusableInTouchMode(true);
		// Opaque 32-bit surface format that has no alpha channel.
		getHolder().setFormat(PixelFormat.RGBX_8888);
	}
	
	public void drawStart() {
	}

	private boolean logged=false;
	
	public void draw() {
		// Example: resume sets mustRedraw to 3, so the next three calls still draw while
		// drawPaused() is true (3 to 2, 2 to 1, 1 to 0), and the fourth call is skipped.
		if ((!game.drawPaused() || mustRedraw!=0)) {
			if (mustRedraw>0)
				mustRedraw--;
			SurfaceHolder h = getHolder();
			Canvas c = null;
			try {
				// lockCanvas returns null while the surface is not ready; the frame is then
				// dropped and nothing is posted.
				c = h.lockCanvas(null);
				if (c!=null)
					doDraw(c);
			} catch (Exception e) {
				Log.e("DrawError","Error: ",e);
				// Only the first draw error is reported
				if (!logged) {
					ErrorLogger.log(getContext(),e);
					logged=true;
				}
			} finally {
				// The locked canvas must be posted even if the game's draw threw, or the surface
				// would stay locked for later frames.
				if (c!=null)
					try {
						h.unlockCanvasAndPost(c);
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
		}
	}
	
	protected void doDraw(Canvas canvas) {
		game.draw(canvas,this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mustRedraw=MUST_REDRAW_INITIAL;
		requestFocus();
		requestFocusFromTouch();
		gameThreads.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		gameThreads.stop();
	}

	@Override
	public void resume() {
		mustRedraw=MUST_REDRAW_RESUME;
		gameThreads.start();
	}
	
	@Override
	public void pause() {
		gameThreads.stop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		requestFocusFromTouch();
		return controller.onTouchEvent(this,event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return controller.onKeyDown(keyCode,event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return controller.onKeyUp(keyCode,event);
	}
	
}
