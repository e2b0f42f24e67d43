/*
 * Draws one animation frame whose sprite and x and y scale are chosen per frame, on top of the
 * sprite's own position, rotation and overall scale.
 */
package com.drabeto.fruitcut.fruit.behavior;

import com.drabeto.fruitcut.base.render.RenderContext;
import com.drabeto.fruitcut.sprite.BufferedSprite;
import com.drabeto.fruitcut.engine.sprite.extra.AnimatedSprite;

import javax.microedition.khronos.opengles.GL10;

public class FruitAnimation extends AnimatedSprite {

	protected int[] frameIndices = null;
	protected float[] frameScales = null;
	
	public float framePosition;
	public float frameRate;
	
	public boolean hidden = false;

	public FruitAnimation(BufferedSprite[] t, int[] frames, float[] scales) {
		super(t);
		frameIndices = frames;
		frameScales = scales;
		
		frameCount = frames.length;
		
	}
	
	@Override
	public void draw(RenderContext renderContext) {
		
		int curFrame = currentFrame + frameBase;
		
		GL10 gl = renderContext.gl;
		// frameIndices maps a frame number to a slot in sprites, so several frames can reuse one
		// sprite.
		BufferedSprite spr = sprites[frameIndices[curFrame]];

		gl.glPushMatrix(); 
		gl.glTranslatef(x, y, z);
		
		if (rotation != 0f) {
			gl.glRotatef(rotation, 0f, 0f, 1f);
		}
		// per-frame x/y scale pairs
		float sx = frameScales[curFrame << 1];
		// frameScales holds two floats per frame: for frame 3, sx is element 6 and sy is element
		// 7, so it needs twice as many entries as frameIndices.
		float sy = frameScales[(curFrame << 1) + 1];
		sx *= scale;
		sy *= scale;
		gl.glScalef(sx, sy, scale);
		spr.draw(renderContext);
		
		gl.glPopMatrix();
		
	}

}
