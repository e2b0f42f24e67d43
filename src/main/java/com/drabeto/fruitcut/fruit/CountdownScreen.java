/*
 * A timed level that runs on top of the shared fruit-level state, with a numeric counter centred
 * on the field showing the seconds left. step keeps play going in phase 0 while the clock has time
 * left, and random spawn changes happen there too. When the clock reaches zero it moves to phase
 * 4, which only animates, scores and calls updateGameOver. restart puts the counter, clock and
 * spawner mode back to their starting values.
 */
package com.drabeto.fruitcut.fruit;

import com.drabeto.fruitcut.base.render.RenderContext;
import com.drabeto.fruitcut.engine.sprite.number.NumberDisplay;
import com.drabeto.fruitcut.fruit.behavior.FruitInfo;

public class CountdownScreen extends FruitLevelBase {
	private NumberDisplay counter = null;
	private int seconds = 0;
	
	public CountdownScreen(FruitGame game) {
		super(game, 82);
		
		counter = new NumberDisplay(game.spriteSheet.getRegion(138), -1.5f, 8);
		counter.setRadix(10);
		counter.setPosition(FruitConstants.fieldWidth / 2 - 5, FruitConstants.fieldHeight / 2 - 10);
		counter.setPivot(-1.0f, -1.0f);
		
		seconds = 100;
		counter.setValue(seconds);
	}

	@Override
	public void render(RenderContext rc) {
		super.render(rc);
		counter.draw(rc);
		// The game-over tip is drawn only in phases 4 and 5.
		if (phase == 4 || phase == 5) {
			gameOverTip.draw(rc);
		}
	}
	
	@Override
	public void onFruitOut(FruitInfo fruit) {}
	
	@Override
	public void step(FruitGame game) {
		updateTimedHints(game);
		// Runs before the phase switch, so the best score on the sign keeps following the score in
		// every phase.
		if (score > highScore) {
			hangingSign.setBest(score);
		}
		switch(phase) {
		case 0:
			hangingSign.setScore(score);
			sliceManager.update(game);
			background.update(game);
			
			splashEffect.update(game);
			waveSpawner.update(game);
			fruitLauncher.update(game);
			effects.update(game);
			hangingSign.update(game);
			
			int lastSeconds = 0;
			// Rounds up the remaining milliseconds so the display reads 1 until the clock is truly
			// empty: 1500 gives ceil(1.5) = 2, 1 gives 1, and 0 leaves lastSeconds at 0, which
			// ends the round.
			long remains = gameClock.remaining();
			if (remains > 0) {
				lastSeconds = (int) Math.ceil(remains / 1000.f);
			}
			counter.setValue(lastSeconds);
			spawnRandom(game);
			
			// Time is up
			if (lastSeconds <= 0) {
				gameOverTip.reset();
				// Phase 4 no longer updates waveSpawner or calls spawnRandom, so the hints stop
				// changing.
				phase = 4;
				sliceManager.stopped = true;
				game.soundPlayer.playSound(16);
			}
			break;
		case 4: 
			hangingSign.setScore(score);
			sliceManager.update(game);
			background.update(game);
			
			splashEffect.update(game);
			fruitLauncher.update(game);
			effects.update(game);
			hangingSign.update(game);
			
			updateGameOver(game, 131);
			break;
		default: break;
		}
	}

	@Override
	public void restart() {
		super.restart();
		seconds = 100;
		gameOverTip.reset();
		counter.setValue(seconds);
		gameClock.setDuration(seconds);
		waveSpawner.setMode(1);
	}

	/**
	 * Counts up by the frame's delta scale; spawnRandom subtracts 40 rather than zeroing it, so
	 * any overshoot carries into the next interval.
	 */
	protected float spawnTimer = 0;
	
	protected void spawnRandom(FruitGame game) {
		spawnTimer += game.getDeltaScale();
		if (spawnTimer > 40.f) {
			spawnTimer -= 40.0f;
			// Wave size between 4 and 6 inclusive.
			int n = random.nextInt(3) + 4;
			
			// Each interval does exactly one of three equally likely actions: spawn a wave of n,
			// switch the spawner to mode 1 to 4, or set its speed to 1 or 2.
			switch(random.nextInt(3)) {
			case 0: waveSpawner.spawn(n); break;
			case 1: waveSpawner.setMode(random.nextInt(4) + 1); break;
			case 2: waveSpawner.setSpeed(random.nextInt(2) + 1); break;
			default: break;
			}
		}
	}
	
	@Override
	public void release() {
		super.release();
		// These resets run after the base release.
		splashEffect.reset();
		effects.clear();
	}
}
