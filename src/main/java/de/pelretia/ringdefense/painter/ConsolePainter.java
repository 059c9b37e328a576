/*
 * Draws the on-screen text overlays: a short-lived ring info banner near the top, an optional
 * center message, and a log of console lines stacked upward from the bottom-left corner. The
 * banner shows for 1.5 seconds after the ring layer's info timestamp and fades during its last
 * half second. The center message moves and shrinks into the log position as its progress goes
 * from 0 to 1. Paints are shared between the overlays, so colors, sizes and alphas are set before
 * each draw and the alpha is reset afterwards.
 */
package de.pelretia.ringdefense.painter;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import de.pelretia.ringdefense.models.Console;
import de.pelretia.ringdefense.models.RingDefenseGame;

public class ConsolePainter {

	private final Paint fill = PainterHelper.createTextPaint(true, Color.WHITE, Paint.Style.FILL, Paint.Align.LEFT,
	    PainterHelper.smallBtnSize);
	private final Paint bg = PainterHelper.createPaint(false, 0x99000000, Paint.Style.FILL);
	private final Paint line = PainterHelper.createPaint(false, 0xccffffff, Paint.Style.STROKE);
	private final Rect tmpRect = new Rect();

	/**
	 * Anti-aliasing of the text paint is on only at quality level 0.
	 */
	public final AutoQuality autoQuality = new AutoQuality(7000) {
		@Override
		public void setQuality(int quality) {
			fill.setAntiAlias(quality == 0);
		}
	};

	private final RingDefenseGame game;
	private int smallText;
	private int lineHeight;

	public ConsolePainter(GamePainter parent) {
		super();
		game = parent.game;
		parent.autoQualities.add(autoQuality);
		// With btnSize 64 this gives smallText 32, lineHeight 40, and a center text size of 48 in
		// draw.
		smallText = PainterHelper.btnSize / 2;
		lineHeight = smallText * 5 / 4;
	}

	public void draw(ZCanvas canvas) {
		Console console = game.console;
		// The log's baseline starts one button height above the bottom edge, and ty moves upward
		// for each line drawn.
		int tx = PainterHelper.blur;
		int ty = canvas.h - PainterHelper.btnSize;

		int textSize = smallText * 3 / 2;

		// Nanoseconds are converted to milliseconds: 0 to 1499 ms shows the banner, and anything
		// later skips it.
		long ringInfoTime = (System.nanoTime() - game.ringLayer.ringInfoTime) / 1000000;
		if (ringInfoTime < 1500) {
			int ts = smallText;
			fill.setTextSize(ts);
			fill.getTextBounds(game.ringLayer.ringInfo, 0, game.ringLayer.ringInfo.length(), tmpRect);

			// shrink the text until it fits into half the screen width
			while (tmpRect.right > canvas.w / 2 && ts > 8) {
				// The size is applied before ts is decremented, so each pass measures the previous
				// size; the loop stops at size 8 even if the text is still too wide.
				fill.setTextSize(ts--);
				fill.getTextBounds(game.ringLayer.ringInfo, 0, game.ringLayer.ringInfo.length(), tmpRect);
			}
			fill.setColor(game.ringLayer.ringInfoColor);
			int cx = (canvas.w - tmpRect.right) / 2;
			int cy = canvas.h / 6;

			int alpha;
			if (ringInfoTime > 1000) {
				// This fades the banner over its last 500 ms: at 1000 ms alpha is 250, at 1400 ms
				// it is 50, and the clamp keeps it within 0 to 255.
				alpha = Math.max(0, Math.min(255, (1500 - (int) ringInfoTime) / 2));
				bg.setAlpha(alpha);
				line.setAlpha(alpha);
				fill.setAlpha(alpha);
			}

			canvas.c.drawRect(cx - ts / 2, cy - ts * 5 / 4, tmpRect.right + cx + ts / 2, cy + ts / 2, bg);
			canvas.c.drawRect(cx - ts / 2, cy - ts * 5 / 4, tmpRect.right + cx + ts / 2, cy + ts / 2, line);
			canvas.c.drawText(game.ringLayer.ringInfo, cx, cy, fill);

			// All three paints are shared with the center text and log, so the fade must not carry
			// over to them.
			alpha = 255;
			bg.setAlpha(alpha);
			line.setAlpha(alpha);
			fill.setAlpha(alpha);
		}

		// The console stays locked while calc() runs and while its text list is read, so the size
		// and indices used below stay consistent.
		synchronized (console) {
			console.calc();
			// A center text counts as three lines in the load reported to the quality tracker.
			autoQuality.start(console.texts.size() + (console.centerText == null ? 0 : 3));
			if (console.centerText != null) {
				String ct = console.centerText.text;
				float p = console.centerText.progress;
				int ts = textSize;
				if (p > 0) {
					// The size is interpolated linearly from 1.5×smallText at p=0 to smallText at
					// p=1.
					ts = (int) ((1 - p) * ts + (p) * smallText);
				}
				fill.setTextSize(ts);
				fill.getTextBounds(ct, 0, ct.length(), tmpRect);

				int cx = (canvas.w - tmpRect.right) / 2;
				int cy = canvas.h / 2;

				if (p > 0) {
					cx = (int) ((1 - p) * cx + (p) * tx);
					cy = (int) ((1 - p) * cy + (p) * ty);
					// The log is pushed up by the share of a line the center text already
					// occupies, so at p=1 it takes exactly one log slot.
					ty -= lineHeight * p;
				}
				fill.setColor(console.centerText.color);
				canvas.c.drawRect(cx - smallText, cy - ts * 5 / 4, tmpRect.right + cx + smallText, cy + ts / 2, bg);
				canvas.c.drawRect(cx - smallText, cy - ts * 5 / 4, tmpRect.right + cx + smallText, cy + ts / 2, line);
				canvas.c.drawText(ct, cx, cy, fill);
			}
			fill.setTextSize(smallText);

			// The newest entry, the last index, is drawn at the bottom and older entries go above
			// it.
			for (int i = console.texts.size() - 1; i >= 0; i--) {
				Console.Text t = console.texts.get(i);

				if (t.progress < 1) {
					// A fading-in line keeps its RGB and gets alpha progress×255; for example
					// progress 0.5 gives alpha 127.
					fill.setColor((t.color & 0xffffff) | ((int) (t.progress * 255)) << 24);
				} else {
					fill.setColor(t.color);
				}
				canvas.c.drawText(t.text, tx, ty, fill);
				ty -= lineHeight;
			}
			autoQuality.stop();
		}
	}
}
