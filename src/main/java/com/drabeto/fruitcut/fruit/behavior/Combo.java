package com.drabeto.fruitcut.fruit.behavior;

/**
 * The big fruit (watermelon), pooled on its own; it behaves as any fruit.
 */
public class Combo extends FruitInfo {
}
