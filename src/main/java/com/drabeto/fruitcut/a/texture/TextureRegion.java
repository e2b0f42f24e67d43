/*
 * Describes one asset image and how large it is relative to its sheet: uScale and vScale are its
 * fractions of the sheet size. The grid constructor also precomputes per-frame texture coordinates
 * as bytes. TextureSet sets index and uploaded.
 */
package com.drabeto.fruitcut.a.texture;

import com.drabeto.fruitcut.engine.sprite.RegionFrames;
import com.drabeto.fruitcut.engine.util.BufferUtils;

public class TextureRegion {
	public int index = 0;
	public float uScale = 0;
	public float vScale = 0;
	public float width = 0;
	public float height = 0;
	public float sheetWidth = 0;
	public float sheetHeight = 0;

	public int rows = 1;
	public int columns = 1;
	public byte[] frameTexCoords = null;
	public String path;
	public boolean uploaded;
	public TextureParams params;
	
	public TextureRegion(String path, float width, float height, float sheetWidth, float sheetHeight) {
		this.path = path;
		this.width = width;
		this.height = height;
		this.sheetWidth = sheetWidth;
		this.sheetHeight = sheetHeight;
		// A width of 128 on a 512-wide sheet gives a uScale of 0.25.
		this.uScale = width / sheetWidth;
		this.vScale = height / sheetHeight;
	}
	
	public TextureRegion(String path, float width, float height, float sheetWidth, 
			float sheetHeight, int rows, int columns) {
		// rows and columns are set before compute runs, because compute receives this region.
		this(path, width, height, sheetWidth, sheetHeight);
		this.rows = rows;
		this.columns = columns;
		this.frameTexCoords = BufferUtils.toBytes(RegionFrames.compute(this));
	}
	
	/**
	 * A width of 128 with 4 columns gives frames 32 wide.
	 */
	public float frameWidth() { return this.width  / this.columns; }
	public float frameHeight() { return this.height / this.rows; }
}
