package de.pelretia.util.animation;

/**
 * Animates a simple int value with various interpolations
 * (currently only linear)
 * 
 */
public class IntAnimation {

	/**
	 * Fixed capacity of 16 keyframes, so setSteps takes at most 16 pairs (32 arguments).
	 */
	int[] vals = new int[16];
	int[] times = new int[16];
	int len;
	
	public IntAnimation(int val) {
		set(val);
	}
	
	public int getVal(int time) {
		if (time < times[0]) {
			return vals[0];
		}
		if (time >= times[len-1]) {
			return vals[len-1];
		}
		for (int i=0; i<len; i++) {
			// The first keyframe after time; i is at least 1 here because time is not before
			// times[0].
			if (times[i] > time) {
				int val1 = vals[i-1];
				int val2 = vals[i];
				int time1 = times[i-1];
				int time2 = times[i];
				// Linear with integer division, e.g. 0 at 1000 to 1000 at 2000: time 1500 gives 0
				// + 1000*500/1000 = 500.
				return val1 + ((val2-val1) * (time - time1) / (time2 - time1));
			}
		}
		return 0;
	}

	public boolean isFinished(int time) {
		// Finished only strictly after the last keyframe time.
		return time > times[len-1];
	}

	/** Define an animation with no steps. Useful to set the current state */
	public void set(int val) {
		vals[0] = val;
		len = 1;
		
	}
	
	/** Create an animation that starts with the current value and is changed to val within the given time */
	public void set(int now, int time, int val) {
		times[0] = now;
		vals[0] = getVal(now);
		
		times[1] = now + time;
		vals[1] = val;
		len = 2;
	}
	
	/**
	 * Set a more complex animation. Each step has a duration (offset from the previous steps time in ms)
	 * and a value.<br/>
	 * For exampe:<br/>
	 * setSteps(<br/>
	 * 	1000, 0,    // one second at 0<br/>
	 * 	1000, 1000, // one second from 0 to 1000<br/>
	 * 	0,    1000, // start instantly at 1000<br/>
	 * 	1000, 1000, // one second at 1000<br/>
	 * 	1000, 2000  // one second from 1000 to 2000<br/>
	 */
	public void setSteps(int... to) {
		int t = 0;
		for (int i=0; i<to.length/2; i++) {
			t += to[i*2];
			times[i] = t;
			vals[i] = to[i*2+1];
		}
		len = to.length/2;
	}
}
