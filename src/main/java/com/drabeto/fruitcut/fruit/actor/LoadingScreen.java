/*
 * Draws the loading screen with raw GL10 textures loaded straight from assets. loadTextures must
 * run with a live GL context before the first render, because it fills the texture ids that render
 * binds and it arms the first-frame clock reset. Each render advances the animation time, then
 * draws the background, the logo, an icon and one of four loading frames. Once the activity
 * reports the display ready, render notifies the listener on every frame.
 */
package com.drabeto.fruitcut.fruit.actor;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.drabeto.fruitcut.base.DisplayScale;
import com.drabeto.fruitcut.base.render.RenderContext;
import com.drabeto.fruitcut.engine.sprite.TextureSprite;
import com.drabeto.fruitcut.a.texture.TextureRegion;
import com.drabeto.fruitcut.fruit.Data_GameActivity;

import java.io.BufferedInputStream;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

public class LoadingScreen extends GameActor {
	/**
	 * Indices 0 to 3 are the cycling loading frames, 4 is the icon drawn beside them, 5 is the
	 * background and 6 is the logo. The constructor and render address these entries by index.
	 */
	private static TextureRegion[] sprites = {
		new TextureRegion("loading/loading_0.png", 227.3331f, 60.666603f, 341.33298f, 85.333244f),
		new TextureRegion("loading/loading_1.png", 227.3331f, 60.666603f, 341.33298f, 85.333244f),
		new TextureRegion("loading/loading_2.png", 227.3331f, 60.666603f, 341.33298f, 85.333244f),
		new TextureRegion("loading/loading_3.png", 227.3331f, 60.666603f, 341.33298f, 85.333244f),
		new TextureRegion("loading/loading_c.png", 60.666603f, 60.666603f, 85.333244f, 85.333244f),
		new TextureRegion("imgs_480_320/game_background.jpg", 480f, 320f, 512f, 512f),
		new TextureRegion("imgs_480_320/logo.png", 252f,  150f, 256f, 256f),
	};
	/**
	 * OpenGL texture ids in the same order as sprites; they are all 0 until loadTextures fills
	 * them.
	 */
	private int[] textures;
	private TextureSprite[] images;
	
	private boolean firstFrame;
	private float angle = 0f;
	private float phase = 0f;
	private long lastTime = 0;
	
	public LoadingScreen(Data_GameActivity g) {
		super(g, 78, g);
		activity = g;
		
		textures = new int[sprites.length];
		images = new TextureSprite[sprites.length];
		for(int i=0; i<sprites.length; ++i)
			images[i] = new TextureSprite(sprites[i]);
		images[6].setPosition(0, 40);
		// Scales the background by baseHeight over the image width (480), keeping the result at
		// least scaledWidth. The scene is scaledWidth wide by baseHeight high.
		float bw = (DisplayScale.baseHeight / sprites[5].width);
		// Only the width is changed; setSize keeps the background image's own height.
		float width = sprites[5].height * bw;
		if (width < DisplayScale.scaledWidth)
			width = DisplayScale.scaledWidth;
		images[5].setSize(width, images[5].getHeight());
		images[5].prepare();
		images[5].centerPivot();
		
		// tw is the width of the icon plus one text frame plus a 5-unit gap. The icon's left edge
		// is placed at -tw/2 and the text starts 5 units after the icon, so the pair is centred on
		// x = 0.
		float tw = (images[4].getWidth() + images[0].getWidth()) + 5f;
		images[4].x = -tw / 2 + images[4].getWidth() / 2f;
		
		float iw = -tw / 2 + images[4].getWidth() + 5;
		for(int i=0; i<4; ++i) {
			images[i].setPosition(iw, 0f);
			images[i].setPivot(0, -0.5f);
		}
	}
	
	/**
	 * Returns null if opening or decoding fails, after printing the stack trace.
	 */
	private Bitmap loadBitmap(AssetManager assetMgr, String path) {
		Bitmap bmp = null;
		try {
			InputStream in = assetMgr.open(path);
			bmp = BitmapFactory.decodeStream(new BufferedInputStream(in, 8192));
			in.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return bmp;
	}
	
	@Override
	public void render(RenderContext rc) {
		advance();
		
		images[5].draw(rc.gl, textures[5]);
		images[6].draw(rc.gl, textures[6]);
		
		rc.gl.glPushMatrix();
		// The push and pop keep the -80 shift on the icon and text only; the background and logo
		// were drawn before it.
		rc.gl.glTranslatef(0f, -80f, 0f);
		images[4].draw(rc.gl, textures[4]);
		// Cycle through the four loading frames
		int p = Math.round(phase);
		if (p < 0) p = 0;
		p = p % 4;
		images[p].draw(rc.gl, textures[p]);
		rc.gl.glPopMatrix();
		
		if (activity.isDisplayReady()) {
			listener.onEvent(this, target);
		}
	}
	
	public void loadTextures(GL10 gl, Resources r) {
		AssetManager assetMgr = r.getAssets();
		
		gl.glEnable(GL10.GL_TEXTURE_2D);
		// One texture id is generated per sprite entry, so textures[i] matches sprites[i].
		gl.glGenTextures(sprites.length, textures, 0);
		
		for(int i=0; i<sprites.length; ++i) {
			Bitmap bmp = loadBitmap(assetMgr, sprites[i].path);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[i]);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
			bmp.recycle();
		}
		
		// The returned code is ignored; under GL rules this call also clears an error flag that is
		// set.
		gl.glGetError();
		
		phase = 0f;
		// Makes the first advance after loading take a new time base, so loading time does not
		// count toward the animation.
		firstFrame = true;
	}
	
	public void advance() {
		if (firstFrame) {
			phase = 0;
			angle = 0;
			lastTime = System.nanoTime();
			firstFrame = false;
		} else {
			long t = System.nanoTime() - lastTime;
			// Elapsed time is counted in 50 ms units: 100 ms gives 2 units, so phase gains 0.3 and
			// angle gains 30.
			phase += (t / 50000000f) * .15f;
			angle += (t / 50000000f) * 15f;
			// Adding t moves lastTime to the current reading, so the next call measures only the
			// time since this frame.
			lastTime += t;
		}
	}
}
