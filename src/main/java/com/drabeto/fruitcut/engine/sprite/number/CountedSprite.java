package com.drabeto.fruitcut.engine.sprite.number;

import com.drabeto.fruitcut.base.render.RenderContext;
import com.drabeto.fruitcut.a.texture.TextureRegion;
import com.drabeto.fruitcut.engine.sprite.RegionFrames;
import com.drabeto.fruitcut.engine.util.BufferUtils;
import com.drabeto.fruitcut.sprite.BaseSprite;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A row of glyphs cut from one region (a frame per glyph), laid out left to right with spacing
 * added between cells. The pivot factors are kept and re-applied whenever the row changes width.
 */
public class CountedSprite extends BaseSprite {
	protected TextureRegion glyphRegion;
	protected float spacing;
	protected int maxCount;
	protected int indexCount = 0;
	protected ByteBuffer texCoordBuffer;
	protected ByteBuffer glyphVertexBuffer;
	protected ByteBuffer glyphIndexBuffer;
	protected float pivotFactorX = 0f;
	protected float pivotFactorY = 0f;
	private float[] uv = new float[8];

	public CountedSprite(TextureRegion _glyphRegion, float _spacing, int _maxCount) {
		glyphRegion = _glyphRegion;
		spacing = _spacing;
		maxCount = _maxCount;
		texCoordBuffer = BufferUtils.newByteBuffer(_maxCount * 8 * 4);
		glyphVertexBuffer = BufferUtils.newByteBuffer(_maxCount * 12 * 4);
		glyphIndexBuffer = BufferUtils.newByteBuffer(_maxCount * 6 * 2);
		ShortBuffer indices = glyphIndexBuffer.asShortBuffer();
		for (int i = 0; i < _maxCount; i++) {
			int v = i * 4;
			// Two triangles per cell, as BoxQuad's quadIndices.
			indices.put(new short[] { (short) v, (short) (v + 1), (short) (v + 3),
					(short) (v + 1), (short) (v + 2), (short) (v + 3) });
		}
		height = glyphRegion.frameHeight();
	}

	/**
	 * Shows count glyphs, the frames values[start] to values[start + count - 1]; at most maxCount.
	 */
	public void setGlyphs(int[] values, int start, int count) {
		if (count > maxCount)
			count = maxCount;
		float w = glyphRegion.frameWidth(), h = glyphRegion.frameHeight();
		FloatBuffer verts = glyphVertexBuffer.asFloatBuffer();
		FloatBuffer tex = texCoordBuffer.asFloatBuffer();
		for (int i = 0; i < count; i++) {
			float left = i * (w + spacing);
			verts.put(new float[] { left, h, 0f, left, 0f, 0f, left + w, 0f, 0f, left + w, h, 0f });
			RegionFrames.frame(glyphRegion, values[start + i], uv, 0);
			tex.put(uv);
		}
		indexCount = count * 6;
		width = count > 0 ? count * w + (count - 1) * spacing : 0f;
		setPivot(pivotFactorX, pivotFactorY);
	}

	// Stores the pivot as fractions of the size: (-1, -1) puts the top-right corner at (x, y).
	public void setPivot(float factorX, float factorY) {
		pivotFactorX = factorX;
		pivotFactorY = factorY;
		offsetX = width * factorX;
		offsetY = height * factorY;
	}

	public void draw(RenderContext painter) {
		if (!visible || indexCount == 0)
			return;
		GL10 g = painter.gl;
		painter.bindTexture(glyphRegion);
		g.glPushMatrix();
		g.glTranslatef(x, y, z);
		if (scale != 1.0F)
			g.glScalef(scale, scale, scale);
		g.glTranslatef(offsetX, offsetY, 0.0F);
		g.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
		g.glVertexPointer(3, GL10.GL_FLOAT, 0, glyphVertexBuffer);
		g.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, glyphIndexBuffer);
		g.glPopMatrix();
	}
}
