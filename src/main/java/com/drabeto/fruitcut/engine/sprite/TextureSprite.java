package com.drabeto.fruitcut.engine.sprite;

import com.drabeto.fruitcut.a.texture.TextureRegion;
import com.drabeto.fruitcut.sprite.BufferedSprite;

import javax.microedition.khronos.opengles.GL10;

/**
 * A region sprite drawn with a texture name of its own, not through the sprite sheet (the
 * loading screen's images, uploaded before the sheet).
 */
public class TextureSprite extends BufferedSprite {
	public TextureSprite(TextureRegion region) {
		super(region);
	}

	public void draw(GL10 g, int textureId) {
		prepare();
		if (!visible)
			return;
		g.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		g.glPushMatrix();
		g.glTranslatef(x, y, z);
		if (scale != 1.0F)
			g.glScalef(scale, scale, scale);
		g.glTranslatef(offsetX, offsetY, 0.0F);
		g.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
		g.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		g.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indices);
		g.glPopMatrix();
	}
}
