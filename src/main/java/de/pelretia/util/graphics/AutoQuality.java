package de.pelretia.util.graphics;

import java.util.Arrays;

/**
 * Calculates the state of different parts or as a whole
 */
public class AutoQuality {
	
    /**
     * How much time (in us) is calculated for one unit of complexity for each quality level.<br>
     * A negative value means that nothing was measured yet.
     */
    public float[] timePerCompleyity;
    /** Time (in us) this should at most consume.<br>
     * maxMyS[4] says: at quality 4, I allow x microseconds.
     */
    public int[] maxMyS;
    /** The number of qualities. */
    public int qualities;
    /**
     * The current quality of all parts of this.<br>
     * The bigger the number is, the worse the quality - thus, it is more likly, that performance is OK. 
     */
    public int quality;

    public long startTime;
    public long startComplexity;
    /** The current complexity that is being processed */
    public long complexity;
    /** Time in microseconds for the last completed calculation */
    public long time;

	private AutoQuality mainQuality;
	
    /** The quality that was last set */
    public int lastQuality = -1;
    public int lastMainQuality = -1;
	
	public AutoQuality(int ... maxMs) {
		// One more quality than limits; the last has no limit and is always accepted, e.g.
		// AutoQuality(500, 1000) gives 3 qualities.
		qualities = maxMs.length + 1;
		maxMyS = maxMs;
		timePerCompleyity = new float[qualities];
		// -1 marks unmeasured; a negative estimate never exceeds a non-negative limit, so
		// unmeasured qualities are tried.
		Arrays.fill(timePerCompleyity, -1);

	}
	
	public void reset() {
		Arrays.fill(timePerCompleyity, -1);
	}
	
	public int calcMyS(int quality, long complexity) {
		return (int) (timePerCompleyity[quality] * complexity);
	}
	
	/** Starts the calculation for the given settings. It is determined, what quality can be used, so that the calculation won't take to long */
	public void start(AutoQuality mainQuality, long complexity) {
		this.mainQuality = mainQuality;
		quality = 0;
		// Chooses the lowest quality whose predicted time fits its limit.
		while (quality < qualities - 1 && timePerCompleyity[quality] * complexity > maxMyS[quality]) {
			quality++;
		}
        // Without a main quality, 0 is reported as the main quality.
        setQuality(mainQuality == null ? 0 : mainQuality.quality, quality);

		startComplexity = complexity;
		this.complexity = complexity;
		startTime = System.nanoTime();
	}

	/**
	 * Checks if the current quality is innough 
	 * @param remainingComplexity The complexity that still needs to be calculated
	 */
	public void check(int remainingComplexity) {
		if (quality == qualities - 1) {
			// Allways OK - no further checks
			return;
		}
		// nanoTime difference divided by 1000 gives microseconds.
		time = (System.nanoTime() - startTime)/1000;
		if (time > maxMyS[quality]) {
			// Not good enough - set next quality for remaining complexity and remember current time measurement
			addTime(complexity - remainingComplexity, time);
			
			complexity = remainingComplexity;
	        setQuality(mainQuality == null ? 0 : mainQuality.quality, ++quality);
			startTime = System.nanoTime();
		}
	}
	
	/** The caluculation is ready - save the measured time */
	public void stop() {
		time = (System.nanoTime() - startTime)/1000;
		addTime(complexity, time);
	}
	

	private void addTime(long complexity, long time) {
		if (complexity == 0) {
			return;
		} else if (timePerCompleyity[quality]<0) {
			timePerCompleyity[quality] = 1f * time / complexity;
		} else {
			float newTPC = 1f * time / complexity;
			// Moving average weighting the new sample at 20%, e.g. 2.0 and 3.0 give 2.2.
			timePerCompleyity[quality] = timePerCompleyity[quality] * 0.8f + 0.2f * newTPC;
		}
	}
	
	public void setQuality(int mainQuality, int quality) {
		// qualityChanged fires only when either value differs; the initial -1 makes the first call
		// fire.
		if (lastMainQuality != mainQuality || lastQuality != quality) {
	        qualityChanged(mainQuality, quality);
			lastMainQuality = mainQuality;
			lastQuality = quality;
		}
	}
	
	/**
	 * Hook for subclasses; empty here.
	 */
	public void qualityChanged(int mainQuality, int quality) {
		
	}

	public void printStats() {
		StringBuilder sb = new StringBuilder("Quali: " + quality + " Compl:" + startComplexity + " Calc: " + (int)(timePerCompleyity[quality] * complexity) + " Real: " + time);
		sb.append(" TimesPerQualities: ");
		for (int i=0; i<qualities; i++) {
			sb.append("" + i + ": " + (int)(1000 * timePerCompleyity[i]) + " \t");
		}
		System.out.println(sb.toString());
	}
}
