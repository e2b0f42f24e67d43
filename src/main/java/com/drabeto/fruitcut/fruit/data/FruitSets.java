package com.drabeto.fruitcut.fruit.data;

/**
 * Kinds the spawner draws from: the plain round fruits, and the larger ones with pools of their
 * own (banana, watermelon, pineapple).
 */
public class FruitSets {
	public static final int[] MAIN_TYPES = { 0, 1, 2, 3, 6, 7, 9 };
	public static final int[] ALT_TYPES = { 4, 5, 8 };
}
