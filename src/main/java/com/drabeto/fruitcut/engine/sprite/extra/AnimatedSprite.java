/*
 * Draws one of several whole sprites as the current animation frame, moving that sprite to this
 * sprite's position and then drawing it.
 */
package com.drabeto.fruitcut.engine.sprite.extra;

import com.drabeto.fruitcut.base.render.RenderContext;
import com.drabeto.fruitcut.sprite.BaseSprite;
import com.drabeto.fruitcut.sprite.BufferedSprite;

/**
 * Frames that are whole sprites: currentFrame + frameBase picks the one drawn.
 */
public class AnimatedSprite extends BaseSprite {
	protected BufferedSprite[] sprites;
	protected int frameCount;
	protected int currentFrame = 0;
	protected int frameBase = 0;

	public AnimatedSprite(BufferedSprite[] sprites) {
		this.sprites = sprites;
		// The count is read once here from the array length.
		this.frameCount = sprites.length;
	}

	public int getFrameCount() {
		return frameCount;
	}

	public void setFrameIndex(int frame) {
		// The index is relative to frameBase.
		currentFrame = frame;
	}

	public void draw(RenderContext painter) {
		// With frameBase 4 and currentFrame 2, sprites[6] is drawn.
		BufferedSprite s = sprites[currentFrame + frameBase];
		s.setPosition(x, y);
		s.draw(painter);
	}
}
