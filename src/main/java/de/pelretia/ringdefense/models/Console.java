/*
 * Queues messages and shows them one at a time. A waiting text becomes the center text and its
 * progress climbs from -4 to 1. It then joins the texts list at progress 15 and fades out. Both
 * methods are synchronized on the console, so adding and stepping never interleave.
 */
package de.pelretia.ringdefense.models;

import java.util.LinkedList;

public class Console {

	public Text centerText;
	public final LinkedList<Text> waiting = new LinkedList<Console.Text>();
	public final LinkedList<Text> texts = new LinkedList<Console.Text>();

	public synchronized void addText(String text, int color) {
		Text t = new Text();
		t.text = text;
		t.time = System.currentTimeMillis();
		t.progress = 0;
		t.color = color;

		waiting.add(t);
	}

	private long lastCalc;

	public synchronized void calc() {
		final long time = System.currentTimeMillis();
		// The step count grows with the elapsed time in 10 ms units times the queue length plus
		// one, capped at 100. For example, 50 ms with 2 texts waiting gives 5 × 3 = 15 steps.
		final int steps = (int) Math.min(100, (time - lastCalc) / 10 * (waiting.size() + 1));
		lastCalc = time;

		for (int i = 0; i < steps; i++) {
			if (centerText == null && !waiting.isEmpty()) {
				centerText = waiting.removeFirst();
				centerText.progress = -4;
			}

			if (centerText != null) {
				centerText.progress += 0.06f;
				if (centerText.progress >= 1) {
					centerText.progress = 15;
					texts.add(centerText);
					centerText = null;
				}
			}
		}

		// Earlier texts fade faster. With 3 texts the first loses 0.15 per call, the next 0.12 and
		// the last 0.09. Faded texts are dropped from the front only.
		int i = texts.size() + 2;
		for (Text t : texts) {
			t.progress -= 0.03f * i--;
		}

		while (!texts.isEmpty() && texts.get(0).progress < 0)
			texts.remove(0);
	}

	public static final class Text {
		public String text;
		public float progress;
		public long time;
		public int color;
	}
}
