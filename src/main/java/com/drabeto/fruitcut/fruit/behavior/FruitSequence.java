/*
 * Drives the timed stage progression of a fruit round and draws its HUD of meter, indicator, step
 * counter and stage gauge. begin loads stage 0 and starts its first step. Each nextFrame call then
 * emits the next of the current Pattern's six steps or, once they run out, loads the next stage
 * and opens it through playEnding. checkFinish asks the spawner to end the level when the meter,
 * fed by the ClockTimer, reports a timeout, and getLevelId maps the stage count to a level id.
 */
package com.drabeto.fruitcut.fruit.behavior;

import com.drabeto.fruitcut.base.render.RenderContext;
import com.drabeto.fruitcut.sprite.BaseSprite;
import com.drabeto.fruitcut.sprite.BufferedSprite;
import com.drabeto.fruitcut.engine.sprite.DigitCounter;
import com.drabeto.fruitcut.engine.sprite.number.NumberDisplay;
import com.drabeto.fruitcut.a.texture.TextureRegion;
import com.drabeto.fruitcut.a.timing.ClockTimer;
import com.drabeto.fruitcut.fruit.FruitGame;
import com.drabeto.fruitcut.fruit.FruitLevel2;
import com.drabeto.fruitcut.fruit.FruitSpriteSheet;
import com.drabeto.fruitcut.fruit.FruitTable;
import com.drabeto.fruitcut.fruit.FruitTable.FruitSpec;

import javax.microedition.khronos.opengles.GL10;

public class FruitSequence extends BaseSprite {

	/**
	 * Stage values at which getLevelId moves on to the next level id; levelIds has one more entry,
	 * used once every threshold has been passed.
	 */
	static protected final int[] thresholds = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 };
	static protected final int[] levelIds = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };

	/**
	 * Cursor into thresholds that only moves forward during play and is cleared by restart.
	 */
	protected int thresholdIndex = 0;
	
	private int stage;
	private Pattern pattern = new Pattern();
	
	// 10 stages
	// fruit modes for each step of a stage
	private int[][] spawnTable = new int[][] {
		{ 11, 11, 2, 2, 11, 11},
		{ 12, 111, 3, 3, 22, 112},
		{ 22, 12, 111, 112, 22, 111 },
		{ 3, 11, 12, 112, 111, 22},
		{ 112, 112, 22, 111, 112, 4},
		{ 4, 22, 111, 23, 111, 22},
		{ 12, 13, 111, 23, 1111, 22},
		{ 112, 112, 23, 1111, 22, 111},
		{ 111, 1111, 122, 23, 22, 122},
		{ 22, 23, 122, 1111, 1111, 23},
		
	};

	// time duration for each stage
	private float[] delays = new float[] { 45000f, 45000f, 45000f, 45000f, 45000f, 45000f, 45000f, 45000f, 45000f, 45000f };

	
	/**
	 * Reusable buffer filled by FruitTable.fillRandomSequence and handed to the spawner on every
	 * step; its length of five also sets how many spawnTable columns loadStage copies.
	 */
	private int[] slots = new int[5];
	private Meter meter;
	private BufferedSprite indicator;
	private ClockTimer ticker;
	private NumberDisplay gauge;
	private DigitCounter label;

	public FruitSequence(FruitGame g) {
		FruitSpriteSheet t = g.spriteSheet;
		meter = new Meter(t);
		meter.setDuration(60000f);
		meter.setPosition(meter.getWidth() / 2f, 0f);

		ticker = new ClockTimer(g);
		
		float px = meter.getWidth() + 4f;

		// ###indicator
		TextureRegion entry = t.getRegion(149);
		float py = -entry.height/2f - 6f;

		indicator = new BufferedSprite(entry);
		indicator.setPivot(0f, -0.5f);
		indicator.setPosition(px, py);
		
		// ###stage counter
		entry = t.getRegion(156);
		gauge = new NumberDisplay(entry, -2f, 8);
		gauge.setRadix(10);
		gauge.setPivot(0f, -0.5f);
		gauge.setPosition(indicator.x + indicator.getWidth(), py);

		// ###step counter
		py -= entry.height/2f + 4f;
		label = new DigitCounter(t.getRegion(144), -1.5f, 6);
		label.setPivot(0f, -1f);
		label.setPosition(px - 3f, py);
	}

	private void emitFrame(FruitLevel2 spawner, FruitSpec entry) {
		// spawn normal fruits
		spawner.startSlide(slots, 0, FruitTable.fillRandomSequence(slots, entry._mode), entry._mode);
	}
	
	// starts the first step of a new stage
	private void playEnding(FruitLevel2 spawner) {
		// increment gauge
		gauge.setValue(stage + 1);
		// pattern.speed becomes the new stage's time limit, and advance(0) swings the meter arm
		// back to its start before the timer restarts.
		meter.setDuration(pattern.speed);
		meter.advance(0f);
		
		// new timer
		ticker.restart();

		FruitSpec entry = pattern.selectCurrent();

		spawner.startLevelUp(slots, 0, FruitTable.fillRandomSequence(slots, entry._mode), pattern.kind, pattern.interval, entry._mode);
	}

	public void resetTimers() {
		ticker.restart();
		meter.advance(0f);
	}

	public void draw(RenderContext renderContext) {
		GL10 gl = renderContext.gl;
		gl.glPushMatrix();
		gl.glTranslatef(x, y, 0f);
		
		// draw meter
		meter.draw(renderContext);
		// draw indicator
		indicator.draw(renderContext);
		// draw counter
		label.draw(renderContext);
		// draw gauge
		gauge.draw(renderContext);
		
		gl.glPopMatrix();
	}

	public void nextFrame(FruitLevel2 spawner) {
		if (pattern.hasNext()) {
			FruitSpec entry = pattern.next();
			label.setValue(pattern.index);
			emitFrame(spawner, entry);
		} else {
			// increment gauge
			stage++;
			// frame sequence ran out, load the next stage
			loadStage(spawner, stage);
			label.setValue(0);
			
			playEnding(spawner);
		}
	}
	
	public void loadStage(FruitLevel2 spawner, int stage) {
		FruitSpec[] pat;
		int i;
		
		// Stages past the end of the table are filled by the spawner instead; in both cases the
		// pattern index is reset afterwards.
		if (stage < spawnTable.length) {
			int[] entry = spawnTable[stage];
			pat = pattern.slots;
			int n = FruitSequence.this.slots.length;
			for (i = 0; i < n; i++) {
				pat[i] = FruitTable.findByMode(entry[i]);
			}
			// put final slot down
			pat[i] = FruitTable.specs[4];
			
			// Reads the field stage, not the parameter; begin and nextFrame both set the field to
			// the same value before calling, which keeps the two in step.
			pattern.speed = delays[this.stage];
			// kind is zero
			pattern.kind = 0;
		} else {
			spawner.randomizeGroup(pattern, stage);
		}
		pattern.reset();
	}

	public void restart() {
		stage = 0;
		pattern.reset();
		label.setValue(0);
		gauge.setValue(stage + 1);
		ticker.restart();
		
		thresholdIndex = 0;
	}
	
	public void begin(FruitLevel2 spawner) {
		label.setValue(0);
		meter.setDuration(delays[0]);
		meter.advance(0f);
		ticker.restart();
		
		stage = 0;
		loadStage(spawner, 0);
		
		FruitSpec entry = pattern.selectCurrent();
		spawner.startRound(slots, FruitTable.fillRandomSequence(slots, entry._mode), 0, 0f, entry._mode);
	}

	public int getStage() {
		return stage;
	}

	public void checkFinish(FruitLevel2 spawner) {
		if (meter.advance(ticker.elapsed())) {	
			spawner.startLevelEnd();
		}
	}

	public int getPatternStep() {
		return pattern.index;
	}

	public int getLevelId() {
		
		int _stage = stage;
		int stageIndex = thresholdIndex;
		
		if (stageIndex >= thresholds.length) {
			// last level
			return levelIds[levelIds.length - 1];
		}
		// Example: with thresholdIndex 0 and stage 3, the loop passes thresholds 1, 2 and 3, stops
		// at 4, caches index 3 and returns level 3. From stage 9 on, every threshold is passed and
		// the last id, 9, is returned.
		if (_stage >= thresholds[stageIndex]) {
			int n = thresholds.length;
			while (++stageIndex < n) {
				if (_stage >= thresholds[stageIndex]) continue;
				
				thresholdIndex = stageIndex;
				return levelIds[stageIndex];
			}
			thresholdIndex = thresholds.length;
			return levelIds[levelIds.length - 1];
		} else {
			return levelIds[stageIndex];
		}
	}
	
	public class Pattern {
		private int index;
		public FruitSpec[] slots = new FruitSpec[6];
		public int kind;
		public float interval;
		public float speed;
		
		public void reset() {
			index = 0;
		}
		
		public boolean hasNext() {
			// With six slots, index runs from 0 to 5: step 0 is started through selectCurrent,
			// steps 1 to 5 come from next, and at index 5 the stage is used up.
			return index < slots.length - 1;
		}
		
		
		public FruitSpec next() {
			index++;
			return slots[index];
		}
		
		public FruitSpec selectCurrent() {
			// update label
			label.setValue(index);
			return slots[index];
		}
	}


}
