package com.drabeto.fruitcut.sprite;

import com.drabeto.fruitcut.base.render.RenderContext;
import com.drabeto.fruitcut.a.texture.TextureRegion;

public class SimpleSprite extends BufferedSprite
{
	public float lifetime = 10.0F;

	public SimpleSprite(TextureRegion textureRegion)
	{
		super(textureRegion);
	}

	@Override
	public void draw(RenderContext painter)
	{
		// Draws exactly as BufferedSprite does. lifetime plays no part in drawing.
		super.draw(painter);
	}
}
