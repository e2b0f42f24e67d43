package com.drabeto.fruitcut.sprite;

import com.drabeto.fruitcut.base.render.RenderContext;

import javax.microedition.khronos.opengles.GL10;

/**
 * Pooled wrapper that draws one BufferedSprite shifted horizontally by x.
 */
public class ChildSprite
		extends shared.util.pool.generic.base.PoolItem
{
	public BufferedSprite sprite;
	public boolean burst;
	public float x;  // Horizontal offset applied before drawing the sprite
	public int fruitType;

	public ChildSprite(){

	}

	@Override
	public void onRecycle(){
		// A recycled item is not a burst child until it is marked as one again.
		this.burst = false;
	}

	public void draw(RenderContext painter)
	{
		GL10 g = painter.gl;

		g.glPushMatrix();
		// sprite must be set before draw is called.
		g.glTranslatef(this.x, 0.0F, 0.0F);
		this.sprite.draw(painter);
		g.glPopMatrix();
	}
}
