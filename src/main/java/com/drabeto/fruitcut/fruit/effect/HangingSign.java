/*
 * Draws a hanging score sign: a pulsing body, a hook and two number displays, with the score
 * beside the body and the best beside the hook, all shifted as one group by offsetX and offsetY. A
 * banner placed at (-designWidth/2, -designHeight/2) with a zero pivot is drawn outside that
 * shift, only while the game is not paused. update counts the body's pulse timer down by the
 * frame's delta scale and refreshes that paused flag.
 */
package com.drabeto.fruitcut.fruit.effect;

import com.drabeto.fruitcut.engine.scene.GameObject;
import com.drabeto.fruitcut.base.render.RenderContext;
import com.drabeto.fruitcut.sprite.BufferedSprite;
import com.drabeto.fruitcut.sprite.PulsingSprite;
import com.drabeto.fruitcut.engine.sprite.number.NumberDisplay;
import com.drabeto.fruitcut.fruit.FruitConstants;
import com.drabeto.fruitcut.fruit.FruitGame;

public class HangingSign extends GameObject {

	private boolean hidden;
	private NumberDisplay ropeLeft = null;
	private PulsingSprite body = null;
	private BufferedSprite hook = null;
	private NumberDisplay ropeRight = null;
	private float bodyY = -15;
	/**
	 * Field initialisers run in order, so bodyY is already -15 here and the hook sits at y = -40.
	 */
	private float hookY = bodyY - 25;
	private BufferedSprite banner = null;
	/**
	 * The group origin becomes (-designWidth/2 - 2, designHeight/2 - 6); draw applies it with
	 * glTranslatef.
	 */
	private float offsetX = -FruitConstants.designWidth / 2 - 2;
	private float offsetY = FruitConstants.designHeight / 2 - 6;

	public HangingSign(FruitGame game) {
		super(game);
		this.body = new PulsingSprite(game.spriteSheet, 129, 3f, 1.2f);
		this.body.setPosition(5 + this.body.getWidth() / 2f, this.bodyY);
		this.body.scale = 0.9f;
		this.body.prepare();
		this.ropeLeft = new NumberDisplay(game.spriteSheet.getRegion(138),
				-1.5f, 10);
		// Each number display takes its partner sprite's width as x and shares its y, so the score
		// follows the body and the best follows the hook.
		this.ropeLeft.setPosition(body.getWidth(), bodyY);
		this.ropeLeft.setOffset(0, -.5f);
		this.hook = new BufferedSprite(game.spriteSheet, 162);
		this.hook.setPosition(3, hookY);
		this.hook.setPivot(0, -.5f);
		this.ropeRight = new NumberDisplay(game.spriteSheet.getRegion(139),
				-1, 10);
		this.ropeRight.setPosition(hook.getWidth(), hookY);
		this.ropeRight.setOffset(0, -.5f);
		this.banner = new BufferedSprite(game.spriteSheet.getRegion(141));
		this.banner.setPivot(0, 0);
		this.banner.setPosition(-FruitConstants.designWidth / 2f, -FruitConstants.designHeight / 2f);
	}

	public void reset() {
		this.body.restartPulse();
	}

	public void setScore(int score) {
		this.ropeLeft.setValue(score);
	}

	public void draw(RenderContext ctx) {
		// Push and pop bracket the translation so the banner, drawn afterwards, uses untranslated
		// coordinates.
		ctx.gl.glPushMatrix();
		ctx.gl.glTranslatef(offsetX, offsetY, 0);
		this.hook.draw(ctx);
		this.ropeRight.draw(ctx);
		this.ropeLeft.draw(ctx);
		this.body.draw(ctx);
		ctx.gl.glPopMatrix();
		// draw already includes the banner, which drawOverlay also draws under the same hidden
		// check.
		if (!this.hidden) {
			banner.draw(ctx);
		}
	}

	public void update(FruitGame game) {
		// The timer falls by the frame's delta scale rather than by a fixed step.
		this.body.pulseTimer -= game.getDeltaScale();
		this.hidden = game.isPaused();
	}

	public void setBest(int best) {
		this.ropeRight.setValue(best);
	}

	public void drawOverlay(RenderContext ctx) {
		if (!this.hidden) {
			this.banner.draw(ctx);
		}
	}

	/**
	 * Same hidden refresh as update, without touching the pulse timer.
	 */
	public void updateVisiblility(FruitGame game) {
		this.hidden = game.isPaused();
	}

}
