/*
 * Collects named timing samples and frame timestamps and logs their averages, but only on devices
 * that init enables. Each name keeps a lifetime sum and count, plus a second sum and count since
 * the last print, which doPrint zeroes after logging. Callers call start, then benchmark(name)
 * after each section, and print periodically. addFrame supplies the FPS figure.
 */
package de.pelretia.util;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Benchmark {

	private final HashMap<String, Long> benchmarks = new HashMap<String, Long>();
	private final HashMap<String, Long> benchmarkCounts = new HashMap<String, Long>();
	private final HashMap<String, Long> lBenchmarks = new HashMap<String, Long>();
	private final HashMap<String, Long> lBenchmarkCounts = new HashMap<String, Long>();
	private final LinkedList<Long> fps = new LinkedList<Long>();
	private final String logName;
	private long start;
	private long printNum;

	/**
	 * Until init enables it, every method except doPrint returns immediately.
	 */
	public static boolean enabled;
	private static final List<String> enabledDevices = Arrays.asList(
			"090d91ec1ba7d5e97411bea065647ad8",
			"fb6afc4f01f197c0e82d673de61403a4",
			"c389c7688c7ab87a641c86766fa066cc",
			"f626c03d2ff9c2f7007e02da67b7fa00",
			"0b419eec283b447d468c84bc42bca2a9",
			"ee1a94794edda3d6754ec637a49a375c");
	
	/**
	 * The Android ID goes through Secure.md5, and only a result found in the fixed list enables
	 * recording.
	 */
	public static void init(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String md5 = Secure.md5(id);
		enabled = enabledDevices.contains(md5);
		Log.v("Lunatic", "Benchmark " + (enabled ? "enabled" : "disabled") + " for device " + md5);
	}

	public Benchmark(String name) {
		logName = name;
	}

	public void start() {
		if (!enabled) return;
		synchronized (this) {
			start = System.nanoTime();
		}
	}

	public void benchmark(String name) {
		if (!enabled) return;
		// Charges the time since the last start or benchmark call to name, then restarts the
		// timer, so back-to-back calls time consecutive sections.
		long time = (System.nanoTime() - start);
		synchronized (this) {
			benchmark(name, time);
			start = System.nanoTime();
		}
	}

	public void benchmark(String name, long time) {
		if (!enabled) return;
		synchronized (this) {
			Long value = benchmarks.get(name);
			if (value == null) {
				this.benchmarks.put(name, time);
				this.benchmarkCounts.put(name, 1L);
				this.lBenchmarks.put(name, time);
				this.lBenchmarkCounts.put(name, 1L);
			} else {
				this.benchmarks.put(name, value + time);
				this.benchmarkCounts.put(name, benchmarkCounts.get(name) + 1L);
				this.lBenchmarks.put(name, lBenchmarks.get(name) + time);
				this.lBenchmarkCounts.put(name, lBenchmarkCounts.get(name) + 1L);
			}
		}
	}

	/**
	 * Prints on every modulu-th call. A modulu of zero throws ArithmeticException.
	 */
	public void print(int modulu) {
		if (!enabled) return;
		synchronized (this) {
			printNum++;
			if (printNum % modulu == 0) {
				doPrint();
			}
		}
	}

	public void doPrint() {
		StringBuilder result = new StringBuilder();
		long total = 0;
		long lTotal = 0;
		long totalC = 0;
		long lTotalC = 0;
		result.append("FPS: ").append(fps.size()).append(" ");
		for (Map.Entry<String, Long> entry : benchmarks.entrySet()) {
			result.append(entry.getKey()).append(": ");
			long value = entry.getValue();
			long count = benchmarkCounts.get(entry.getKey());
			long lValue = lBenchmarks.get(entry.getKey());
			long lCount = lBenchmarkCounts.get(entry.getKey());
			total += value;
			totalC += count;
			lTotal += lValue;
			lTotalC += lCount;
			// The average since the last print is shown in microseconds, or 0 if no samples
			// arrived since then. The lifetime average follows in parentheses; lifetime counts
			// start at 1, so that division is never by zero.
			result.append(lCount == 0 ? 0 : (lValue / lCount) / 1000).append(" (").append((value / count) / 1000).append(") mys ");
		}
		if (lTotalC != 0) {
			// Computes the mean sample times the number of names. With names a at 2000 ns and b at
			// 1000 ns, two samples each, this is 2 × 6000 / 4 = 3000 ns, printed as 3, which is
			// the sum of the two averages.
			result.append("Total: ").append((benchmarks.size() * lTotal / lTotalC) / 1000);
			if (totalC != 0) {
				result.append(" (").append((benchmarks.size() * total / totalC) / 1000).append(") mys ");
			}
		}
		Out.v(logName + ": " + result.toString());
		for (Map.Entry<String, Long> entry : lBenchmarks.entrySet()) {
			lBenchmarks.put(entry.getKey(), 0L);
		}
		for (Map.Entry<String, Long> entry : lBenchmarkCounts.entrySet()) {
			lBenchmarkCounts.put(entry.getKey(), 0L);
		}
	}

	public void addFrame() {
		if (!enabled) return;
		long time = System.nanoTime();
		fps.add(time);
		// Keeps only the last second of timestamps, so fps.size() is the frame rate. The list
		// cannot empty here because the current frame was just added.
		while (fps.get(0) < time - 1000L * 1000000L) {
			fps.remove(0);
		}
	}

}
