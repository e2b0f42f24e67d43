package com.drabeto.fruitcut.engine.sprite;

import com.drabeto.fruitcut.a.texture.TextureRegion;
import com.drabeto.fruitcut.sprite.BufferedSprite;

/**
 * The meter's moving part: a region sprite resized while the meter runs.
 */
public class SwingArm extends BufferedSprite {
	public SwingArm(TextureRegion region) {
		super(region);
	}
}
