/*
 * Groups interactables and hit-tests them as one layer, ignoring its own rectangle.
 */
package de.pelretia.util.gui;

import de.pelretia.util.UpdateableList;
import de.pelretia.util.gui.Controller.ScaleablePoint;

public class InteractableLayer extends Interactable {
	public UpdateableList<Interactable> interactables = new UpdateableList<Interactable>(Interactable.class);
	
	@Override
	public Interactable getInteractable(ScaleablePoint point) {
		Interactable result = null;
		int best = Integer.MAX_VALUE;
		for(Interactable i: interactables.list) {
			if (i.inRect(point)) {
				int score = i.containsPoint(point);
				// The strict comparison keeps the first child on ties and never picks a child
				// scoring Integer.MAX_VALUE.
				if (score < best) {
					best = score;
					result = i;
				}
			}
		}
		return result;
	}
}
