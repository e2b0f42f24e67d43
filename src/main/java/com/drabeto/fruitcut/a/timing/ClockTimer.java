/*
 * Measures time since construction or restart against GameClock's total time, which moves only on
 * tick, so elapsed stays fixed between ticks.
 */
package com.drabeto.fruitcut.a.timing;

public class ClockTimer {
	private GameClock clock;
	private long startTime = 0;
	private long duration;
	
	public ClockTimer(GameClock clk) {
		this.clock = clk;
		this.startTime = clk.getTotalTime();
	}
	
	public void restart() {
		this.startTime = this.clock.getTotalTime();
	}
	
	public void setDuration(int dur) {
		// elapsed is in milliseconds (nanoseconds ÷ 1,000,000), so a duration of 3 becomes 3000
		// and remaining is also in milliseconds.
		this.duration = dur * 1000;
	}
	
	public long elapsed() {
		return (this.clock.getTotalTime() - this.startTime) / 1000000;
	}
	
	public long remaining() {
		return this.duration - this.elapsed();
	}
}
