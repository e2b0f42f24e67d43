/*
 * A BufferedSprite built from a sprite-sheet index, carrying a fade value that starts at 0.
 */
package com.drabeto.fruitcut.sprite;

import com.drabeto.fruitcut.fruit.FruitSpriteSheet;

public class PlainSprite
		extends BufferedSprite
{
	public float fade;

	public PlainSprite(FruitSpriteSheet fruitAtlas, int index)
	{
		super(fruitAtlas, index);

		this.fade = 0.0F;
	}

}
