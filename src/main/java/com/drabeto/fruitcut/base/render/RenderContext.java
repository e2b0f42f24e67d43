package com.drabeto.fruitcut.base.render;

import android.content.res.Resources;

import com.drabeto.fruitcut.a.texture.TextureRegion;
import com.drabeto.fruitcut.a.timing.GameClock;
import com.drabeto.fruitcut.fruit.FruitSpriteSheet;

import javax.microedition.khronos.opengles.GL10;

/**
 * The GL state every draw relies on and the sprite sheet's textures. The scene is an orthographic
 * view centred on the origin with y up; sprites are drawn with premultiplied alpha.
 */
public class RenderContext {
	public GL10 gl;
	private FruitSpriteSheet sheet;
	private boolean ready;
	// Frames left of the white fade-out started by setFade.
	private int fade;
	private int fadeLength;
	private final float[] white = { 1f, 1f, 1f, 1f };

	public RenderContext(FruitSpriteSheet sheet) {
		this.sheet = sheet;
	}

	/**
	 * Called for a new surface: sets the fixed state and hands out fresh texture names, so every
	 * region uploads again while the loading screen shows.
	 */
	public void setProjection(GL10 gl, float sceneWidth, float sceneHeight) {
		this.gl = gl;
		gl.glDisable(GL10.GL_DITHER);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glShadeModel(GL10.GL_FLAT);
		gl.glClearColor(0f, 0f, 0f, 1f);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		setViewport((int) sceneWidth, (int) sceneHeight);
		sheet.reload(gl);
		ready = false;
	}

	// The surface size in pixels.
	public void setViewport(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
	}

	// Each frame: the scene of the given size centred on the origin, and a fresh modelview.
	public void setViewport(int sceneWidth, int sceneHeight) {
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(-sceneWidth / 2f, sceneWidth / 2f, -sceneHeight / 2f, sceneHeight / 2f, -1f, 1f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	/**
	 * Uploads the sheet's regions for about 30 ms per call; true once all are on the GPU.
	 */
	public boolean isReady(Resources res) {
		if (!ready)
			ready = sheet.loadWithinBudget(res, gl);
		return ready;
	}

	// Starts a white fade-out lasting the given number of frames; 0 ends it.
	public void setFade(int frames) {
		fade = frames;
		fadeLength = frames;
	}

	/**
	 * Before a running scene draws: advances the game clock, resets the colour and the modelview
	 * and applies the fade as white fog over the whole frame.
	 */
	public void prepareFrame(GameClock game, GL10 gl) {
		game.tick();
		gl.glColor4f(1f, 1f, 1f, 1f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		if (fade > 0) {
			// Linear fog at eye distance 0 keeps end / (end - start) of the colour: the rest is white.
			float keep = 1f - (float) fade / fadeLength;
			gl.glEnable(GL10.GL_FOG);
			gl.glFogf(GL10.GL_FOG_MODE, GL10.GL_LINEAR);
			gl.glFogfv(GL10.GL_FOG_COLOR, white, 0);
			gl.glFogf(GL10.GL_FOG_START, keep > 0f ? 1f - 1f / keep : -1e6f);
			gl.glFogf(GL10.GL_FOG_END, 1f);
			fade--;
		} else {
			gl.glDisable(GL10.GL_FOG);
		}
	}

	public void bindTexture(TextureRegion region) {
		sheet.bind(region, gl);
	}

	public void bindRegion(TextureRegion region) {
		sheet.bind(region, gl);
	}

	// Binds the sheet's region at this index.
	public void bindTexture(int regionIndex) {
		sheet.bind(regionIndex, gl);
	}

	public void bindSpriteTexture(int regionIndex) {
		sheet.bind(regionIndex, gl);
	}
}
