package com.drabeto.fruitcut.engine.sprite.view;

import com.drabeto.fruitcut.a.texture.TextureRegion;
import com.drabeto.fruitcut.engine.sprite.number.CountedSprite;

/**
 * The belt under the fruit queue: count copies of one tile in a row.
 */
public class FruitQueueView extends CountedSprite {
	public FruitQueueView(TextureRegion tile, float spacing, int count) {
		super(tile, spacing, count);
		setGlyphs(new int[count], 0, count);
	}
}
