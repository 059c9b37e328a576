/*
 * Runs a drawing loop and a calculation loop on two threads, each calling its callback once per
 * period given in microseconds. start creates both threads: drawStart runs for each new draw
 * thread, but calcStart runs only for the first calc thread. stop clears both running flags and
 * waits for the threads to end, which allows a later start. Exceptions from calc are reported
 * through ErrorLogger and end the calc loop.
 */
package de.pelretia.util;

import java.util.concurrent.atomic.AtomicBoolean;

public class GameThreads {

	private StoppableThread drawThread;
	private StoppableThread calcThread;
	public static final AtomicBoolean waiting = new AtomicBoolean(true);
	/**
	 * Draw period in microseconds, which is 40 frames a second at 25000. It is read on every
	 * iteration.
	 */
	public int drawDelay = 25000;
	private boolean started = false;
	
	private Object drawSync = new Object();
	private Object calcSync = new Object();
	private boolean stopped = true;
	private final Calcable calcable;
	private final Drawable drawable;
	
	private abstract class StoppableThread extends Thread {
		
		public abstract void runItteration();
		public abstract int getCalcDelay();
		private final AtomicBoolean running = new AtomicBoolean(true);
		private final Object sync;
		
		public StoppableThread(String name, Object sync) {
			super(name);
			this.sync = sync;
		}
		
		public void run() {
			synchronized (sync) {
				try {
					long last = System.nanoTime();
					long delay = 0;
					while (running.get()) {
						long now = System.nanoTime();
						// getCalcDelay() is in microseconds, delay in nanoseconds
						delay += getCalcDelay() * 1000;
						// delay carries over any leftover time. With a 25 ms period, where 30 ms
						// has passed including a 25 ms sleep, delay = 25 + 25 − 30 = 20 ms, which
						// absorbs the 5 ms of work.
						delay -= now - last;
						delay = Math.min(1000000000L, Math.max(1, delay));
						last = now;
						Thread.sleep(Math.max(delay / 1000000, 1));
						runItteration();
					}
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}
		
	}
	
	public GameThreads(Calcable calcable, Drawable drawable) {
		this.calcable = calcable;
		this.drawable = drawable;
	}
	
	public synchronized void start() {
		if (stopped) {
			startDraw();
			startCalc();
			stopped = false;
		}
	}
	
	public synchronized void startDraw() {
		if (drawable != null && drawThread == null) {
			drawable.drawStart();
			drawThread = new StoppableThread("Drawing " + drawable.getClass().getSimpleName(), drawSync) {
				public void runItteration() {
					drawable.draw();
				}
				public int getCalcDelay() {
					return drawDelay;
				}
			};
			drawThread.start();
		}
	}
	
	public synchronized void startCalc() {
		if (calcable != null && calcThread == null) {
			if (!started) {
				calcable.calcStart();		
				started = true;
			}
			calcThread = new StoppableThread("Calc " + calcable.getClass().getSimpleName(), calcSync) {
				// calcSync is held around preCalc, the loop and postCalc. Since the loop catches
				// everything, postCalc still runs after an exception.
				public void run() {
					synchronized (calcSync) {
						runCalc();
					}
				}
				private void runCalc() {
					preCalc();
					super.run();
					postCalc();
				}

				@Override
				public void runItteration() {
					try {
						calcable.calc();
					} catch (RuntimeException t) {
						ErrorLogger.log(calcable, t);
						throw t;
					} catch (Error t) {
						ErrorLogger.log(calcable, t);
						throw t;
					}
				}
				@Override
				public int getCalcDelay() {
					return calcable.getCalcDelay();
				}
			};
			calcThread.start();
		}
	}

	protected void postCalc() {
	}

	protected void preCalc() {
	}

	/**
	 * Blocks until both threads finish their current sleep and iteration. An interrupt only causes
	 * the join to be retried.
	 */
	public synchronized void stop() {
		if (calcThread != null) {
			calcThread.running.set(false);
		}
		if (drawThread != null) {
			drawThread.running.set(false);
		}
		while (calcThread != null && calcThread.isAlive() || drawThread != null && drawThread.isAlive()) {
			try {
				if (calcThread != null) calcThread.join();
				if (drawThread != null) drawThread.join();
			} catch (InterruptedException e) {
			}
		}
		calcThread = drawThread = null;
		stopped = true;
	}
	
	public static interface Calcable {
		int getCalcDelay();
		void calcStart();
		void calc();
	}

	public static interface Drawable {
		void drawStart();
		void draw();
	}

	public boolean isRunning() {
		return !stopped;
	}
	
}
