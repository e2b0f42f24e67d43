/*
 * Filter and wrap modes for one region, which TextureSet.uploadRegion passes to glTexParameterx.
 */
package com.drabeto.fruitcut.a.texture;

public class TextureParams {
	public int minFilter;
	public int magFilter;
	public int wrapS;
	public int wrapT;
}
