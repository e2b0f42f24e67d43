package com.drabeto.fruitcut.engine.sprite.number;

import com.drabeto.fruitcut.a.texture.TextureRegion;

/**
 * A number drawn as digit glyphs: frame d of the region is digit d.
 */
public class NumberDisplay extends CountedSprite {
	private int radix = 10;
	private int[] digits;

	public NumberDisplay(TextureRegion glyphRegion, float spacing, int maxCount) {
		super(glyphRegion, spacing, maxCount);
		digits = new int[maxCount];
		setValue(0);
	}

	// Number base, i.e. how many of the region's frames are digits.
	public void setRadix(int _radix) {
		radix = _radix;
	}

	// Negative values show as 0; only the lowest maxCount digits fit.
	public void setValue(int value) {
		if (value < 0)
			value = 0;
		int count = 0;
		do {
			digits[maxCount - 1 - count] = value % radix;
			value /= radix;
			count++;
		} while (value > 0 && count < maxCount);
		setGlyphs(digits, maxCount - count, count);
	}
}
