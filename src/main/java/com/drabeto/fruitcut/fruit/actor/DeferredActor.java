/*
 * Puts off a pause request until the next frame is drawn. requestPause only sets a flag, and
 * render clears the flag and then asks the activity to pause. render then draws the target scene,
 * if one is set, and step does nothing.
 */
package com.drabeto.fruitcut.fruit.actor;

import com.drabeto.fruitcut.base.GameScene;
import com.drabeto.fruitcut.base.render.RenderContext;
import com.drabeto.fruitcut.fruit.Data_GameActivity;
import com.drabeto.fruitcut.fruit.FruitGame;

public class DeferredActor extends GameActor {
	private boolean pending;

	public DeferredActor(Data_GameActivity g) {
		super(g, 77, g);
	}

	@Override
	public void render(RenderContext rc) {
		if (pending) {
			// The flag is cleared first, so each request causes one pause call.
			pending = false;
			activity.requestPause();
		}
		GameScene target = this.target;
		if (target != null)
			target.render(rc);
	}

	@Override
	public void step(FruitGame g) {
	}
	
	public void requestPause() {
		pending = true;
	}
	
}
