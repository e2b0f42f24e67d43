package com.drabeto.fruitcut.base.spawn;

import com.drabeto.fruitcut.fruit.FruitGame;

/**
 * A spawner run each frame by its scene. mode picks the wave pattern of spawn(int), speed scales
 * the gravity of the throws.
 */
public abstract class BaseSpawner {
	protected FruitGame game = null;
	protected int mode = 1;
	protected int speed = 1;

	public BaseSpawner(FruitGame game) {
		this.game = game;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public abstract void spawn(int count);

	public abstract void update(FruitGame game);
}
