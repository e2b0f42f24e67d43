/*
 * Extends the slot-column level with a banner sprite that is drawn after the parent's render and
 * advanced on every step. The banner is reset through ResumeMenuScene.resetSprite on restart, when
 * a touched fruit's slot cannot be taken, and when a redraw finds the active column neither empty
 * nor full.
 */
package com.drabeto.fruitcut.fruit;

import com.drabeto.fruitcut.base.render.RenderContext;
import com.drabeto.fruitcut.a.texture.TextureRegion;
import com.drabeto.fruitcut.fruit.behavior.FallingFruit;
import com.drabeto.fruitcut.fruit.behavior.FruitInfo;
import com.drabeto.fruitcut.fruit.effect.Cut;

public class BonusFruitLevel extends FruitLevel2 {

	private FallingFruit banner;
	
	public BonusFruitLevel(FruitGame game) {
		super(game);
		TextureRegion region = this.game.spriteSheet.getRegion(157);
		// The frame offsets are applied first. The banner's own width and height are then
		// subtracted, so its opposite corner sits at that point.
		float x = FruitConstants.screenWidth / 2 - 10.0F - 5.0F - (region.width - 20.0F) / 10.0F + 10.0F;
		float y = FruitConstants.screenHeight / 2 - region.height - 5.0F + 3.0F;
		TextureRegion bannerRegion = this.game.spriteSheet.getRegion(154);
		x -= bannerRegion.width;
		y -= bannerRegion.height;
		banner = new FallingFruit(bannerRegion);
		banner.activate();
		banner.setPosition(x, y);
	}
	
	private void resetBanner() {
		ResumeMenuScene.resetSprite(banner);
	}
	
	@Override
	public void render(RenderContext context) {
		super.render(context);
		if(banner != null && !banner.finished) {
			banner.draw(context);
		}
	}

	@Override
	public void onFruitTouched(FruitInfo fruit, Cut cut) {
		splashEffect.spawn(fruit, cut);
		effects.spawnFruit(fruit, cut);
		fruit.setVelocityY(-2.2F);
		// A false return from takeSlot resets the banner. The column-ready check below still runs
		// either way.
		if (!activeColumn.takeSlot(fruit.slotIndex)) {
			resetBanner();
		}
		if (isColumnReady()) {
			nextTouchTime = (gameClock.elapsed() + 400L);
		}
	}
	
	@Override
	public void step(FruitGame game) {
		// The banner moves every frame after the parent's step, including during slides and the
		// bonus phase.
		super.step(game);
		banner.update(game);
	}

	@Override
	public void restart() {
		super.restart();
		resetBanner();
	}
	
	@Override
	protected void checkDrop() {
		if (needsRedraw) {
			if (isColumnReady()) {
				stateController.nextFrame(this);
			} else {
				// Only a partly filled column resets the banner here. A full one just has its
				// counts reset.
				if (!activeColumn.isFull()) {
					resetBanner();
				}
				activeColumn.resetCounts();
			}
			needsRedraw = false;
		} else if ((gameClock.elapsed() > nextTouchTime)
				&& (isColumnReady())) {
			stateController.nextFrame(this);
			nextTouchTime = Long.MAX_VALUE;
		}
	}
}
