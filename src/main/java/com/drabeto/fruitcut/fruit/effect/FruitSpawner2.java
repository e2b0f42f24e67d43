/*
 * Keeps a recycled pool of falling fruit sprites. spawn takes a spare fruit or builds a new one,
 * randomises its texture variant, scale, delay and rotation, and queues it as active. update works
 * on a snapshot of the active queue, advances each unfinished fruit, then moves hidden fruits back
 * to the spares. draw uses its own snapshot and hides a finished fruit after drawing it. Both
 * queues are touched only while holding the activeFruits monitor, and separate update and draw
 * buffers keep the two snapshots apart.
 */
package com.drabeto.fruitcut.fruit.effect;

import com.drabeto.fruitcut.a.queue.ArrayQueue;
import com.drabeto.fruitcut.engine.scene.GameObject;
import com.drabeto.fruitcut.base.render.RenderContext;
import com.drabeto.fruitcut.sprite.BufferedSprite;
import com.drabeto.fruitcut.fruit.FruitGame;
import com.drabeto.fruitcut.fruit.behavior.FallingFruit;
import com.drabeto.fruitcut.fruit.behavior.FruitInfo;
import com.drabeto.fruitcut.fruit.data.FruitScales;

import java.util.Iterator;
import java.util.Random;

public class FruitSpawner2 extends GameObject {

	/**
	 * Its monitor is the one lock for both queues; spareFruits is never locked on its own.
	 */
	private ArrayQueue<FallingFruit> activeFruits = null;
	private ArrayQueue<FallingFruit> spareFruits = null;
	private FallingFruit[] activeBuffer = null;
	private FallingFruit[] drawBuffer = null;
	private Random random = null;

	public FruitSpawner2(FruitGame game) {
		super(game);
		this.activeFruits = new ArrayQueue<FallingFruit>(128);
		this.spareFruits = new ArrayQueue<FallingFruit>(128);
		this.activeBuffer = new FallingFruit[128];
		this.drawBuffer = new FallingFruit[128];
		this.random = new Random();
	}

	/**
	 * Returns how many fruits were copied and nulls the slots past that count, so no stale fruit
	 * from an earlier, longer snapshot remains. With an empty queue the buffer is left untouched
	 * and 0 is returned, so callers must stop at the count.
	 */
	private int copyActiveFruits(FallingFruit[] buffer) {
		int count;
		synchronized (this.activeFruits) {
			if ((count = this.activeFruits.size()) > 0) {
				this.activeFruits.copyTo(buffer);
				for (int i = count, imax = buffer.length; i < imax; ++i) {
					buffer[i] = null;
				}
			} else {
				count = 0;
			}
		}
		return count;
	}

	/**
	 * A finished sprite is still drawn on this pass and only then hidden; recycleFinished picks it
	 * up on the next update.
	 */
	private void drawSprites(BufferedSprite[] buffer, int count, RenderContext ctx) {
		BufferedSprite sprite;
		for (int i = 0; i < count; ++i) {
			if ((sprite = buffer[i]).visible) {
				sprite.draw(ctx);
				if (sprite.finished) {
					sprite.visible = false;
				}
			}
		}
	}

	private void updateFruits(FallingFruit[] buffer, int count, FruitGame game) {
		FallingFruit fruit;
		for (int i = 0; i < count; ++i) {
			if (!((fruit = buffer[i]).finished)) {
				fruit.update(game);
			}
		}
	}

	/**
	 * Moves each invisible fruit from active to spare, so a fruit is reused only after draw or
	 * reset has hidden it.
	 */
	private void recycleFinished() {
		synchronized (this.activeFruits) {
			Iterator<FallingFruit> iterator = this.activeFruits.iterator();
			FallingFruit fruit;
			while (iterator.hasNext()) {
				if (!(fruit = iterator.next()).visible) {
					iterator.remove();
					this.spareFruits.add(fruit);
				}
			}
		}
	}

	/**
	 * Hides every active fruit and moves it to the spares, leaving the active queue empty.
	 */
	public void reset() {
		synchronized (activeFruits) {
			Iterator<FallingFruit> iterator = activeFruits.iterator();
			FallingFruit fruits;
			while (iterator.hasNext()) {
				fruits = iterator.next();
				iterator.remove();
				fruits.visible = false;
				spareFruits.add(fruits);
			}
		}
	}

	public void draw(RenderContext ctx) {
		int count = copyActiveFruits(this.drawBuffer);
		drawSprites(this.drawBuffer, count, ctx);
	}

	public void spawn(FruitInfo fruitInfo, Cut slice) {
		FallingFruit fruit;
		// variant is 0, 1 or 2 and indexes the fruit type's texture ids; angleAdjust lies in [-15,
		// 15).
		int variant = this.random.nextInt(3);
		float angleAdjust = 30f * this.random.nextFloat() - 15f;
		synchronized (this.activeFruits) {
			if (this.spareFruits.size() > 0) {
				// Takes the most recently recycled fruit; the fields set below are written for
				// both reused and new fruits.
				fruit = this.spareFruits.removeLast();
				fruit.reattach(game.getTexture(fruitInfo.type.textureIds[variant]));
			} else {
				fruit = new FallingFruit(game.getTexture(fruitInfo.type.textureIds[variant]));
			}
			// The random factor lies in [0.925, 1.075); for a base scale of 2 and a draw of 0.5 it
			// gives (0.075 - 0.075 + 1) * 2 = 2.
			fruit.scale = (this.random.nextFloat() * 0.15f - 0.075f + 1) * FruitScales.scaleOf(fruitInfo.kind);
			fruit.phase = 0;
			fruit.finished = false;
			fruit.visible = true;
			fruit.alpha = 1f;
			fruit.fadeRate = -0.02f;
			// Delay lies in [60, 180); a draw of 0.5 gives 60 * 2 = 120.
			fruit.delay = 60f * (2f * this.random.nextFloat() + 1f);
			fruit.rotation = slice.angle + angleAdjust;
			fruit.setPosition(fruitInfo.getX(), fruitInfo.getY());
			this.activeFruits.add(fruit);
		}
	}

	/**
	 * Updates first, then recycles, so a fruit hidden by an earlier draw returns to the spares at
	 * the end of this call.
	 */
	public void update(FruitGame game) {
		FallingFruit[] active = this.activeBuffer;
		int count = copyActiveFruits(active);
		updateFruits(active, count, game);
		recycleFinished();
	}

}
