package com.drabeto.fruitcut.fruit.spawn;

/**
 * A queued launch plan: the kind to throw, where from, with what velocity and gravity, and after
 * what delay. The launcher turns it into a live FruitInfo.
 */
public class FruitItem {
	public int type = 0;
	public boolean bomb = false;
	public float originX = 0, originY = 0;
	public float velocityX = 0, velocityY = 0, gravity = 0;
	/** Spin axis; layouts give fruits a random unit axis, bombs the z axis. */
	public float[] axis = new float[3];
	public float delay = 0;
	/** A spawn slot while laid out; FruitLevel2 stores its task slot here. */
	public int slot = -1;
	/** Cleared once launched or dropped. */
	public boolean active = true;

	public void reset() {
		type = 0;
		bomb = false;
		originX = originY = 0;
		velocityX = velocityY = gravity = 0;
		axis[0] = axis[1] = axis[2] = 0;
		delay = 0;
		slot = -1;
		active = true;
	}
}
