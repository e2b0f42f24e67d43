package com.drabeto.fruitcut.sprite;

import com.drabeto.fruitcut.base.render.RenderContext;
import com.drabeto.fruitcut.a.texture.TextureRegion;

/**
 * A region sprite at the origin drawn at the scale currentFrame, which its owner steps through
 * frames (a pop-in: small, overshoot, settle). position counts from 1 up to end, the frame count.
 */
public class FrameAnimation extends BufferedSprite {
	public float[] frames;
	public float speed;
	public float position;
	public float end;
	public float currentFrame;

	public FrameAnimation(TextureRegion region, float[] frames, float speed) {
		super(region);
		this.frames = frames;
		this.speed = speed;
		this.end = frames.length;
		reset();
	}

	public void reset() {
		position = 1f;
		currentFrame = frames[0];
	}

	@Override
	public void draw(RenderContext painter) {
		scale = currentFrame;
		super.draw(painter);
	}
}
