package de.melvono.games.nexusdefense.util;

public class Timer {

	/**
	 * Shared pool of 32 prebuilt timers that creates more when it runs empty.
	 */
	private static TObjectPool<Timer> TIMER_POOL = new TObjectPool<Timer>(32, true, Timer.class);

	private boolean isTicking;
	private boolean isPaused;
	private OnTimerTickListener onTimerTickListener;
	private int interval;
	private int timeElapsed = 0;
	private int round = 0;

	public Timer() {

		this(0, null);
		stop();
		reset();
	}

	public Timer(int interval, OnTimerTickListener onTimerTickListener) {
		this.interval = interval;
		this.onTimerTickListener = onTimerTickListener;

	}

	/**
	 * Only interval and listener are set. Running state, elapsed time and round carry over from
	 * the timer's previous use.
	 */
	public static Timer getFromPool(int interval,
			OnTimerTickListener onTimerTickListener) {
		Timer t = TIMER_POOL.get();
		t.interval = interval;
		t.onTimerTickListener = onTimerTickListener;
		return t;
	}

	public static void returnToPool(Timer t) {
		TIMER_POOL.add(t);
	}

	public void start() {
		isTicking = true;
		isPaused = false;
	}

	public void update(long elapsedTime) {
		// An interval of 0 disables ticking, which also keeps the loop below from spinning.
		if (interval != 0 && isTicking && !isPaused) {
			timeElapsed += elapsedTime;
			
			// Fires once per whole interval and keeps the remainder. Interval 100 with 250 ms
			// elapsed gives two ticks and 50 left.
			while (timeElapsed >= interval) {

				round++;
	
				onTimerTickListener.onTimerTick(this);
				timeElapsed -= interval;
			}
		}
		return;
	}

	public void pause() {
		isPaused = true;
	}

	public void unpause() {
		isPaused = false;
	}

	public void stop() {
		isTicking = false;
		// Stop not only means that the timer will be in a state where its update
		// doesn't have any results. It also means that e.g. the time elapsed will be reset.
		timeElapsed = 0;
	}

	public void reset() {
		timeElapsed = 0;
		round = 0;
	}

	public boolean isStarted() {
		return isTicking;
	}

	/**
	 * Sets the time the ticker waits in milliseconds between
	 * ticks.
	 * @param interval the tick interval
	 */
	public void setInterval(int interval) {
		this.interval = interval;
	}

	public int getInterval() {
		return interval;
	}

	public int getRound() {
		return round;
	}

}
