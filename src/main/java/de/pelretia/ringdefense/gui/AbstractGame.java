/*
 * Contract for a game run by GameThreads: drawing to a ZCanvas, resize, pause and finish
 * callbacks, and access to its Controller.
 */
package de.pelretia.ringdefense.gui;

import de.pelretia.ringdefense.painter.ZCanvas;
import de.pelretia.util.GameThreads;

public interface AbstractGame extends GameThreads.Calcable {

    void drawStarted(ZCanvas canvas);
    void draw(ZCanvas canvas);

    void resized(ZCanvas canvas);
    void paused();
    void finished();

    Controller getController();
}
