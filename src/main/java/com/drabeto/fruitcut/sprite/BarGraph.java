/*
 * Draws bars that hang below the sprite's origin, each with a length taken from a data value and a
 * direction from a paired angle. The values array holds (angle, value) pairs read two floats at a
 * time up to count. Every bar reuses the same 12-float vertexCoords array and vertexBuffer2, and
 * is drawn untextured in white.
 */
package com.drabeto.fruitcut.sprite;

import com.drabeto.fruitcut.base.render.RenderContext;
import com.drabeto.fruitcut.engine.util.BufferUtils;

import javax.microedition.khronos.opengles.GL10;

public class BarGraph extends BufferedSprite
{
	public float lengthScale;
	public float heightScale;
	public float barSpacing;
	public float baseWidth;
	public float topScale;
	public float slope;
	public float maxValue;
	public float[] values;
	public int count;
	protected static float[] whiteColors2 =
			{ 1.0F, 1.0F, 1.0F, 1.0F,
					1.0F, 1.0F, 1.0F, 1.0F,
					1.0F, 1.0F, 1.0F, 1.0F,
					1.0F, 1.0F, 1.0F, 1.0F };


	public BarGraph(float[] _values, int _maxSize)
	{
		this.topScale = 0.0F;
		this.slope = 0.0F;
		this.baseWidth = 0.0F;
		this.heightScale = 100.0F;
		this.barSpacing = 0.0F;
		this.maxValue = 0.0F;

		this.values = null;
		this.count = 0;
		this.lengthScale = 0.0F;


		this.colorBuffer = BufferUtils.newFloatBuffer(16);
		this.colorBuffer.put(whiteColors2);
		this.colorBuffer.position(0);
		this.vertexCoords = new float[12];

		this.values = _values;
		// count is the number of floats read from values, not the number of bars; each bar uses
		// two.
		this.count = _maxSize;
	}

	public static int putVertex(float[] coords, int vertexIndex, float y, float x)
	{
		coords[(vertexIndex + 1)] = y;
		coords[(vertexIndex + 0)] = x;
		return vertexIndex + 2;
	}

	public static float[] createVertexArray(int _maxDataValues)
	{
		float[] buffer = new float[2 * _maxDataValues];
		return buffer;
	}

	@Override
	public void draw(RenderContext painter)
	{
		if (!this.visible) {
			return;
		}

		GL10 g = painter.gl;

		g.glPushMatrix();
		g.glTranslatef(this.x, this.y, 0.0F);

		// Transform vertices into triangles based on value and slope, then draw
		for (int i = 0; i < this.count; i += 2)
		{
			final float angle = values[(i + 0)];
			final float value = maxValue - values[(i + 1)];
			// Written as a negated test so that a NaN difference is skipped as well as a negative
			// one.
			if (!(value >= 0.0F)) {
				continue;  // Skip this datapoint
			}

			final float scaledValue = value * heightScale;
			final float baseY = baseWidth + scaledValue;
			final float baseX = scaledValue * slope;
			// Example with heightScale 100, baseWidth 0, slope 0.5, topScale 0.1 and value 2:
			// scaledValue 200, baseY 200, baseX 100, pointX 120, giving corners (-50,0),
			// (-60,-200), (60,-200), (50,0).
			final float pointX = baseY * topScale + baseX;

			// Only x and y are written; every third entry stays 0 from construction, so the bar
			// lies in the z = 0 plane.
			vertexCoords[0] = (-baseX / 2.0F);
			vertexCoords[1] = 0.0F;
			vertexCoords[3] = (-pointX / 2.0F);
			vertexCoords[4] = -baseY;
			vertexCoords[6] = -vertexCoords[3];
			vertexCoords[7] = -baseY;
			vertexCoords[9] = -vertexCoords[0];
			vertexCoords[10] = 0.0F;
			this.vertexBuffer2.position(0);
			this.vertexBuffer2.put(vertexCoords, 0, 12);
			this.vertexBuffer2.position(0);

			// Texturing is off while a bar is drawn and is switched back on after each one.
			g.glDisable(GL10.GL_TEXTURE_2D);

			g.glPushMatrix();
			g.glRotatef(angle, 0.0F, 0.0F, 1.0F);
			g.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer2);
			g.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer2);
			g.glColorPointer(4, GL10.GL_FLOAT, 0, this.colorBuffer);
			g.glDrawElements(GL10.GL_TRIANGLES, this.indexBuffer.capacity(), GL10.GL_UNSIGNED_SHORT,
					this.indexBuffer);
			g.glPopMatrix();

			g.glEnable(GL10.GL_TEXTURE_2D);
		}
		g.glPopMatrix();
	}



	public void setValues(float[] data, int count) {
		this.values = data;
		this.count = count;
		this.maxValue = 0;
	}
}
