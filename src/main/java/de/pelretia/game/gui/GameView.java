/*
 * Lifecycle hooks a game view offers for starting and stopping its game threads.
 */
package de.pelretia.game.gui;

public interface GameView {
	
	void resume();
	
	void pause();
}
