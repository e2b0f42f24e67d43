/*
 * Draws one quad whose texture comes from a list of frame ids, so the same geometry can step
 * through animation frames. The constructor sizes the quad from the first frame's region,
 * setFrames resizes it for a new list, and setFrame picks the id that draw binds.
 */
package com.drabeto.fruitcut.base.sprite.blade;

import com.drabeto.fruitcut.base.render.RenderContext;
import com.drabeto.fruitcut.a.texture.TextureRegion;
import com.drabeto.fruitcut.fruit.FruitSpriteSheet;
import com.drabeto.fruitcut.sprite.BufferedSprite;

import javax.microedition.khronos.opengles.GL10;

public class BladeSprite
		extends BufferedSprite
{
	/**
	 * Frame ids handed to the sprite sheet; the caller's array is stored by reference, not copied.
	 */
	protected int[] frames;
	protected int frameIndex;

	public BladeSprite(FruitSpriteSheet spritesAtlas, int[] spritepie){
		super(spritesAtlas, spritepie[0]);
		frames = spritepie;
	}

	@Override
	public void draw(RenderContext painter)
	{
		// Runs before the visibility check, so a hidden sprite still syncs changed vertex
		// coordinates.
		prepare();

		if (!this.visible) {
			return;
		}

		GL10 g = painter.gl;

		painter.bindSpriteTexture(this.frames[this.frameIndex]);

		g.glPushMatrix();
		g.glTranslatef(this.x, this.y, this.z);
		if (this.scale != 1.0F) {
			g.glScalef(this.scale, this.scale, this.scale);
		}
		if (this.rotation != 0.0F) {
			g.glRotatef(this.rotation, 0.0F, 0.0F, 1.0F);
		}
		g.glTranslatef(this.offsetX, this.offsetY, 0.0F);

		g.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
		g.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
		g.glDrawElements(GL10.GL_TRIANGLES, this.indexCount, GL10.GL_UNSIGNED_SHORT, this.indices);
		g.glPopMatrix();
	}

	public void setFrames(FruitSpriteSheet t, int[] frames){
		TextureRegion rt = t.getRegion(frames[0]);
		// reattach resets size and pivot to the first frame's region; the new frames start at 0.
		this.reattach(rt);
		this.frames = frames;
		this.frameIndex = 0;
	}

	public void setFrame(int frameNumber){
		// Wraps the number into the frame list: with 4 frames, setFrame(5) selects index 1.
		this.frameIndex = (frameNumber % this.frames.length);
	}

}
