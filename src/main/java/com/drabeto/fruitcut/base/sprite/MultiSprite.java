package com.drabeto.fruitcut.base.sprite;

import com.drabeto.fruitcut.base.render.RenderContext;
import com.drabeto.fruitcut.fruit.FruitGame;
import com.drabeto.fruitcut.fruit.FruitSpriteSheet;
import com.drabeto.fruitcut.sprite.BufferedSprite;
import com.drabeto.fruitcut.sprite.CompositeSprite;

/**
 * A menu fruit with a third sprite, a badge over its head that pulses once its effect starts.
 */
public class MultiSprite extends CompositeSprite {
	public BufferedSprite badge;
	private boolean effect = false;
	private float phase = 0f;

	public MultiSprite(int _index, FruitSpriteSheet _spriteSheet, int _bodyIndex, int _headIndex, int _badgeIndex) {
		super(_index, _spriteSheet, _bodyIndex, _headIndex);
		badge = new BufferedSprite(_spriteSheet, _badgeIndex);
	}

	public void startEffect() {
		effect = true;
		phase = 0f;
	}

	public void animate(FruitGame game) {
		if (effect) {
			phase += game.getDeltaScale() * 0.5f;
			badge.scale = 1f + 0.15f * (float) Math.sin(phase);
		}
	}

	// The badge sits on the head, drawn with its transform.
	@Override
	public void drawHead(RenderContext painter) {
		super.drawHead(painter);
		if (visible && effect) {
			badge.setPosition(x + head.x + head.getWidth() / 2f, y + head.y + head.getHeight() / 2f);
			badge.draw(painter);
		}
	}
}
