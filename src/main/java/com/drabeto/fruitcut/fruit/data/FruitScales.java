package com.drabeto.fruitcut.fruit.data;

/**
 * Drawing scale of each kind: its 256-unit picture and its juice splash are drawn at this size.
 */
public class FruitScales {
	// strawberry, pear, kiwi, apple, banana, watermelon, tomato, coconut, pineapple, orange, bomb
	private static final float[] SCALES = { 0.35f, 0.45f, 0.4f, 0.45f, 0.55f, 0.6f, 0.4f, 0.5f, 0.55f, 0.45f, 0.45f };

	public static float scaleOf(int kind) {
		return (kind >= 0 && kind < SCALES.length) ? SCALES[kind] : 1f;
	}
}
