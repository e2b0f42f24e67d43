package com.drabeto.fruitcut.fruit.behavior;

import com.drabeto.fruitcut.a.matrix.MatrixStack;
import com.drabeto.fruitcut.base.render.RenderContext;
import com.drabeto.fruitcut.base.sprite.blade.BladeSprite;

/**
 * A bomb: drawn as a fruit with the fuse spark on top. The spark sprite is shared by all bombs.
 */
public class Bomb extends FruitInfo {
	private BladeSprite spark;
	private float sparkTime = 0;

	public Bomb(BladeSprite spark) {
		this.spark = spark;
	}

	@Override
	public boolean isBomb() {
		return true;
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		sparkTime += delta;
	}

	@Override
	public void draw(RenderContext rc, MatrixStack renderState) {
		super.draw(rc, renderState);
		if (!halved) {
			spark.setFrame((int) sparkTime);
			spark.setPosition(x, y);
			spark.draw(rc);
		}
	}
}
