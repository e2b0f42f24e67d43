package com.drabeto.fruitcut.engine.sprite;

import com.drabeto.fruitcut.base.render.RenderContext;
import com.drabeto.fruitcut.fruit.FruitSpriteSheet;
import com.drabeto.fruitcut.sprite.BufferedSprite;

/**
 * A sheet sprite whose colour is scaled by tint (1 = as drawn) on top of its alpha.
 */
public class FrameSprite extends BufferedSprite {
	public float tint = 1f;

	public FrameSprite(FruitSpriteSheet sheet, int index) {
		super(sheet, index);
	}

	@Override
	public void draw(RenderContext painter) {
		if (tint == 1f) {
			super.draw(painter);
			return;
		}
		float a = alpha;
		// BoxQuad tints all four channels with alpha; the colour channels take tint as well.
		painter.gl.glColor4f(a * tint, a * tint, a * tint, a);
		alpha = 1f;
		super.draw(painter);
		alpha = a;
		painter.gl.glColor4f(1f, 1f, 1f, 1f);
	}
}
