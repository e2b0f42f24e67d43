package com.drabeto.fruitcut.sprite;

import com.drabeto.fruitcut.base.render.RenderContext;
import com.drabeto.fruitcut.fruit.FruitSpriteSheet;

import javax.microedition.khronos.opengles.GL10;

/**
 * Drawn enlarged by pulseScale while pulseTimer is positive. pulseTimer is not counted down here,
 * so its owner must lower it.
 */
public class PulsingSprite extends BufferedSprite
{
	public PulsingSprite(FruitSpriteSheet spriteSheet, int index, float speed, float scale)
	{
		// Get the image at the index we want from the sprite sheet
		super(spriteSheet, index);
		this.pulseDuration = speed;
		this.pulseTimer = 0.0F;
		this.pulseScale = scale;
	}

	// Set the pulseTimer to pulseDuration so the sprite is drawn with the pulse scale
	public void restartPulse()
	{
		this.pulseTimer = this.pulseDuration;
	}

	// While pulseTimer is positive the sprite is drawn scaled by pulseScale
	@Override
	public void draw(RenderContext painter)
	{
		if (!this.visible) {
			return;
		}

		GL10 g = painter.gl;

		painter.bindTexture(this.target);
		g.glPushMatrix();
		g.glTranslatef(this.x, this.y, 0.0F);
		// Example: scale 1.0 with pulseScale 1.2 draws at 1.2 while the timer is positive.
		float _scale = this.scale;
		if (this.pulseTimer > 0.0F) {
			_scale *= this.pulseScale;
		}
		if (_scale != 1.0F) {
			g.glScalef(_scale, _scale, _scale);
		}
		// The offset comes after scaling, so the pulse grows around the anchor point.
		g.glTranslatef(this.offsetX, this.offsetY, 0.0F);

		g.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer2);
		g.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer2);
		g.glDrawElements(GL10.GL_TRIANGLES, this.indexCount, GL10.GL_UNSIGNED_SHORT, this.indices);
		g.glPopMatrix();
	}
	private float pulseScale = 1.0F;
	public float pulseTimer = 0.0F;  // Pulse is active while positive
	public float pulseDuration = 0.0F;  // Value pulseTimer is reset to
}
