package de.pelretia.ringdefense.painter;

import java.util.Arrays;

/**
 * Picks quality levels 0 to qualities - 1 so timed work stays within a budget in microseconds. The
 * last level has no budget.
 */
public abstract class AutoQuality {
	public int[] maxMyS;
	public float[] timePerCompleyity;

	public int quality;
	public int qualities;
	public int multi;

	public long startTime, time;
	public long startComplexity, complexity;

	/**
	 * There is one budget per level except the last. Each is scaled by multi percent, which stays
	 * 0 until setMulti.
	 */
	public AutoQuality(final int... maxMyS) {
		qualities = maxMyS.length + 1;
		this.maxMyS = maxMyS;
		timePerCompleyity = new float[qualities];
		// -1 marks an unmeasured level. A negative estimate fits any non-negative budget, so start
		// picks unmeasured levels.
		Arrays.fill(timePerCompleyity, -1f);
	}

	public void reset() {
		Arrays.fill(timePerCompleyity, -1f);
	}
	
	/**
	 * Estimated time in microseconds for the given quality and complexity.
	 */
	public int calcMyS(final int quality, final long complexity) {
		return (int) (timePerCompleyity[quality] * complexity);
	}

	/**
	 * Starts a new stopwatch time measure.
	 */
	public void start(final long complexity) {
		// Determine which quality to start on
		for (quality = 0; quality < qualities - 1; quality++) {
			if (timePerCompleyity[quality] * complexity <= maxMyS[quality]
					* multi / 100) {
				break;
			}
		}

		setQuality(quality);

		startComplexity = complexity;
		this.complexity = complexity;
		startTime = System.nanoTime();
	}

	/**
	 * Checks if the time taken yet is longer than the allowed time for this
	 * quality.
	 * 
	 * @param complexity
	 *            How much of the complexity is still left
	 */
	public void check(final int complexity) {
		if (quality != qualities - 1) {
			time = (System.nanoTime() - startTime) / 1000;

			// Over budget, the work done so far is credited to this level and drawing continues
			// one level up on a fresh timer.
			if (time > maxMyS[quality] * multi / 100) {
				addTime(this.complexity - complexity, time);

				this.complexity = complexity;
				setQuality(++quality);
				// Restart time
				startTime = System.nanoTime();
			}
		}
	}

	public void stop() {
		// Calculate average time per complexity
		time = (System.nanoTime() - startTime) / 1000;
		addTime(complexity, time);
	}

	private void addTime(final long complexity, final long time) {
		// If there was a complexity, add time
		if (complexity != 0) {
			if (timePerCompleyity[quality] < 0f) {
				timePerCompleyity[quality] = (float) time / complexity;
			} else {
				final float newTPC = (float) time / complexity;
				// In this moving average the newest sample weighs 20%.
				timePerCompleyity[quality] = timePerCompleyity[quality] * .8f
						+ newTPC * .2f;
			}
		}
	}

	public void setMulti(final int multi) {
		this.multi = multi;
	}

	public void printStats() {
		StringBuilder sb = new StringBuilder(
				"Quali: " + quality + " Compl:" + complexity + " Calc: "
						+ (int) (timePerCompleyity[quality] * complexity)
						+ " Real: " + time);
		sb.append(" TimesPerQualities: ");
		for (int q = 0; q < qualities; q++) {
			sb.append(q + ": "
					+ (int) timePerCompleyity[q]
					+ " \t");
		}
		System.out.println(sb.toString());
	}

	public abstract void setQuality(int quality);
}
