/*
 * Tracks game time in nanoseconds. Each tick adds the time since the previous tick to totalTime
 * and sets deltaScale to that step divided by 50 ms; with fixedStep set, each tick adds exactly 50
 * ms instead. Messages are posted to the Handler given at construction. After reset, the next tick
 * starts measuring from that moment.
 */
package com.drabeto.fruitcut.a.timing;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

public class GameClock {
	/**
	 * Static, so it switches every clock at once.
	 */
	public static boolean fixedStep = false;
	
	private long lastTick;
	private boolean running;
	private long delta;
	private long totalTime;
	private float deltaScale;
	private Map<String, Object> attributes = new HashMap<String, Object>();
	protected String tag = "";
	protected Context context;
	protected Resources resources;
	protected Handler handler;
	protected boolean firstTick;
	
	public GameClock(Context ctx, Handler hdlr) {
		context = ctx;
		resources = context.getResources();
		handler = hdlr;
		firstTick = true;
	}
	
	public void postMessage(int messageId, int arg1, int arg2) {
		handler.sendMessage(handler.obtainMessage(messageId, arg1, arg2));
	}
	
	// Delta scale is measured against a 50 ms step.
	public synchronized void tick() {
		// On the first tick after construction or reset, lastTick is set to now, so delta is 0.
		if(firstTick) {
			lastTick = System.nanoTime();
			firstTick = false;
		}
		
        long now = System.nanoTime();
        
        if(GameClock.fixedStep) {
	        // 1e9 / 20 = 50,000,000 ns.
	        this.delta = (long)(1000000000.0 / 20.0);
	        this.deltaScale = 1;
	        this.lastTick = now;
	        this.totalTime += this.delta;
        }
        else {
	        this.delta = now - lastTick;
	        // A 25 ms step gives a deltaScale of 0.5, and a 100 ms step gives 2.
	        this.deltaScale = (float)this.delta / (1000000000.0f / 20.0f);
	        this.lastTick = now;
	        this.totalTime += this.delta;
        }
	}
	
	public void postSignal(int messageId) {
		handler.sendMessage(handler.obtainMessage(messageId, 0, 0));
	}
	
	public synchronized void reset() {
		firstTick = true;
		this.running = true;
		this.delta = 0;
		this.deltaScale = (float)this.delta / (1000000000.0f / 20.0f);
	}
	
	public synchronized void pause() {
		this.running = false;
		// The next tick's delta is measured from this pause call rather than from the previous
		// tick.
		this.lastTick = System.nanoTime();
	}
	
	public synchronized boolean isRunning() { return this.running; }
	
	public long getTotalTime() { return this.totalTime; }
	public long getCurrentTime() { 
        long now = System.nanoTime();
        // Adds the time since the last tick: a totalTime of 1 s plus 20 ms since the last tick
        // gives 1.02 s, in nanoseconds.
        return this.totalTime + (now - this.lastTick);
	}
	public float getDeltaScale() { return this.deltaScale; }
	
	public ClockTimer createTimer() {
		return new ClockTimer(this);
	}
}
