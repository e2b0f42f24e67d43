package com.drabeto.fruitcut.sprite;

import com.drabeto.fruitcut.engine.graphics.RenderContext;

import javax.microedition.khronos.opengles.GL10;

/**
 * Pooled wrapper that draws one BufferedSprite shifted horizontally by offsetX.
 */
public class ChildSprite
		extends shared.util.pool.generic.base.PoolItem
{
	public BufferedSprite child;
	public boolean active;
	public float offsetX;  // Horizontal offset applied before drawing the child
	public int slot;

	public ChildSprite(){

	}

	@Override
	public void onRecycle(){
		// A recycled item reads as inactive until it is set active again.
		this.active = false;
	}

	public void draw(RenderContext painter)
	{
		GL10 g = painter.gl;

		g.glPushMatrix();
		// child must be set before draw is called.
		g.glTranslatef(this.offsetX, 0.0F, 0.0F);
		this.child.draw(painter);
		g.glPopMatrix();
	}
}
