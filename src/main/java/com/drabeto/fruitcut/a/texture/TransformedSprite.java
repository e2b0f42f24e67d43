/*
 * Sprite subclass that stores x and y offsets and scales with accessors. The z offset and z scale
 * have getters only and stay 0 unless a subclass sets them. The scales also start at 0. The class
 * only stores these values and does not apply them.
 */
package com.drabeto.fruitcut.a.texture;

import graphics.scene.node.shape.sprite.Sprite;

public class TransformedSprite extends Sprite {
	protected float offsetX = 0;
	protected float offsetY = 0;
	protected float offsetZ = 0;
	protected float scaleX = 0;
	protected float scaleY = 0;
	protected float scaleZ = 0;
	
	public void setOffsetX(float ox) { offsetX = ox; }
	public void setOffsetY(float ox) { offsetY = ox; }
	public void setScaleX(float sx) { scaleX = sx; }
	public void setScaleY(float sx) { scaleY = sx; }
	
	public float getOffsetX() { return offsetX; }
	public float getOffsetY() { return offsetY; }
	public float getOffsetZ() { return offsetZ; }
	public float getScaleX() { return scaleX; }
	public float getScaleY() { return scaleY; }
}
