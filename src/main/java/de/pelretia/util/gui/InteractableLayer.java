package de.pelretia.util.gui;

import de.pelretia.util.UpdateableList;
import de.pelretia.util.gui.Controller.ScaleablePoint;

public class InteractableLayer extends Interactable {
	public UpdateableList<Interactable> interactables = new UpdateableList<Interactable>(Interactable.class);
	
	/**
	 * Picks the child containing the point with the lowest containsPoint score. Ties go to the
	 * earlier child, and a score of Integer.MAX_VALUE is never chosen. Returns null if no child
	 * matches.
	 */
	@Override
	public Interactable getInteractable(ScaleablePoint point) {
		Interactable result = null;
		int max = Integer.MAX_VALUE;
		for(Interactable i: interactables.list) {
			boolean contains = i.inRect(point);
			if (contains) {
				int result2 = i.containsPoint(point);
				if (result2 < max) {
					max = result2;
					result = i;
				}
			}
		}
		return result;
	}
}
