package com.drabeto.fruitcut.engine.sprite;

import com.drabeto.fruitcut.a.texture.TextureRegion;

/**
 * Texture coordinates of each frame of a region cut into rows x columns cells, frame i at row
 * i / columns and column i % columns. Each frame gives 8 floats in the vertex order of BoxQuad:
 * (u0,v0) (u0,v1) (u1,v1) (u1,v0).
 */
public class RegionFrames {
	public static float[] compute(TextureRegion region) {
		int count = region.rows * region.columns;
		float[] uv = new float[count * 8];
		for (int i = 0; i < count; i++)
			frame(region, i, uv, i * 8);
		return uv;
	}

	public static void frame(TextureRegion region, int index, float[] uv, int at) {
		float fu = region.uScale / region.columns;
		float fv = region.vScale / region.rows;
		float u0 = (index % region.columns) * fu, v0 = (index / region.columns) * fv;
		float u1 = u0 + fu, v1 = v0 + fv;
		uv[at] = u0; uv[at + 1] = v0;
		uv[at + 2] = u0; uv[at + 3] = v1;
		uv[at + 4] = u1; uv[at + 5] = v1;
		uv[at + 6] = u1; uv[at + 7] = v0;
	}
}
