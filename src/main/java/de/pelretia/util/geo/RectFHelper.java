package de.pelretia.util.geo;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.Random;

public class RectFHelper {
	public final static Random random = new Random();
	
	/**
	 * Gets a random point on a rectangles top, right, bottom or left border
	 * @param rect The rectangle
	 * @param point Where the found point will be stored
	 * @param top Include top border
	 * @param right Include right border
	 * @param bottom Include bottom border
	 * @param left Include left border
	 */
	public static void getRandomPointFromBorder(RectF rect, PointF point, boolean top, boolean right, boolean bottom, boolean left) {
		// Picks one enabled border uniformly; each enabled border decrements i and the one where i
		// hits 0 sets the point. With no border enabled the point is left unchanged.
		int i = (int) (Math.random() * (
				(top?1:0) +
				(right?1:0) +
				(bottom?1:0) + 
				(left?1:0)));
		if (top) {
			if (i-- == 0) {
				point.set(rect.left + random.nextFloat() * rect.width(), rect.top);
			}
		}
		if (right) {
			if (i-- == 0) {
				point.set(rect.right, rect.top + random.nextFloat() * rect.height());
			}
		}
		if (bottom) {
			if (i-- == 0) {
				point.set(rect.left + random.nextFloat() * rect.width(), rect.bottom);
			}
		}
		if (left) {
			if (i-- == 0) {
				point.set(rect.left, rect.top + random.nextFloat() * rect.height());
			}
		}
	}
	
	public static float getRandomX(RectF rect) {
		// nextFloat is below 1, so the right and bottom edges themselves are never returned.
		return rect.left + random.nextFloat() * rect.width();
	}

	public static float getRandomY(RectF rect) {
		return rect.top + random.nextFloat() * rect.height();
	}
}
