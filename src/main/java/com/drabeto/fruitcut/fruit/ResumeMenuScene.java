/*
 * Runs a fruit-cutting level with three hint sprites drawn on top. render draws only
 * currentSprite, and only while it is unfinished; the helper methods choose which hint becomes
 * current. onCut scores correct cuts and hides the second hint, while misses start or extend a
 * rush and can raise the third hint. step runs phase 0 play until slotCount reaches 6, then blinks
 * and moves to the phase 4 game-over path. restart rewinds the per-run stamps and flags, while the
 * two static flags stop the first two hints from showing again once shown.
 */
package com.drabeto.fruitcut.fruit;

import com.drabeto.fruitcut.base.render.RenderContext;
import com.drabeto.fruitcut.a.texture.TextureRegion;
import com.drabeto.fruitcut.fruit.behavior.FallingFruit;
import com.drabeto.fruitcut.fruit.behavior.FruitInfo;
import com.drabeto.fruitcut.fruit.effect.Cut;

public class ResumeMenuScene extends FruitLevel {
	/**
	 * Static, so shared by every instance; nothing in this class sets either back to false.
	 */
	public static boolean shownFirstHint  = false;
	public static boolean shownSecondHint  = false;
	private long[] lastShownTimes;
	private FallingFruit currentSprite;
	private FallingFruit sprites[];
	/**
	 * While true, step rewinds sprites[0] every frame; the first correct cut clears it.
	 */
	private boolean resetPending = true;
	private int missCount = 0;
	private boolean firstHintPending = true;
	private boolean secondHintPending = true;

	/**
	 * Makes a hint sprite visible and unfinished again from phase 0, so render draws it.
	 */
	public static void resetSprite(FallingFruit cSprite) {
		cSprite.alpha = 1;
		cSprite.finished = false;
		cSprite.phase = 0;
		cSprite.visible = true;
		cSprite.fadeRate = -0.08f;
		cSprite.delay = 35;
	}

	public ResumeMenuScene(FruitGame game) {
		super(game);
		TextureRegion textureRegion;
		textureRegion = game.spriteSheet.getRegion(114);
		// Region 114 supplies only a size: the first hint sits left of centre by that width plus
		// 5, and the other two share a spot at half the width.
		float startX = FruitConstants.scaledWidth / 2 - textureRegion.width - 5;
		float startY = FruitConstants.baseHeight / 2 - textureRegion.height / 2.0f - 5;
		sprites = new FallingFruit[3];
		sprites[0] = new FallingFruit(game.spriteSheet, 125);
		sprites[0].setOffset(-95, -63);
		sprites[0].setPosition(startX, startY);
		
		startX = FruitConstants.scaledWidth * 0.5f - 5;
		startY = FruitConstants.baseHeight / 2 - textureRegion.height - 5;
		sprites[1] = new FallingFruit(game.spriteSheet, 126);
		sprites[1].setPivot(-1, -1);
		sprites[1].setPosition(startX, startY);
		sprites[2] = new FallingFruit(game.spriteSheet, 127);
		sprites[2].setPivot(-1, -0.9f);
		sprites[2].setPosition(startX, startY);

		// One stamp per hint slot; starting at -5000 lets isReady pass once elapsed is 0 or more,
		// since 0 - 5000 is not below -5000.
		lastShownTimes = new long[3];
		for (int i = 0; i < 3; i++)
			lastShownTimes[i] = (long) (-5 * 1000);

		resetPending = true;
		currentSprite = sprites[0];
	}

	/**
	 * Allows each slot at most once every 5000 ms; a passing check stamps the current time.
	 */
	private boolean isReady(int sCount) {
		long now = gameClock.elapsed();
		// Example: with a slot stamped at 1000, the check refuses until elapsed reaches 6000.
		if (now - (long) (5 * 1000L) < lastShownTimes[sCount])
			return false;
		lastShownTimes[sCount] = now;
		return true;
	}

	private void countMatchingRun() {
		if (isReady(0) && !shownFirstHint) {
			shownFirstHint = true;
			resetSprite(sprites[0]);
			currentSprite = sprites[0];
		}
	}

	private void countInactiveFront() {
		if (isReady(2)) {
			resetSprite(sprites[2]);
			currentSprite = sprites[2];
		}
	}

	private void spawnFallback() {
		// The flag is cleared before the check, so only one attempt is made until a correct cut or
		// restart() sets it again.
		if(secondHintPending){
			secondHintPending = false;
			if (isReady(1) && !shownSecondHint) {
				shownSecondHint = true;
				resetSprite(sprites[1]);
				currentSprite = sprites[1];
			}
		}
	}

	private void prepareSecondSprite(){
		// A finished sprite is skipped by render, so this hides the second hint.
		sprites[1].finished = true;
		sprites[1].phase = 2;
	}

	@Override
	public void render(RenderContext renderContext) {
		super.render(renderContext);

		if (currentSprite != null) {
			if (!currentSprite.finished) {
				currentSprite.draw(renderContext);
			}
		}
	}
	
	@Override
	public void onCut(FruitInfo candidate, Cut cut) {
		if (tryMatchFruit(candidate, cut)) {// 切水果正确
			// Resetting slotCount, blinkTimer and blinkPhase stops and rewinds the slotCount >= 6
			// countdown in step.
			slotCount = 0;
			blinkTimer = 0.0f;
			blinkPhase = -1;
			secondHintPending = true;
			prepareSecondSprite();
			
			if(resetPending){
				resetPending = false;
			}
			addScore(candidate.type.points);
			missCount = 0;
		} else {// 切水果出错
			missCount++;
			// The first miss starts a rush; later misses while it runs only extend it.
			if (rushing)
				extendRush();
			else{
				rushing = true;
				startRush();
			}
			// Shows the hint on the first miss since restart() and on every miss from the third in
			// a row onward.
			if (missCount >= 3 || firstHintPending) {
				countInactiveFront();
			}
			firstHintPending = false;
		}
		hangingSign.setScore(this.score);
		this.splashEffect.spawn(candidate, cut);
		this.effects.spawnFruit(candidate, cut);
		candidate.setVelocityY(-2.2f);
	}
	
	@Override
	public void step(FruitGame game) {
		updateTimedHints(game);
		if (this.score > this.highScore) {
			this.hangingSign.setBest(this.score);
		}
		switch (this.phase) {
		case 0: {
			this.hangingSign.setScore(this.score);
			this.sliceManager.update(game);
			this.background.update(game);
			this.splashEffect.update(game);
			this.waveSpawner.update(game);
			this.fruitLauncher.update(game);
			this.effects.update(game);
			this.hangingSign.update(game);

			updateBelt(game);
			spawnNextFruit(game);
			
			// Six or more starts the end countdown: blinkTimer grows by the frame's delta scale,
			// and once it passes 45 the scene moves to phase 4 with slicing stopped.
			if (this.slotCount >= 6) {
				spawnFallback();
				this.blinkTimer += game.getDeltaScale();
				if (blinkTimer > 45) {
					this.phase = 4;
					this.sliceManager.stopped = true;
				}

				// Bit 0 of blinkTimer/10 flips every 10 units (0-9 gives 0, 10-19 gives 1, 20-29
				// gives 0), so sound 15 plays on entering 0 at 20 and 40, and at the start when
				// blinkPhase is -1.
				final int blinkTmp = ((int) (this.blinkTimer / 10.0f)) & 1;
				
				if(this.blinkPhase != blinkTmp){
					if(blinkTmp == 0){
						game.soundPlayer.playSound(15);
					}
				}
				this.blinkPhase = blinkTmp;
				
				break;
			}
			break;
		}
		case 4: {
			this.hangingSign.setScore(this.score);
			this.sliceManager.update(game);
			this.background.update(game);
			this.splashEffect.update(game);
			this.fruitLauncher.update(game);
			this.effects.update(game);
			this.hangingSign.update(game);
			updateGameOver(game, 153);
			break;
		}
		}
		
		for (int i = 0; i < sprites.length; i++){
			sprites[i].update(game);
		}
		if (resetPending) {
			resetSprite(sprites[0]);
		}
	}

	@Override
	public void restart() {
		super.restart();
		for (int i = 0; i < 3; i++)
			lastShownTimes[i] = (long) (-5 * 1000);
		resetPending = true;
		missCount = 0;
		firstHintPending = true;
		secondHintPending = true;
		// Once the first hint has been shown, a new run draws no hint until a miss selects one;
		// otherwise the stamps reset just above let countMatchingRun show sprites[0].
		if(shownFirstHint){
			currentSprite = null;
		}else{
			countMatchingRun();
		}
	}
}
