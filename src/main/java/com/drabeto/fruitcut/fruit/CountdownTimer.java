/*
 * Holds a time budget and its remaining time; the constructor sets remaining equal to the budget
 * and leaves startTime zero.
 */
package com.drabeto.fruitcut.fruit;

public class CountdownTimer {
	private long startTime;
	private long remainingTime;
	private long budgetNanos;

	public CountdownTimer(long defaultTimeBudget) {
		this.startTime = 0;
		this.remainingTime = 0;
		this.budgetNanos = 0;
		this.budgetNanos = defaultTimeBudget;
		this.remainingTime = this.budgetNanos;
	}
}
