package com.drabeto.fruitcut.fruit.behavior;

/**
 * A long fruit (banana, pineapple): hit-tested through its turned bounds rather than a circle.
 */
public class Fruit extends FruitInfo {
	public Fruit() {
		bounds.active = true;
	}
}
