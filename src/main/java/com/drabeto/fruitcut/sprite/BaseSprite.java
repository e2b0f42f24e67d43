package com.drabeto.fruitcut.sprite;

/**
 * Shared transform state for every sprite. The quad subclasses apply it in this order: translate
 * to (x, y, z), scale, rotate about z, then shift by the offset.
 */
public abstract class BaseSprite {
	// Base fields for all sprite types
	public float alpha = 1.0F;   // Opacity (1.0 = fully opaque)
	public float rotation = 0.0F; // Rotation angle in degrees

	// x,y,z anchor position in 3D
	public float x = 0.0F;
	public float y = 0.0F;
	public float z = 0.0F;

	// Scale factor and dimensions
	public float scale = 1.0F;
	protected float width = 0.0F;
	protected float height = 0.0F;
	protected float offsetX = 0.0F;
	protected float offsetY = 0.0F;
	public boolean visible = true;  // Whether to draw this sprite

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * The offset is applied after scale and rotation, so it moves the image relative to the anchor
	 * in scaled, rotated space.
	 */
	public void setOffset(float x, float y) {
		offsetX = x;
		offsetY = y;
	}

	public float getWidth() {
		return width;
	}
	public float getHeight(){

		return height;
	}
}
