package com.drabeto.fruitcut.base.sprite;

import com.drabeto.fruitcut.a.texture.TextureRegion;
import com.drabeto.fruitcut.engine.sprite.number.CountedSprite;

/**
 * One mark per life of a two-frame region: lives still held show frame 0, lost ones frame 1.
 */
public class LifeBar extends CountedSprite {
	private int[] marks;

	public LifeBar(TextureRegion region, float spacing, int maxLives) {
		super(region, spacing, maxLives);
		marks = new int[maxLives];
		setLives(maxLives);
	}

	public void setLives(int lives) {
		for (int i = 0; i < maxCount; i++)
			marks[i] = i < lives ? 0 : 1;
		setGlyphs(marks, 0, maxCount);
	}
}
