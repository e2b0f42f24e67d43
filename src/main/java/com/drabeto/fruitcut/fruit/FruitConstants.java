package com.drabeto.fruitcut.fruit;

import com.drabeto.fruitcut.base.DisplayScale;

public class FruitConstants extends DisplayScale {
	public static final float[] scaleFactors = {0.15f, 0.45f, 0.65f, 0.8f, 0.93f, 1.00f, 1.04f, 1.08f, 1.135f, 1.07f, 0.98f, 0.935f, 0.97f, 1.00f};
	/**
	 * Evaluated in int arithmetic as 220000000 and then widened to long; a factor about ten times
	 * larger would overflow before the widening.
	 */
	public static long sliceLifetimeNanos = 220 * 1000000;
	public static String continuePlayKey = "continuePlay";
	public static String resumeKey = "resume";
	/**
	 * Holds each of 0 to 9 exactly once, the same values as indexOrder in a different order.
	 */
	public static final int shuffleOrder[] = { 2, 0, 7, 3, 6, 1, 4, 5, 8, 9};
	public static final int indexOrder[] = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
	public static final int INDEX_ORDER[] = indexOrder;
	/**
	 * The scene (field) in design units, centred on the origin: width scaledWidth, height
	 * baseHeight; and the display's short side in pixels. Copied when this class is first used,
	 * which is after the activity has set the screen metrics.
	 */
	public static int sceneWidth = scaledWidth, sceneHeight = baseHeight;
	public static int screenWidth = sceneWidth, screenHeight = sceneHeight;
	public static int fieldWidth = sceneWidth, fieldHeight = sceneHeight;
	public static int FIELD_WIDTH = sceneWidth, FIELD_HEIGHT = sceneHeight;
	public static int displayHeight = DisplayScale.screenHeight;
}
