/*
 * Draws one flat-coloured quad. For that draw it turns off texturing and the texture-coordinate
 * array. Afterwards it turns them back on and resets the colour to opaque white, which later
 * sprite draws expect. The four vertices are built once, as a triangle strip.
 */
package com.drabeto.fruitcut.base.sprite;

import com.drabeto.fruitcut.base.render.RenderContext;
import com.drabeto.fruitcut.engine.util.BufferUtils;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * An untextured rectangle of one colour centred on the origin, drawn with opacity progress (0 to
 * 1).
 */
public class ScreenFlash {
	public float progress;
	private float red, green, blue;
	private FloatBuffer vertices;

	public ScreenFlash(float r, float g, float b, float startProgress, float width, float height) {
		red = r;
		green = g;
		blue = b;
		// The constructor keeps startProgress as given; only setProgress clamps it to 0..1.
		progress = startProgress;
		float w = width / 2f, h = height / 2f;
		vertices = BufferUtils.newFloatBuffer(12);
		vertices.put(new float[] { -w, -h, 0f, w, -h, 0f, -w, h, 0f, w, h, 0f });
		// Rewinding to 0 makes glVertexPointer read from the first vertex.
		vertices.position(0);
	}

	public void setProgress(float p) {
		// For example, 1.4 becomes 1, and -0.2 becomes 0, which makes draw skip the flash.
		progress = p < 0f ? 0f : (p > 1f ? 1f : p);
	}

	public void draw(RenderContext painter) {
		if (progress <= 0f)
			return;
		GL10 g = painter.gl;
		g.glDisable(GL10.GL_TEXTURE_2D);
		g.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		// Premultiplied, as the blend function expects.
		g.glColor4f(red * progress, green * progress, blue * progress, progress);
		g.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
		g.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		g.glColor4f(1f, 1f, 1f, 1f);
		g.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		g.glEnable(GL10.GL_TEXTURE_2D);
	}
}
