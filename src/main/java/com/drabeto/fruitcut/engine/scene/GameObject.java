package com.drabeto.fruitcut.engine.scene;

import com.drabeto.fruitcut.fruit.FruitGame;

/**
 * A part of the game built with the game it belongs to.
 */
public class GameObject {
	protected FruitGame game;

	public GameObject(FruitGame game) {
		this.game = game;
	}
}
