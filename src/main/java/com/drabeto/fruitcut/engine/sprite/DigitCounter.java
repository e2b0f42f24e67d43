package com.drabeto.fruitcut.engine.sprite;

import com.drabeto.fruitcut.a.texture.TextureRegion;
import com.drabeto.fruitcut.engine.sprite.number.CountedSprite;

/**
 * A row of maxCount marks of a two-frame region: the first value marks show frame 1, the rest
 * frame 0.
 */
public class DigitCounter extends CountedSprite {
	private int[] marks;

	public DigitCounter(TextureRegion region, float spacing, int maxCount) {
		super(region, spacing, maxCount);
		marks = new int[maxCount];
		setValue(0);
	}

	public void setValue(int value) {
		for (int i = 0; i < maxCount; i++)
			marks[i] = i < value ? 1 : 0;
		setGlyphs(marks, 0, maxCount);
	}
}
