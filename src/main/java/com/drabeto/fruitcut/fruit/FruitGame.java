package com.drabeto.fruitcut.fruit;

import android.os.Handler;

import com.drabeto.fruitcut.base.SoundManager;
import com.drabeto.fruitcut.a.texture.TextureRegion;
import com.drabeto.fruitcut.a.timing.GameClock;
import com.drabeto.fruitcut.fruit.effect.FruitManager;
import com.drabeto.fruitcut.fruit.effect.FruitSpawner;
import com.drabeto.fruitcut.fruit.effect.FruitSpawner2;
import com.drabeto.fruitcut.fruit.effect.HangingSign;
import com.drabeto.fruitcut.fruit.effect.Pendulum;
import com.drabeto.fruitcut.fruit.effect.ScaleEffect;
import com.drabeto.fruitcut.fruit.effect.ShadowEffect;
import com.drabeto.fruitcut.fruit.effect.SliceManager;
import com.drabeto.fruitcut.fruit.assets.GameResources;

public class FruitGame extends GameClock {
	public HangingSign hangingSign;
	public FruitSpriteSheet spriteSheet;
	public com.drabeto.fruitcut.fruit.spawn.FruitSpawner waveSpawner;
	public GameResources textureSource;
	public ShadowEffect background;
	public SliceManager sliceManager;
	public FruitManager fruitManager;
	public FruitSpawner fruitLauncher;
	public SoundManager soundPlayer;
	public Pendulum guideHand;
	public ScaleEffect scaleEffect;
	public FruitSpawner2 splashEffect;
	public TextureRegion getTexture(int i){
		return spriteSheet.getRegion(i);
	}
	public CountdownTimer timeBudget;
	
	public FruitGame(Data_GameActivity gameActivity, Handler handler, GameResources textureSource, FruitSpriteSheet spriteSheet) {
		super(gameActivity, handler);
		this.background = null;
		this.scaleEffect = null;
		this.fruitManager = null;
		this.fruitLauncher = null;
		this.timeBudget = null;
		this.textureSource = null;
		this.hangingSign = null;
		this.waveSpawner = null;
		this.soundPlayer = null;
		this.splashEffect = null;
		this.spriteSheet = null;
		this.guideHand = null;
		this.sliceManager = null;
		// Only these two fields are set before the components below are built, so they are the
		// only ones a component constructor can read from this game.
		this.textureSource = textureSource;
		this.spriteSheet = spriteSheet;
		// Each component gets this game before the constructor has finished, and fields assigned
		// further down are still null at that point, so keep this order if any component reads a
		// sibling while it is being built.
		this.background = new ShadowEffect(this);
		this.splashEffect = new FruitSpawner2(this);
		this.fruitLauncher = new FruitSpawner(this);
		this.fruitManager = new FruitManager(this);
		this.guideHand = new Pendulum(this);
		this.sliceManager = new SliceManager(this);
		this.hangingSign = new HangingSign(this);
		this.waveSpawner = new com.drabeto.fruitcut.fruit.spawn.FruitSpawner(this, -0.8f);
		this.scaleEffect = new ScaleEffect(this);
		this.timeBudget = new CountdownTimer(100000);
	}
	
	/**
	 * Only forwards to sliceManager.addSlice; the seven values are passed through unchanged and in
	 * the same order.
	 */
	public void addSlice(float x, float y, float width, float dx, float dy, float angle, float direction){
		this.sliceManager.addSlice(x, y, width, dx, dy, angle, direction);//产生切割贴图
	};
	
	public void destroy(){
		
	};

	/** A paused scene stops the clock with it. */
	public void onScenePaused() {
		pause();
	}

	/** A resumed scene starts the clock again from a zero delta. */
	public void onSceneResumed() {
		reset();
	}

	/**
	 * Called each frame before a running scene's logic. Nothing of the game runs behind the
	 * scene; the clock is advanced by RenderContext.prepareFrame just before.
	 */
	public void stopBackground() {
	}

	public boolean isPaused() {
		return !isRunning();
	}
}
