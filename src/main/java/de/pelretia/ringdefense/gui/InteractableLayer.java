/*
 * Groups child Interactables and answers hit tests with the child that reports the smallest
 * containsPoint distance among those whose rectangles contain the point.
 */
package de.pelretia.ringdefense.gui;

import de.pelretia.util.UpdateableList;

public class InteractableLayer extends Interactable {

    public UpdateableList<Interactable> interactables = new UpdateableList<Interactable>(Interactable.class);

    public Interactable getInteractable(int x, int y) {
        Interactable best = null;
        int bestDst = Integer.MAX_VALUE;
        for (Interactable i : interactables.list) {
            if (i.inRect(x, y)) {
                int dst = i.containsPoint(x, y);
                // The strict comparison keeps the earlier child when two tie and never picks a
                // child reporting Integer.MAX_VALUE; with no hit the result is null.
                if (dst < bestDst) {
                    bestDst = dst;
                    best = i;
                }
            }
        }
        return best;
    }

}
