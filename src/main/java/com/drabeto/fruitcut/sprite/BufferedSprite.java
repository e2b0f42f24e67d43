/*
 * Makes a BoxQuad drawable by creating its byte buffers with float and short views and filling the
 * shared two-triangle index list. Texture coordinates are loaded once, at construction or on
 * reattach. Corner positions reach vertexBuffer2 in prepare, and only after a size change has
 * marked the quad dirty. The constructors that take a region run in the same order: buffers,
 * indices, texture coordinates, size, then centered pivot.
 */
package com.drabeto.fruitcut.sprite;

import com.drabeto.fruitcut.engine.util.BufferUtils;
import com.drabeto.fruitcut.a.texture.TextureRegion;
import com.drabeto.fruitcut.fruit.FruitSpriteSheet;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class BufferedSprite
		extends BoxQuad
{
	protected FloatBuffer vertexBuffer2 = null;
	protected FloatBuffer texCoordBuffer2 = null;
	protected FloatBuffer auxBuffer = null;
	protected ShortBuffer indexBuffer = null;
	protected FloatBuffer colorBuffer = null;

	public BufferedSprite(FruitSpriteSheet spriteSheet, int _index)
	{
		// Get the image at the index we want from the sprite sheet
		TextureRegion textureRegion = spriteSheet.getRegion(_index);

		allocateDefaultBuffers();
		this.vertexBuffer2 = BufferUtils.asFloatBuffer(this.vertexBuffer);
		this.texCoordBuffer2 = BufferUtils.asFloatBuffer(this.texCoordBuffer);
		// The views have to exist before the puts below; rewinding after each put lets GL read
		// from the first entry.
		this.indexBuffer = BufferUtils.asShortBuffer(this.indices);

		// Fill the indexBuffer
		this.indexBuffer.put(quadIndices);
		this.indexBuffer.position(0);

		// Set the texture region
		setTarget(textureRegion);
		this.texCoordBuffer2.put(this.texCoords);
		this.texCoordBuffer2.position(0);
		// setSize comes before centerPivot because the pivot offset is computed from width and
		// height; the new corners are copied at the first prepare.
		setSize(textureRegion.width, textureRegion.height);
		centerPivot();
	}

	public BufferedSprite(TextureRegion _textureRegion)
	{
		allocateDefaultBuffers();
		this.vertexBuffer2 = BufferUtils.asFloatBuffer(this.vertexBuffer);
		this.texCoordBuffer2 = BufferUtils.asFloatBuffer(this.texCoordBuffer);
		this.indexBuffer = BufferUtils.asShortBuffer(this.indices);

		// Fill the indexBuffer
		this.indexBuffer.put(quadIndices);
		this.indexBuffer.position(0);

		// Set the texture region
		setTarget(_textureRegion);
		this.texCoordBuffer2.put(this.texCoords);
		this.texCoordBuffer2.position(0);
		setSize(_textureRegion.width, _textureRegion.height);
		centerPivot();
	}

	public BufferedSprite(TextureRegion _textureRegion, int _index)
	{
		allocateDefaultBuffers();
		this.vertexBuffer2 = BufferUtils.asFloatBuffer(this.vertexBuffer);
		this.texCoordBuffer2 = BufferUtils.asFloatBuffer(this.texCoordBuffer);
		this.indexBuffer = BufferUtils.asShortBuffer(this.indices);

		// Fill the indexBuffer
		this.indexBuffer.put(quadIndices);
		this.indexBuffer.position(0);

		// Copy the texture coordinates of the frame at _index
		this.target = _textureRegion;
		// Copies one frame's 32 bytes, which are eight floats forming four (u,v) pairs; frame 2
		// starts at byte 64. This path skips setTarget, so texCoords, targetWidth and targetHeight
		// stay unset.
		this.texCoordBuffer.put(this.target.frameTexCoords, _index * 32, 32);
		this.texCoordBuffer.position(0);

		// Each frame is one grid cell: a 256×128 region with 4 columns and 2 rows gives 64×64.
		setSize(_textureRegion.width / _textureRegion.columns, _textureRegion.height / _textureRegion.rows);
		centerPivot();
	}

	public BufferedSprite(TextureRegion _texture, float width, float height){

		allocateDefaultBuffers();
		this.vertexBuffer2 = BufferUtils.asFloatBuffer(this.vertexBuffer);
		this.texCoordBuffer2 = BufferUtils.asFloatBuffer(this.texCoordBuffer);
		this.indexBuffer = BufferUtils.asShortBuffer(this.indices);

		this.indexBuffer.put(quadIndices);
		this.indexBuffer.position(0);

		this.target = _texture;

		setTarget(_texture);
		this.texCoordBuffer2.put(this.texCoords);
		this.texCoordBuffer2.position(0);

		setSize(width, height);
		centerPivot();
	}

	// Attach this BufferedSprite to a TextureRegion
	public void reattach(TextureRegion newTarget)
	{
		this.target = newTarget;
		setTarget(this.target);
		this.texCoordBuffer2.put(this.texCoords);
		this.texCoordBuffer2.position(0);
		setSize(this.target.width, this.target.height);
		centerPivot();
	}

	// Copies the vertex coordinates into the vertex buffer when they changed
	@Override
	public void prepare()
	{
		if (this.dirty)
		{
			// Cleared before copying, so only a later change triggers another copy.
			this.dirty = false;

			this.vertexBuffer2.put(this.vertexCoords);
			this.vertexBuffer2.position(0);
		}
	}

	public BufferedSprite(){
		allocateDefaultBuffers();
		this.vertexBuffer2 = BufferUtils.asFloatBuffer(this.vertexBuffer);
		this.texCoordBuffer2 = BufferUtils.asFloatBuffer(this.texCoordBuffer);
		this.indexBuffer = BufferUtils.asShortBuffer(this.indices);
		this.indexBuffer.put(quadIndices);
		this.indexBuffer.position(0);

		// With no region, texture coordinates span the whole texture and the size stays 0, so all
		// corners remain at the origin until setSize.
		this.texCoordBuffer2.put(quadTexCoords);
		this.texCoordBuffer2.position(0);
	}
}
