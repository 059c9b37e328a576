/*
 * Plain View that renders the game in Android's draw pass: each onDraw lets the game paint and
 * then invalidates again, so another frame is requested right away and frames keep following the
 * system's redraws. resume() starts GameThreads and pause() stops it, while touches and keys go
 * straight to the game's controller.
 */
package de.pelretia.game.gui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import de.pelretia.game.AbstractGame;
import de.pelretia.util.GameThreads;
import de.pelretia.util.gui.Controller;

@SuppressLint("ViewConstructor")
public class GameViewHW extends View implements GameThreads.Drawable, GameView {
	private GameThreads gameThreads;
	private AbstractGame game;
	private Controller controller;

	public GameViewHW(Context context, AbstractGame game) {
		super(context);
		this.game=game;
		this.controller=game.getController();
		gameThreads=new GameThreads(game,this);
		gameThreads.drawDelay=game.drawDelay;
		setFocusable(true);
		setFocusableInTouchMode(true);
	}
	
	/**
	 * Both GameThreads.Drawable callbacks are empty, because drawing happens only in onDraw.
	 */
	public void drawStart() {
	}

	public void draw() {
	}

	protected void onDraw(Canvas canvas) {
		doDraw(canvas);
		invalidate();
	}
	
	protected void doDraw(Canvas canvas) {
		game.draw(canvas,this);
	}
	
	public void resume() {
		gameThreads.start();
	}
	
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
