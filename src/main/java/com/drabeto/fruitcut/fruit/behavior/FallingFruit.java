package com.drabeto.fruitcut.fruit.behavior;

import com.drabeto.fruitcut.base.render.RenderContext;
import com.drabeto.fruitcut.sprite.BufferedSprite;
import com.drabeto.fruitcut.a.texture.TextureRegion;
import com.drabeto.fruitcut.fruit.FruitGame;
import com.drabeto.fruitcut.fruit.FruitSpriteSheet;

import javax.microedition.khronos.opengles.GL10;

public class FallingFruit extends BufferedSprite {
	
	public float fadeRate = 0;
	public float delay = 0f;
	
	// state machine
	// 0 = waiting, 1 = running, 2 = finished
	public int phase = 0;
	
	public FallingFruit(TextureRegion t) {
		super(t);
	}

	public FallingFruit(FruitSpriteSheet fruitSpriteSheet, int frame) {
		super(fruitSpriteSheet, frame);
	}

	// Skips the wait: the next update starts fading.
	public void activate() {
		phase = 1;
	}

	@Override
	public void draw(RenderContext renderContext) {
		
		prepare();
		
		GL10 gl = renderContext.gl;
		TextureRegion t = target;
		
		renderContext.bindRegion(t);

		gl.glPushMatrix(); 
		gl.glTranslatef(x, y, z);

		if (rotation != 0f) {
			gl.glRotatef(rotation, 0f, 0f, 1f);
		}
		
		if (scale != 1f) {
			gl.glScalef(scale, scale, scale);
		}
		// The offset is applied after rotate and scale, so it is rotated and scaled with the
		// sprite.
		gl.glTranslatef(offsetX, offsetY, 0f);
		

		float magicAlpha = alpha;
		if (magicAlpha != 1f) {
			// All four channels take the alpha value, which tints colour as well as opacity.
			gl.glColor4f(magicAlpha, magicAlpha, magicAlpha, magicAlpha);
		}
		
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer2);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer2);
		gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer.capacity(),
				GL10.GL_UNSIGNED_SHORT, indexBuffer);
		
		// Reset to opaque white so later draws are not tinted.
		if (magicAlpha != 1f) {
			gl.glColor4f(1f, 1f, 1f, 1f);
		}
		
		gl.glPopMatrix();
	}

	/**
	 * fadeRate is the alpha change per unit of frame delta; a negative value fades out. Phase 0
	 * counts the delay down, then applies one fade step in the same frame.
	 */
	public void update(FruitGame g) {
		float alpha;
		float delta = g.getDeltaScale();
		
		switch (phase) {
		// waiting for delay
		case 0:
			delay -= delta;
			if (delay <= 0f) {
				phase = 1;
				// start fading
				alpha = this.alpha;
				// apply rate
				alpha += fadeRate * delta;
				// reset delay
				this.delay = 0;
				if (alpha <= 0f) {
					finished = true;
					this.alpha = 0f;
				} else {
					this.alpha = alpha;
				}
			}
			break;
			
		// running
		case 1:
			alpha = this.alpha;
			// apply rate
			alpha += fadeRate * delta;

			// Phase 2 has no case, so alpha stays at 0 and updates stop.
			if (alpha <= 0f) {
				finished = true;

				// not going to visible again
				phase = 2;
				this.alpha = 0f;
			} else {
				this.alpha = alpha;
			}
			break;
		}
	}
	
}
