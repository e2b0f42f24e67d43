/*
 * Loads asset images and uploads them lazily as GL textures, with one texture name per region
 * index. Subclasses supply region definitions through setRegions, which numbers each region by its
 * slot; there must be no more regions than the count passed to the constructor. Texture names come
 * only from reload, so it must run before uploads for each region to get its own name. bind
 * uploads on first use and then binds. loadWithinBudget uploads as many pending regions as fit in
 * about 30 ms and returns false when time runs out, so callers can repeat it over several frames.
 */
package com.drabeto.fruitcut.a.texture;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

public abstract class TextureSet {
	protected int[] textureIds = null;
	protected TextureRegion[] regions = null;
	protected Resources resources;
	protected String resourcePath;
	
    public TextureSet(Resources res, String path, int count) {
		resources = res;
		resourcePath = path;
		textureIds = new int[count];
	}

    // Falls back to the "imgs/" folder when the region is not found under the resource path.
    protected Bitmap loadBitmap(AssetManager mgr, TextureRegion reg) throws IOException {
        InputStream stream = null;

        try
        {
        	// AssetManager.open throws when the file is missing, so the catch block tries imgs/.
        	// If that also fails, the IOException reaches uploadRegion.
        	stream = mgr.open(resourcePath + reg.path);
        	
        	if(stream == null)
				stream = mgr.open("imgs/" + reg.path);
        }
        catch(Exception ex)
        {
        	stream = mgr.open("imgs/" + reg.path);
        }

        BufferedInputStream bis = new BufferedInputStream(stream, 8192);
        Bitmap tex = BitmapFactory.decodeStream(bis);
        bis.close();
        return tex;
    }
	
    public TextureRegion getRegion(int regionIndex) {
    	return regions[regionIndex];
    }
    
    public void bind(int regIndex, GL10 gl) {
    	uploadRegion(regIndex, gl);
    	gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[regIndex]);
    }

    public void bind(TextureRegion texReg, GL10 gl) {
    	int regIndex = texReg.index;
    	uploadRegion(regIndex, gl);
    	gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[regIndex]);
    }

    public void reload(GL10 gl) {
    	int numRegions = regions.length;
    	for(int i=0; i<numRegions; i++)
    		regions[i].uploaded = false;
    	
    	int length = regions.length;
    	gl.glEnable(GL10.GL_TEXTURE_2D);
    	// Old names are deleted before new ones are written into the same array slots.
    	gl.glDeleteTextures(length, textureIds, 0);
    	gl.glGenTextures(length, textureIds, 0);
    }
    
    protected abstract void loadRegions(TextureRegion[] regs);
    
    public boolean loadWithinBudget(Resources resources, GL10 gl) {
    	long startTime = System.nanoTime();
    	
    	int numRegions = regions.length;
    	
    	for(int i=0; i<numRegions; i++) {
    		uploadRegion(i, gl);
    		// 30,000,000 ns is 30 ms. The check runs after each upload, so every call makes
    		// progress, and regions that are already uploaded cost almost nothing.
    		if(System.nanoTime() - startTime > 30000000) // 30 ms
    			return false;
    	}
    	
    	return true;
    }

    protected void uploadRegion(int index, GL10 gl) {
    	TextureRegion reg = regions[index];
    	// The flag limits uploading to once per region until reload clears it.
    	if(!reg.uploaded) {
	        try {
				Bitmap tex = loadBitmap(resources.getAssets(), reg);
				TextureParams params = reg.params;

		        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[index]);
		        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, params.minFilter);
		        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, params.magFilter);
		        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, params.wrapS);
		        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, params.wrapT);
		    	GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, tex, 0);
	
		    	// Reads and discards any pending GL error.
		    	gl.glGetError();
				// The bitmap is recycled once its pixels have been handed to GL.
				tex.recycle();
					
				reg.uploaded = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    }
    
    protected void setRegions(TextureRegion[] regionDefs) {
		int numRegions = regionDefs.length;
		regions = regionDefs;
		for(int i=0; i<numRegions; i++) {
			// The index lets bind(TextureRegion) find the region's texture name.
			regions[i].index = i;
		}
    }
}
