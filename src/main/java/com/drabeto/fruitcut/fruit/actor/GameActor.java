/*
 * Base actor that holds the activity, a listener for scene-change events and a target scene for
 * whoever uses the actor. The constructor takes its engine from the activity and passes the code
 * on to GameScene. Subclasses override render to draw. LoadingScreen calls listener.onEvent(this,
 * target) to hand control to the target.
 */
package com.drabeto.fruitcut.fruit.actor;

import com.drabeto.fruitcut.base.GameScene;
import com.drabeto.fruitcut.base.render.RenderContext;
import com.drabeto.fruitcut.fruit.Data_GameActivity;
import com.drabeto.fruitcut.fruit.FruitGame;

/**
 * Every lifecycle hook here is a no-op and isPaused always returns true. target stays null until
 * setTarget is called.
 */
public class GameActor extends GameScene {
	public interface Listener {
		/**
		 * from is the actor raising the event and to is the scene it hands over to, which can be
		 * null if setTarget was never called.
		 */
		public void onEvent(GameScene from, GameScene to);
	}
	
	protected GameScene target;
	protected Data_GameActivity activity;
	protected Listener listener;
	
	public GameActor(Data_GameActivity g, int code, Listener l) {
		super(g.getGameEngine(), code);
		activity = g;
		listener = l;
	}
	
	public GameScene getTarget() {
		return target;
	}

	public void setTarget(GameScene target) {
		this.target = target;
	}
	
	@Override
	public void render(RenderContext rc) {
	}
	
	@Override
	public boolean isPaused() {
		return true;
	}
	
	@Override
	public void step(FruitGame g) {
	}

	@Override
	public void restart() {
	}

	@Override
	public void resume() {
	}
	
	@Override
	public void release() {
	}
	
	@Override
	public void pause() {
	}
}
