/*
 * Shows a fixed help panel: a headline plus a resource text split at "|" into centred lines.
 */
package de.pelretia.ringdefense.models.help;

import de.pelretia.ringdefense.RingDefense;

public class ResourceHelp extends Help {

	public ResourceHelp(String head, int resId) {
		addHeadline(head);
		addMultilineText(RingDefense.resources.getText(resId).toString());
	}
}
