package com.drabeto.fruitcut.fruit.effect;

import shared.util.pool.generic.base.PoolItem;

/**
 * One slice segment of a swipe: it ends at (x, y), runs width units back along direction
 * (radians), and lives until it is older than FruitConstants.sliceLifetimeNanos.
 */
public class Cut extends PoolItem {
	public float x, y, dx, dy;
	/** Direction in degrees, for the sprites. */
	public float angle;
	public float width;
	/** Direction in radians, for the collision box. */
	public float direction;
	public boolean active;
	public long time;
	/** The collision box, valid only during the processCuts pass that built it. */
	public c.c.a.b.d shape;

	@Override
	public void onRecycle() {
		active = false;
		shape = null;
	}
}
