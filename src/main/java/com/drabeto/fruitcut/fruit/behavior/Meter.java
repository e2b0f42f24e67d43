/*
 * Draws a gauge whose arm angle tracks the fraction of a duration that has elapsed. advance turns
 * elapsed time into an angle and reports a timeout, and draw hands that angle to the arm each
 * frame, between the base and tip sprites.
 */
package com.drabeto.fruitcut.fruit.behavior;

import com.drabeto.fruitcut.base.render.RenderContext;
import com.drabeto.fruitcut.sprite.BaseSprite;
import com.drabeto.fruitcut.sprite.BufferedSprite;
import com.drabeto.fruitcut.engine.sprite.SwingArm;
import com.drabeto.fruitcut.a.texture.TextureRegion;
import com.drabeto.fruitcut.fruit.FruitSpriteSheet;

import javax.microedition.khronos.opengles.GL10;

public class Meter extends BaseSprite {

	private SwingArm arm;
	private BufferedSprite tip;
	private BufferedSprite base;
	private float duration;
	private float swing = 45f; // half angle of max swing

	private float currentAngle;
	private float nextAngle;

	public Meter(FruitSpriteSheet t) {
		// Both fields are still zero here, so currentAngle starts at 0 and the resting angle
		// nextAngle becomes 2.
		currentAngle = nextAngle;
		nextAngle = 2f;

		// load parts, pivot at bottom center
		TextureRegion baseT = t.getRegion(159);
		TextureRegion armT = t.getRegion(161);
		TextureRegion tipT = t.getRegion(160);

		base = new BufferedSprite(baseT);
		base.setPivot(-0.5f, -1f);

		arm = new SwingArm(armT);
		arm.setSize(armT.width, 40);
		arm.setPivot(-0.5f, -1f);

		tip = new BufferedSprite(tipT);
		tip.setPivot(-0.5f, -1f);

		width = armT.width;
		height = armT.height;
	}

	public void setDuration(float duration) {
		currentAngle = nextAngle;
		this.duration = duration;
	}

	public void draw(RenderContext renderContext) {
		GL10 gl = renderContext.gl;

		gl.glPushMatrix();
		// allow moving
		gl.glTranslatef(x, y, 0f);

		// draw base
		base.draw(renderContext);
		// draw arm
		arm.setSize(width, currentAngle);
		arm.draw(renderContext);
		// draw tip
		tip.draw(renderContext);
		
		gl.glPopMatrix();
	}

	// rotate to max
	/// return true if timeout
	public boolean advance(float elapsed) {
		// check elapsed time
		boolean state = false;
		nexttime:
		while (true) {
			if (elapsed > duration) {
				state = true;
				currentAngle = nextAngle + swing;
				break nexttime;
			}
			// A linear sweep from nextAngle by up to swing: with duration 45000 and elapsed 22500
			// the angle is 2 + 22.5 = 24.5, and past the duration it is held at 47.
			currentAngle = nextAngle + (swing * elapsed) / duration;
			break nexttime;
		}
		return state;
	}

}
