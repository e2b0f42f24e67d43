/*
 * Runs a repeating sprite animation driven by a phase number: waiting, fade in, straight-line
 * move, fade out, then waiting again. update adds each frame's delta scale to timer and, whenever
 * timer passes cycleLength, calls reset, which restarts the animation only from the waiting phase.
 * Only non-waiting phases are drawn, and pause or resume drop straight back to waiting.
 */
package com.drabeto.fruitcut.fruit.effect;

import com.drabeto.fruitcut.engine.scene.GameObject;
import com.drabeto.fruitcut.base.render.RenderContext;
import com.drabeto.fruitcut.engine.sprite.FrameSprite;
import com.drabeto.fruitcut.fruit.FruitGame;

public class Pendulum extends GameObject {

	/**
	 * reset repositions the sprite only while initialPhase equals idlePhase; both start at 1, so
	 * changing either one stops the repositioning.
	 */
	public int idlePhase = 1;
	public int offset = 0;
	public float x = 0, y = -100;

	public Pendulum(FruitGame game) {
		super(game);
		sprite = new FrameSprite(game.spriteSheet, 165);
		sprite.setOffset(-66, 5 - sprite.getHeight());
		fadeDuration = 7;
		travelTime = 15;
		travelDistance = 150;
		// Overrides the field's initial 300, since field initialisers run before the constructor
		// body.
		cycleLength = 200;
		// With these values speed is 150 / 15 = 10 units per delta unit and each fade step is 1/7
		// of full alpha, so a fade takes about seven updates.
		speed = travelDistance / travelTime;
		stepRate = 1f / fadeDuration;
		elapsed = 0;
		phase = 3;
	}

	protected boolean paused = false;
	private float fadeDuration = 0;
	protected FrameSprite sprite = null;
	private float stepRate = 0;
	public float travelTime = 0, travelDistance = 0, speed = 0, elapsed = 0;

	/**
	 * Ignored unless waiting, so a cycle boundary reached mid-animation leaves the running
	 * animation alone.
	 */
	public synchronized void reset() {
		if (phase == 3) {
			if (initialPhase == idlePhase) {
				final float angle = 3.2463124f, sin = (float) Math.sin(angle), cos = (float) Math
						.cos(angle);
				// Starts half the travel distance behind (x, y) along the fixed angle; travelTime
				// at speed covers travelDistance, so the path is centred on (x, y).
				sprite.x = -travelDistance * cos / 2f + x;
				sprite.y = -travelDistance * sin / 2f + y;
				velocityX = speed * cos;
				velocityY = speed * sin;
				sprite.scale = 1f;
				sprite.tint = 1f;
			}
			sprite.alpha = 0f;
			elapsed = 0;
			timer = 0;
			phase = 0;
		}
	}

	public void setPosition(float _x, float _y) {
		x = _x;
		y = _y;
	}

	public void draw(RenderContext ctx) {
		if (phase != 3) {
			sprite.draw(ctx);
		}
	}

	public float velocityX = 0, velocityY = 0;
	// 0: fading in, 1: moving, 2: fading out, 3: waiting
	public int phase = 3;
	public float timer = 0, cycleLength = 300;
	public int initialPhase = idlePhase;

	public void update(FruitGame game) {
		if (!paused) {
			float delta = game.getDeltaScale(), step = delta, next = 0;
			timer += delta;
			// Checked before the phase switch, so a restarted cycle starts fading in on this same
			// update. A reset while waiting zeroes the timer itself.
			if (timer > cycleLength) {
				timer = timer - cycleLength;
				reset();
			}
			switch (phase) {
			case 0:
				// Fade steps are applied per update and are not scaled by delta, unlike the move
				// phase.
				if (sprite.alpha < 1f) {
					next = sprite.alpha + stepRate;
					if (next < 1f) {
						sprite.alpha = next;
					} else {
						sprite.alpha = 1f;
						phase = 1;
					}
				}
				break;
			case 1:
				// The last step is clamped to the time left, so the sprite ends exactly
				// travelDistance from its start; elapsed is not advanced then, and reset zeroes it
				// anyway.
				if (elapsed + delta > travelTime) {
					step = travelTime - elapsed;
					phase = 2;
				} else {
					elapsed += step;
				}
				sprite.x += velocityX * step;
				sprite.y += velocityY * step;
				break;
			case 2:
				if ((next = sprite.alpha - stepRate) < 0f) {
					sprite.alpha = 0;
					phase = 3;
				} else {
					sprite.alpha = next;
				}
				break;
			case 3:
				break;

			}
		}
	}

	/**
	 * Forcing waiting hides the sprite at once, and timer does not advance while paused.
	 */
	public void pause() {
		paused = true;
		phase = 3;
	}

	/**
	 * The sprite stays hidden until timer next passes cycleLength and reset starts a new run.
	 */
	public void resume() {
		paused = false;
		phase = 3;
	}

	public void release() {
	}

}
