package com.drabeto.fruitcut.sprite;

import com.drabeto.fruitcut.base.render.RenderContext;
import com.drabeto.fruitcut.a.texture.TextureRegion;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Holds the raw buffers for indexed triangles. Positions are 3 floats per vertex, texture
 * coordinates 2 floats, indices unsigned shorts.
 */
public abstract class TexturedQuad
		extends BaseSprite
{
	// The base class for a set of classes that model a textured rectangle
	protected boolean dirty = true;  // When an update is needed
	public boolean finished = false; // Indicates if animation is done

	protected int indexCount = 0; // Number of indices to draw
	protected ByteBuffer vertexBuffer = null; // Cartesian coordinate in 3D space
	protected ByteBuffer texCoordBuffer = null; // Texture coordinates
	protected ByteBuffer indices = null;		// What order vertices and texels get selected in
	protected ByteBuffer spareBuffer = null;
	protected TextureRegion target = null;

	public void draw(RenderContext painter){
		if (this.visible){
			GL10 g = painter.gl;
			boolean blended = false;
			if (this.alpha != 1.0F){
				blended = true;
				// All four channels are set to alpha, so the tint scales color and opacity alike.
				g.glColor4f(this.alpha, this.alpha, this.alpha, this.alpha);
			}

			painter.bindTexture(this.target);
			// Push and pop keep this sprite's transform from carrying over into the next draw.
			g.glPushMatrix();
			g.glTranslatef(this.x, this.y, this.z);
			if (this.scale != 1.0F){
				g.glScalef(this.scale, this.scale, this.scale);
			}
			if (this.rotation != 0.0F){
				g.glRotatef(this.rotation, 0.0F, 0.0F, 1.0F);
			}
			g.glTranslatef(this.offsetX, this.offsetY, 0.0F);

			g.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
			g.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
			// Indices are unsigned 16-bit, so one draw can address at most 65536 vertices.
			g.glDrawElements(GL10.GL_TRIANGLES, this.indexCount, GL10.GL_UNSIGNED_SHORT, this.indices);
			g.glPopMatrix();

			if (blended){
				// The color is reset only when this method changed it. With alpha 1 the current
				// color is left as it was.
				g.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);  // Restore the default color
			}
		}
	}
}
