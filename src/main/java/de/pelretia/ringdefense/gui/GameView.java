/*
 * Shows a game on a SurfaceView and forwards input to the game's controller. GameThreads
 * repeatedly calls draw, which locks the surface, passes size changes to the game, runs any queued
 * runnables and then lets the game paint through a shared ZCanvas. Attaching the view or calling
 * resume starts the threads; detaching it or calling pause stops them and tells the game it is
 * paused. Volume keys are left to the system, and every other key goes to the controller.
 */
package de.pelretia.ringdefense.gui;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import de.pelretia.ringdefense.RingDefense;
import de.pelretia.ringdefense.audio.Sounds;
import de.pelretia.ringdefense.painter.ZCanvas;
import de.pelretia.util.GameThreads;

import java.util.concurrent.LinkedBlockingQueue;

/** Custom SurfaceView for displaying and controlling a game instance. */
@SuppressLint("ViewConstructor")
public class GameView extends SurfaceView implements GameThreads.Drawable {

    /**
     * Single wrapper reused for every frame; doDraw swaps in the locked Canvas and tracks the last
     * known size.
     */
    public final ZCanvas canvas = new ZCanvas();
    /**
     * Holds at most three pending touch runnables, which doDraw drains on the drawing thread.
     */
    LinkedBlockingQueue<Runnable> touchEvents = new LinkedBlockingQueue<Runnable>(3);
    LinkedBlockingQueue<Runnable> events = new LinkedBlockingQueue<Runnable>();
    /**
     * True only while the touch runnables are being drained inside doDraw.
     */
    boolean processingEvents;
    private boolean paused;
    private final AbstractGame game;
    private final Controller controller;
    private GameThreads gameThreads;
    private boolean drawStarted = false;
    RingDefense activity;

    public GameView(RingDefense activity, AbstractGame game) {
        super(activity);
        this.activity = activity;
        this.game = game;
        controller = game.getController();
        // Overrides the preCalc and postCalc hooks to load and start the laser sound, then stop
        // it.
        gameThreads = new GameThreads(game, this) {

            @Override
            protected void preCalc() {
                Sounds.loadLaserAndStart();
            }

            @Override
            protected void postCalc() {
                Sounds.stopLaser();
            }
        };

        setKeepScreenOn(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
        setLongClickable(false);
        getHolder().setFormat(PixelFormat.RGBX_8888);
    }

    @Override
    public void drawStart() {
    }

    @Override
    public void draw() {
        // Skips the frame while hidden or paused, so nothing locks the surface then.
        if (!isShown() || this.paused)
            return;

        SurfaceHolder surfaceHolder = getHolder();
        Canvas c = null;
        try {
            // lockCanvas can return null when the surface is not ready; the frame is then skipped,
            // and unlock runs only for a canvas that was actually locked.
            c = surfaceHolder.lockCanvas(null);
            if (c != null)
                doDraw(c);
        } catch (Exception e) {
            // Errors are logged rather than thrown, so one failing frame does not end the draw
            // loop.
            Log.e("DrawError", "Error: ", e);
        } finally {
            if (c != null)
                surfaceHolder.unlockCanvasAndPost(c);
        }
    }

    private void doDraw(Canvas c) {
        canvas.c = c;
        // The game is told about a resize before it draws, including on the first frame, when the
        // stored size does not yet match the view.
        if (canvas.h != getHeight() || canvas.w != getWidth()) {
            canvas.h = getHeight();
            canvas.w = getWidth();
            game.resized(canvas);
        }
        // drawStarted is sent once per view, on the first frame that reaches this point.
        if (!drawStarted) {
            game.drawStarted(canvas);
            drawStarted = true;
        }

        Runnable r;
        // Queued runnables run before the game draws, so their changes show in this frame; general
        // events run first, then touch events.
        while ((r = events.poll()) != null)
            r.run();
        processingEvents = true;
        while ((r = touchEvents.poll()) != null)
            r.run();
        processingEvents = false;

        game.draw(canvas);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        controller.onTouchEvent(this, event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        // Volume keys go to the default handling so the system can still change the volume; the
        // controller never sees them.
        if (isSystemKey(e))
            return super.onKeyDown(keyCode, e);
        return controller.onKeyDown(this, keyCode, e);
    }

    public static boolean isSystemKey(KeyEvent e) {
        int keyCode = e.getKeyCode();
        return keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE;
    }

    public boolean onKeyUp(int keyCode, KeyEvent e) {
        if (isSystemKey(e))
            return super.onKeyUp(keyCode, e);
        return controller.onKeyUp(this, keyCode, e);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        requestFocus();
        requestFocusFromTouch();
        // Drawing and game threads start only once the view is in a window; detaching stops them
        // and pauses the game.
        gameThreads.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        gameThreads.stop();
        game.paused();
    }

    /**
     * Unlike a detach, this also sets paused, so draw skips frames until resume clears the flag.
     */
    public void pause() {
        gameThreads.stop();
        game.paused();
        paused = true;
    }

    public void resume() {
        gameThreads.start();
        paused = false;
    }

    public void back() {
        game.finished();
        activity.back();
    }

}
