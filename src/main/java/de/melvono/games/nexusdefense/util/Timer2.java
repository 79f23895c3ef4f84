/*
 * Polled timer: update gets elapsed time and returns true when an interval has passed, carrying
 * the remainder over. It stops itself after a set number of ticks. An interval of -1 means unset;
 * a tick limit of -1 means unlimited.
 */
package de.melvono.games.nexusdefense.util;

public class Timer2 {
	
	private boolean isTicking;
	private int interval;
	private int elapsed = 0;
	private int ticks = -1;
	private int currentTick = 0;
	
	public Timer2(){
		this.interval = -1;
		this.isTicking = false;
	}
	
	public Timer2(int interval) {
		this.interval = interval;
		this.isTicking = true;
	}
	
	public Timer2(int interval, int numTicks){
		this.interval = interval;
		this.isTicking = true;
		this.setTicks(numTicks);
	}

	public void start() {
		this.reset();
		
		// With no interval set, start only resets the counters and leaves the ticking state
		// unchanged.
		if(this.interval != -1)
			this.isTicking = true;
	}
	
	public void start(int newInterval) {
		this.reset();
		this.interval = newInterval;
		this.isTicking = true;
	}
	
	public void start(int newInterval, int numTicks) {
		this.reset();
		this.interval = newInterval;
		this.setTicks(numTicks);
		this.isTicking = true;
	}


	public void pause() {
		// Unlike stop, pause keeps elapsed and currentTick.
		this.isTicking = false;
	}

	public void stop() {
		this.reset();
		this.isTicking = false;
	}

	public void reset() {
		this.elapsed = 0;
		this.currentTick = 0;
	}

	public boolean update(long elapsedTime) {
		if (this.isTicking) {
			this.elapsed += elapsedTime;
			
			// Update ticks at most once per call. With interval 100 and 250 ms elapsed, it returns
			// true and leaves 150, so the next call returns true even with 0 ms.
			if (this.elapsed >= this.interval) {
				this.elapsed = this.elapsed - this.interval;
				
				this.currentTick++;
				
				if(this.ticks != -1){
					// stop resets currentTick, so getCurrentTick reads 0 after the final tick.
					if(this.currentTick == this.ticks)
						this.stop();
				}
				
				return true;
			}
		}
		
		return false;
	}

	public boolean isTicking() {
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
		return this.interval;
	}
	
	public void setTicks(int rounds){
		this.ticks = rounds;
	}
	
	public int getCurrentTick(){
		return this.currentTick;
	}
	
	public int getMaxTicks(){
		return this.ticks;
	}
}
