/*
 * Base class for games run by GameViewHW or GameViewSW, which draw it, take its controller and
 * copy drawDelay into GameThreads.
 */
package de.pelretia.game;

import android.graphics.Canvas;
import android.view.View;

import de.pelretia.util.GameThreads;
import de.pelretia.util.gui.Controller;

public abstract class AbstractGame implements GameThreads.Calcable {

	public int drawDelay = 25000;

	public abstract void draw(Canvas canvas, View gui);
	public abstract Controller getController();

	public boolean drawPaused() {
		return false;
	}
	
}
