/*
 * Runs a slot-column fruit level: a column of fruit ids is shown in a clipped frame, fruits
 * carrying those ids are launched in groups, and cutting them empties the column's slots. In phase
 * 0, tick launches the next group 400 ms after the board and spawner are empty. It picks a replay
 * of the column, a random group, or a level-specific pattern built in the shared slots buffer.
 * checkDrop then asks the FruitSequence for the next step once the column is empty. startSlide and
 * startLevelUp load the spare column one row up, phases 6 and 7 scroll it in before swapColumns
 * returns to phase 0, and phase 4 runs the game-over update.
 */
package com.drabeto.fruitcut.fruit;

import com.drabeto.fruitcut.base.DisplayScale;
import com.drabeto.fruitcut.a.queue.ArrayQueue;
import com.drabeto.fruitcut.base.render.RenderContext;
import com.drabeto.fruitcut.sprite.BufferedSprite;
import com.drabeto.fruitcut.sprite.CountingSprite;
import com.drabeto.fruitcut.sprite.FrameAnimation;
import com.drabeto.fruitcut.engine.sprite.view.FruitQueueView;
import com.drabeto.fruitcut.a.texture.TextureRegion;
import com.drabeto.fruitcut.fruit.behavior.FruitInfo;
import com.drabeto.fruitcut.fruit.behavior.FruitSequence;
import com.drabeto.fruitcut.fruit.effect.Cut;
import com.drabeto.fruitcut.fruit.spawn.FruitItem;

import javax.microedition.khronos.opengles.GL10;

public class FruitLevel2 extends FruitLevelBase {
	private static float PI = 3.1415927F;
	/**
	 * Played during phase 7 and drawn over the frame. It is reset on restart and in startLevelUp.
	 */
	protected FrameAnimation levelUpAnimation;
	/**
	 * Set by tick, swapColumns, startRound and touch types 1 and 3. checkDrop consumes it once and
	 * clears it.
	 */
	protected boolean needsRedraw;
	/**
	 * Number of random groups still allowed this round. tick decrements it each time spawnRandom
	 * is used, and at zero only patterns are launched.
	 */
	protected int remaining;
	/**
	 * Chance per launch of a random group while remaining is positive, compared against nextFloat.
	 */
	protected float probability;
	/**
	 * Deadline set after a cut empties the column. checkDrop advances past it once, then sets it
	 * to Long.MAX_VALUE to disarm it.
	 */
	protected long nextTouchTime;
	protected int lastState = 0;
	protected long timerStart = 0L;
	/**
	 * Time of the next launch in tick. It is Long.MAX_VALUE while waiting and 0 to fire on the
	 * next tick.
	 */
	protected long nextActionTime = 0L;
	public long comboTime = 0L;
	public long hintTime = 0L;
	public long restartTime = 0L;
	private float startX;
	private float startY;
	private float gridX;
	private float gridY;
	private float rowSpacing;
	/**
	 * Column whose ids are shown and cleared by cuts. swapColumns exchanges it with spareColumn,
	 * so both references change roles.
	 */
	protected CountingSprite activeColumn;
	protected CountingSprite spareColumn;
	private float columnX;
	private float columnY;
	/**
	 * Frame rectangle as x, y, width and height in design units. The scissor values are these
	 * numbers scaled to pixels.
	 */
	public float[] bounds;
	private int scissorX;
	private int scissorY;
	private int scissorW;
	private int scissorH;
	private BufferedSprite scoreBar;
	private FruitQueueView queueView;
	protected FruitSequence stateController;
	/**
	 * Scratch buffer for every group built by the pattern methods. Each group's count, including
	 * the added slots, must fit its 16 entries.
	 */
	private int[] slots = new int[16];
	/**
	 * Time accumulated after the level-up animation passes its end. updateLevelUp finishes once it
	 * exceeds 40.
	 */
	private float elapsed;

	public FruitLevel2(FruitGame game) {
		super(game, 79);
		this.levelUpAnimation = new FrameAnimation(
				game.spriteSheet.getRegion(155) , FruitConstants.scaleFactors,
				0.6F);
		this.startX = -FruitConstants.screenWidth / 2;
		this.startY = -FruitConstants.screenHeight / 2;
		TextureRegion frameRegion = this.game.spriteSheet.getRegion(157);
		TextureRegion slotRegion = this.game.spriteSheet.getRegion(148);
		TextureRegion queueRegion = this.game.spriteSheet.getRegion(113);
		this.gridX = FruitConstants.screenWidth / 2 - 5.0F;
		this.gridY = FruitConstants.screenHeight / 2 - frameRegion.height - 5.0F;
		float gap = (queueRegion.height - slotRegion.height) / 2.0F;
		float slotSpacing = (frameRegion.width - 20.0F) / 5.0F
				- slotRegion.width / 10.0F;
		// One row height is the queue tile height minus the margin that centres a slot in it.
		this.rowSpacing = queueRegion.height - gap;
		this.activeColumn = new CountingSprite(slotRegion, slotSpacing, 5);
		this.activeColumn.setPivot(-1.0F, 0.0F);
		this.columnX = -0.5F * slotSpacing - 10.0F;
		this.columnY = gap;
		this.activeColumn.setPosition(this.columnX, this.columnY);
		this.spareColumn = new CountingSprite(slotRegion, slotSpacing, 5);
		this.spareColumn.setPivot(-1.0F, 0.0F);
		// The spare column starts one row above the active one, ready to slide in.
		this.spareColumn.setPosition(this.columnX, this.columnY
				+ this.rowSpacing);
		this.bounds = new float[4];
		this.bounds[0] = FruitConstants.screenWidth - frameRegion.width - 5.0F
				+ 8.0F;
		this.bounds[1] = FruitConstants.screenHeight - frameRegion.height - 5.0F;
		this.bounds[2] = (frameRegion.width - 16.0F);
		this.bounds[3] = frameRegion.height;
		// The scissor box is in pixels, so the frame bounds are multiplied by the display scale.
		// restart() recomputes these values when the display size changes.
		this.scissorX = Math.round(this.bounds[0] * FruitConstants.scale);
		this.scissorY = Math.round(this.bounds[1] * FruitConstants.scale);
		this.scissorW = Math.round(this.bounds[2] * FruitConstants.scale);
		this.scissorH = Math.round(this.bounds[3] * FruitConstants.scale);
		this.scoreBar = new BufferedSprite(frameRegion);
		this.scoreBar.setPivot(-1.0F, 0.0F);
		this.queueView = new FruitQueueView(queueRegion, -8.5F,
				(int) ((frameRegion.width - 16.0F) / queueRegion.width) + 1);
		this.queueView.setPivot(-1.0F, 0.0F);
		this.queueView.setPosition(-8.0F, 0.0F);
		this.stateController = new FruitSequence(this.game);
		this.stateController.setPosition(-FruitConstants.screenWidth / 2 + 5,
				FruitConstants.screenHeight / 2 - 5);
		this.stateController.restart();
	}

	/**
	 * Reserves count items from the spawner and gives each the matching id from values as both
	 * type and slot. values therefore needs at least count entries.
	 */
	private ArrayQueue<FruitItem> buildFruitList(int count, int[] values) {
		ArrayQueue<FruitItem> queue = waveSpawner.reserveFruits(count);
		for (int index = 0; index < count; index++) {
			(queue.get(index)).type = (queue.get(index)).slot = values[index];
		}
		return queue;
	}

	/**
	 * Picks a layout by group size. Under 3 fruits any of the six layouts can be chosen, 3 to 5
	 * fruits take a coin flip between layouts 0–2 and 3–5, and 6 or more use only 3–5. For
	 * example, 4 fruits with nextFloat 0.7 give layout 3, 4 or 5.
	 */
	private void shouldSkip(ArrayQueue<FruitItem> queue) {
		int count = queue.size();
		if (count < 3) {
			applyPattern(queue, 0, count, random.nextInt(6));
		} else if (count < 6) {
			if (random.nextFloat() >= 0.5F) {
				applyPattern(queue, 0, count, random.nextInt(3) + 3);
			} else {
				applyPattern(queue, 0, count, random.nextInt(3));
			}
		} else {
			applyPattern(queue, 0, count, random.nextInt(3) + 3);
		}
	}

	/**
	 * Maps pattern 0–5 to a spawner layout over the whole screen from the start corner. Patterns 3
	 * to 5 pass an extra parameter of 6 or 9, and any other value leaves the queue unplaced.
	 */
	private void applyPattern(ArrayQueue<FruitItem> queue, int start, int count,
			int pattern) {
		switch (pattern) {
		case 0:
			waveSpawner.layoutArc(queue, start, count, this.startX,
					this.startY, FruitConstants.screenWidth,
					FruitConstants.screenHeight);
			break;
		case 1:
			waveSpawner.layoutPendulum(queue, start, count, this.startX,
					this.startY, FruitConstants.screenWidth,
					FruitConstants.screenHeight);
			break;
		case 2:
			waveSpawner.layoutSplit(queue, start, count, this.startX,
					this.startY, FruitConstants.screenWidth,
					FruitConstants.screenHeight);
			break;
		case 3:
			waveSpawner.layoutWave(queue, start, count,
					this.startX, this.startY, FruitConstants.screenWidth,
					FruitConstants.screenHeight, 6.0F);
			break;
		case 4:
			waveSpawner.layoutDrift(queue, start, count,
					this.startX, this.startY, FruitConstants.screenWidth,
					FruitConstants.screenHeight, 9.0F);
			break;
		case 5:
			waveSpawner.layoutCascade(queue, start, count,
					this.startX, this.startY, FruitConstants.screenWidth,
					FruitConstants.screenHeight, 9.0F);
			break;
		default:
			break;
		}
	}

	/**
	 * Inserts count random fruit types into slots, each at a random position among the entries
	 * already filled, so the filled prefix grows from start to start + count.
	 */
	private void appendSlots(int[] values, int start, int count) {
		int index = 0;
		while (index < count) {
			insertSlot(this.slots, start, waveSpawner.randomFruitType());
			index++;
			start++;
		}
	}

	/**
	 * A pick of 6–8 becomes layout 3–5, and 0–5 becomes pick / 2. Layouts 0–2 therefore each come
	 * up with chance 2/9, and layouts 3–5 with 1/9.
	 */
	private void onFruitOut(ArrayQueue<FruitItem> queue) {
		int count = queue.size();
		int pick = this.random.nextInt(9);
		if (pick > 5) {
			pick -= 3;
			applyPattern(queue, 0, count, pick);
		} else {
			applyPattern(queue, 0, count, pick / 2);
		}
	}

	/**
	 * Draws the sequence display, then the frame contents under the grid translation with a
	 * scissor box. glScissor works in window pixels, so the translation does not move the clip.
	 */
	private void draw(RenderContext context) {
		this.stateController.draw(context);
		GL10 gl = context.gl;
		gl.glPushMatrix();
		gl.glTranslatef(this.gridX, this.gridY, 0.0F);
		// clip the columns to the frame (GL_SCISSOR_TEST)
		gl.glEnable(GL10.GL_SCISSOR_TEST);
		gl.glScissor(this.scissorX, this.scissorY, this.scissorW, this.scissorH);
		this.queueView.draw(context);
		// During phases 6 and 7 both columns draw with their yOffset. Otherwise only the active
		// column is drawn.
		switch (phase) {
		case 6:
		case 7:
			this.spareColumn.drawLowered(context);
			this.activeColumn.drawLowered(context);
			break;
		default:
			this.activeColumn.draw(context);
		}
		gl.glDisable(GL10.GL_SCISSOR_TEST);
		this.scoreBar.draw(context);
		gl.glPopMatrix();
		// The level-up animation draws after glPopMatrix, so it is neither translated nor clipped.
		if (phase == 7) {
			this.levelUpAnimation.draw(context);
		}
	}

	// Inserts value at a random position among the first index entries.
	private void insertSlot(int[] values, int index, int value) {
		if (index == 0) {
			values[0] = value;
			return;
		}
		// position runs from 0 to index - 1, so the new value never lands last. For example, index
		// 3 and position 1 turn [a, b, c] into [a, x, b, c], which needs index + 1 capacity.
		int position = random.nextInt(index);
		System.arraycopy(values, position, values, position + 1, index
				- position);
		values[position] = value;
	}

	/**
	 * Groups under 5 get layouts 0–2, and larger ones get 3–5.
	 */
	private void fillBiasedRow(ArrayQueue<FruitItem> queue) {
		int count = queue.size();
		applyPattern(queue, 0, count,
				count < 5 ? random.nextInt(3) : random.nextInt(3) + 3);
	}

	/**
	 * Advances each subsystem by one frame. The light variant below leaves out the wave spawner.
	 */
	private void loadTextures(FruitGame game) {
		this.sliceManager.update(game);
		this.background.update(game);
		this.splashEffect.update(game);
		waveSpawner.update(game);
		this.fruitLauncher.update(game);
		this.effects.update(game);
		this.hangingSign.update(game);
	}

	private void loadTexturesLight(FruitGame game) {
		this.sliceManager.update(game);
		this.background.update(game);
		this.splashEffect.update(game);
		this.fruitLauncher.update(game);
		this.effects.update(game);
		this.hangingSign.update(game);
	}

	/**
	 * Only state 0 resets the launch corner to minus half the screen size on each axis. Other
	 * states keep the current corner.
	 */
	private void applyState(int state) {
		switch (state) {
		case 0:
			this.startX = -FruitConstants.screenWidth / 2;
			this.startY = -FruitConstants.screenHeight / 2;
			break;
		default:
			break;
		}
	}

	// Scrolls both columns down; returns true once a full row has passed.
	private boolean updateSlide(FruitGame game) {
		// Moves 6 units per delta-scale step, with both columns sharing the offset. It is clamped
		// at -rowSpacing so the swap lands exactly one row down; with rowSpacing 40 and delta 1,
		// it finishes on the seventh call.
		float newY = this.activeColumn.yOffset - 6.0F * game.getDeltaScale();
		boolean done;
		if (newY < -this.rowSpacing) {
			float limitY = -this.rowSpacing;
			this.spareColumn.yOffset = limitY;
			this.activeColumn.yOffset = limitY;
			done = true;
		} else {
			this.spareColumn.yOffset = newY;
			this.activeColumn.yOffset = newY;
			done = false;
		}
		return done;
	}

	private boolean isShortRow(int count) {
		return count < 6;
	}

	/**
	 * Maps level ids to builders: 0–2 single, 3 double, 4 cut, 5 tail, 6 six, 7 and 9 four, 10
	 * two. Any other id launches nothing, though tick still sets needsRedraw.
	 */
	private void dispatchState(int state) {
		switch (state) {
		case 0:
			buildPatternSingle();
			break;
		case 1:
			buildPatternSingle();
			break;
		case 2:
			buildPatternSingle();
			break;
		case 3:
			buildPatternDouble();
			break;
		case 4:
			buildPatternCut();
			break;
		case 5:
			buildPatternTail();
			break;
		case 6:
			buildPatternSix();
			break;
		case 7:
			buildPatternFour();
			break;
		case 9:
			buildPatternFour();
			break;
		case 10:
			buildPatternTwo();
			break;
		default:
			break;
		}
	}

	/**
	 * Relaunches exactly the ids still in the active column, laid out by group size.
	 */
	private void spawnFromColumn(int state) {
		int[] values = this.activeColumn.getSlotIds();
		int count = this.activeColumn.getTotal();
		System.arraycopy(values, 0, this.slots, 0, count);
		ArrayQueue<FruitItem> queue = buildFruitList(count, this.slots);
		fillBiasedRow(queue);
		waveSpawner.finalizeGroup(queue);
	}

	/**
	 * Advances the playhead by speed times delta. Past the end it pins the last frame and counts
	 * elapsed, returning true only after more than 40 units held there. The frame index is
	 * position minus one, and an index outside frames leaves currentFrame unchanged.
	 */
	private boolean updateLevelUp(FruitGame game) {
		float newPosition = this.levelUpAnimation.position
				+ game.getDeltaScale() * this.levelUpAnimation.speed;
		if (newPosition > this.levelUpAnimation.end) {
			this.levelUpAnimation.currentFrame = this.levelUpAnimation.frames[(this.levelUpAnimation.frames.length - 1)];
			this.elapsed += game.getDeltaScale();
			if (this.elapsed > 40.0F) {
				return true;
			}
		}
		this.levelUpAnimation.position = newPosition;
		try {
			this.levelUpAnimation.currentFrame = this.levelUpAnimation.frames[((int) (newPosition - 1.0F))];
		} catch (Exception exception) {
		}
		return false;
	}

	private void tick(FruitGame game) {
		long now = this.gameClock.elapsed();
		// A timerStart of -1 means no wait is scheduled. Once the board and the factory are both
		// empty, the next action is set for 400 ms later.
		if (this.fruitLauncher.getVisibleCount() == 0 && waveSpawner.getActiveCount() == 0
				&& this.timerStart == -1L) {
			this.timerStart = now;
			this.nextActionTime = (400L + now);
		}
		if (now > this.nextActionTime) {
			this.nextActionTime = Long.MAX_VALUE;
			this.timerStart = -1L;
			// A change of level id reapplies its setup before this launch.
			int state = this.stateController.getLevelId();
			if (state != this.lastState) {
				this.lastState = state;
				applyState(state);
			}
			int pattern = this.stateController.getPatternStep();
			// Pattern step 5 with a column level under 6 replays the column. Otherwise a random
			// group is used while remaining is positive and nextFloat falls below probability;
			// probability 0.3 gives it on about 30% of launches.
			if ((pattern == 5) && (isShortRow(this.activeColumn.level))) {
				spawnFromColumn(this.lastState);
			} else if (this.remaining <= 0
					|| random.nextFloat() >= this.probability) {
				dispatchState(this.lastState);
			} else {
				spawnRandom();
				this.remaining -= 1;
			}
			// Makes the next checkDrop evaluate the column.
			this.needsRedraw = true;
		}
	}

	/**
	 * The old active column keeps its offset until startSlide or startLevelUp repositions it as
	 * the spare.
	 */
	private void swapColumns() {
		CountingSprite temp = this.activeColumn;
		this.activeColumn = this.spareColumn;
		this.spareColumn = temp;
		this.activeColumn.yOffset = 0.0F;
		this.activeColumn.setPosition(this.columnX, this.columnY);
		this.needsRedraw = true;
	}

	/**
	 * Builds a group of 2 to 4 random fruit types.
	 */
	private void spawnRandom() {
		int count = this.random.nextInt(3) + 2;
		for (int index = 0; index < count; index++) {
			this.slots[index] = waveSpawner.randomFruitType();
		}
		ArrayQueue<FruitItem> queue = buildFruitList(count, this.slots);
		shouldSkip(queue);
		waveSpawner.finalizeGroup(queue);
	}

	/**
	 * Under 3 ids, 1 or 2 new ids are added with equal odds, and 3 or 4 ids get one. From 5 up,
	 * the first two ids move to random earlier positions: [a, b, c, d, e] becomes c, d, e with a
	 * and b inserted among them, then one new id is added, giving 6.
	 */
	private void buildPatternTwo() {
		int[] values = this.activeColumn.getSlotIds();
		int count = this.activeColumn.getTotal();
		int newCount;
		if (count < 3) {
			System.arraycopy(values, 0, this.slots, 0, count);
			if (this.random.nextFloat() < 0.5F) {
				appendSlots(this.slots, count, 2);
				newCount = count + 2;
			} else {
				appendSlots(this.slots, count, 1);
				newCount = count + 1;
			}
		} else {
			int index;
			int i;
			if (count < 5) {
				System.arraycopy(values, 0, this.slots, 0, count);
				appendSlots(this.slots, count, 1);
				newCount = count + 1;
			} else {
				index = count - 2;
				System.arraycopy(values, 2, this.slots, 0, count - 2);
				i = 0;
				while (i < 2) {
					insertSlot(this.slots, index, values[i]);
					i++;
					index++;
				}
				appendSlots(this.slots, count, 1);
				newCount = count + 1;
			}
		}
		ArrayQueue<FruitItem> queue = buildFruitList(newCount, this.slots);
		shouldSkip(queue);
		waveSpawner.finalizeGroup(queue);
	}

	/**
	 * Up to 3 ids keep their order and gain one. From 4 up, the first two are reinserted at random
	 * positions before one new id is added.
	 */
	private void buildPatternFour() {
		int[] values = this.activeColumn.getSlotIds();
		int count = this.activeColumn.getTotal();
		int newCount;
		if (count < 4) {
			System.arraycopy(values, 0, this.slots, 0, count);
			appendSlots(this.slots, count, 1);
			newCount = count + 1;
		} else {
			int index = count - 2;
			System.arraycopy(values, 2, this.slots, 0, count - 2);
			int i = 0;
			while (i < 2) {
				insertSlot(this.slots, index, values[i]);
				i++;
				index++;
			}
			appendSlots(this.slots, count, 1);
			newCount = count + 1;
		}
		ArrayQueue<FruitItem> queue = buildFruitList(newCount, this.slots);
		shouldSkip(queue);
		waveSpawner.finalizeGroup(queue);
	}

	/**
	 * Builds the group the same way as buildPatternFour.
	 */
	private void buildPatternSix() {
		int[] values = this.activeColumn.getSlotIds();
		int count = this.activeColumn.getTotal();
		int newCount;
		if (count < 4) {
			System.arraycopy(values, 0, this.slots, 0, count);
			appendSlots(this.slots, count, 1);
			newCount = count + 1;
		} else {
			int index = count - 2;
			System.arraycopy(values, 2, this.slots, 0, count - 2);
			int i = 0;
			while (i < 2) {
				insertSlot(this.slots, index, values[i]);
				i++;
				index++;
			}
			appendSlots(this.slots, count, 1);
			newCount = count + 1;
		}
		ArrayQueue<FruitItem> queue = buildFruitList(newCount, this.slots);
		shouldSkip(queue);
		waveSpawner.finalizeGroup(queue);
	}

	/**
	 * Over 3 ids, the first two are reinserted at random and one id is added. Otherwise the order
	 * is kept and 1 or 2 ids are added with equal odds.
	 */
	private void buildPatternTail() {
		int[] values = this.activeColumn.getSlotIds();
		int count = this.activeColumn.getTotal();
		int newCount;
		if (count > 3) {
			int index = count - 2;
			System.arraycopy(values, 2, this.slots, 0, count - 2);
			int i = 0;
			while (i < 2) {
				insertSlot(this.slots, index, values[i]);
				i++;
				index++;
			}
			appendSlots(this.slots, count, 1);
			newCount = count + 1;
		} else {
			System.arraycopy(values, 0, this.slots, 0, count);
			if (this.random.nextFloat() < 0.5F) {
				appendSlots(this.slots, count, 1);
				newCount = count + 1;
			} else {
				appendSlots(this.slots, count, 2);
				newCount = count + 2;
			}
		}
		ArrayQueue<FruitItem> queue = buildFruitList(newCount, this.slots);
		fillBiasedRow(queue);
		waveSpawner.finalizeGroup(queue);
	}

	/**
	 * Always adds one id. With 3 or 4 ids, the first is moved to a random position among the
	 * others, never last before the new id goes in; other counts keep the order.
	 */
	private void buildPatternCut() {
		int[] values = this.activeColumn.getSlotIds();
		int count = this.activeColumn.getTotal();
		if (count < 3) {
			System.arraycopy(values, 0, this.slots, 0, count);
		} else if (count < 5) {
			System.arraycopy(values, 1, this.slots, 0, count - 1);
			insertSlot(this.slots, count - 1, values[0]);
		} else {
			System.arraycopy(values, 0, this.slots, 0, count);
		}
		appendSlots(this.slots, count, 1);
		ArrayQueue<FruitItem> queue = buildFruitList(count + 1, this.slots);
		fillBiasedRow(queue);
		waveSpawner.finalizeGroup(queue);
	}

	/**
	 * Four or more ids gain one. Fewer gain one with chance 0.8, or two with chance 0.2.
	 */
	private void buildPatternDouble() {
		int[] values = this.activeColumn.getSlotIds();
		int count = this.activeColumn.getTotal();
		System.arraycopy(values, 0, this.slots, 0, count);
		int newCount;
		if (count >= 4) {
			appendSlots(this.slots, count, 1);
			newCount = count + 1;
		} else if (this.random.nextFloat() < 0.8F) {
			appendSlots(this.slots, count, 1);
			newCount = count + 1;
		} else {
			appendSlots(this.slots, count, 2);
			newCount = count + 2;
		}
		ArrayQueue<FruitItem> queue = buildFruitList(newCount, this.slots);
		fillBiasedRow(queue);
		waveSpawner.finalizeGroup(queue);
	}

	/**
	 * Keeps the column's order, adds one id, and lays out the group with onFruitOut's weights.
	 */
	private void buildPatternSingle() {
		int[] values = this.activeColumn.getSlotIds();
		int count = this.activeColumn.getTotal();
		System.arraycopy(values, 0, this.slots, 0, count);
		appendSlots(this.slots, count, 1);
		ArrayQueue<FruitItem> queue = buildFruitList(count + 1, this.slots);
		onFruitOut(queue);
		waveSpawner.finalizeGroup(queue);
	}

	@Override
	public void onTouch(float x, float y, int type) {
		super.onTouch(x, y, type);
		if ((type == 1) || (type == 3)) {
			this.needsRedraw = true;
		}
	}

	@Override
	public void onTrailSegment(int index, float x, float y) {
	}

	@Override
	public void render(RenderContext context) {
		this.background.draw(context);
		this.splashEffect.draw(context);
		draw(context);
		this.fruitLauncher.draw(context);
		this.effects.draw(context);
		this.sliceManager.draw(context);
		this.hangingSign.draw(context);
		if ((phase == 4) || (phase == 5)) {
			this.gameOverTip.draw(context);
		}
	}

	/**
	 * Clears the cut fruit's slot in the active column. If that empties the column, checkDrop
	 * advances once 400 ms have passed.
	 */
	@Override
	public void onFruitTouched(FruitInfo info, Cut cut) {
		this.splashEffect.spawn(info, cut);
		this.effects.spawnFruit(info, cut);
		info.setVelocityY(-2.2F);
		this.activeColumn.takeSlot(info.slotIndex);
		if (isColumnReady()) {
			this.nextTouchTime = (this.gameClock.elapsed() + 400L);
		}
	}

	/**
	 * Fills pattern slots 0–4. One random index gets FruitTable.pickFruit(4, ...), and each other
	 * index gets a spec found by a hardness target of spacing + 45 - sum plus jitter in -20..19,
	 * floored at 20. The first such target is 45 plus jitter, so jitter 5 gives 50, leaving sum 50
	 * and spacing 45.
	 */
	public void randomizeGroup(FruitSequence.Pattern pattern, int level) {
		int sum = 0;
		int spacing = 0;
		FruitTable.FruitSpec[] specs = pattern.slots;
		int randomIndex = this.random.nextInt(5);
		float totalDuration = 0.0F;
		for (int index = 0; index < 5; index++) {
			FruitTable.FruitSpec spec;
			if (index == randomIndex) {
				spec = FruitTable.pickFruit(4, random.nextFloat());
				totalDuration += 1500.0F;
			} else {
				int hard = spacing + 45 - sum
						+ (this.random.nextInt(40) - 20);
				if (hard < 20) {
					hard = 20;
				}
				spec = FruitTable.findByHard(hard);
				if (hard > 4) {
					totalDuration += 2000.0F;
				} else if (hard > 2) {
					totalDuration += 1500.0F;
				} else {
					totalDuration += 1000.0F;
				}
				sum += hard;
				spacing = (int) (spacing + 45.0F);
			}
			specs[index] = spec;
		}
		// Slot 5 is fixed, so pattern.slots needs at least six entries.
		specs[5] = FruitTable.specs[4];
		pattern.kind = 0;
		pattern.interval = 0.0F;
		// With six slots, speed is 7.5 × 4400 = 33000 plus the summed durations.
		pattern.speed = ((specs.length + pattern.kind + 1.5F) * 4400.0F + totalDuration);
	}

	/**
	 * Loads the ids straight into the active column without a slide. It also sets the random-group
	 * budget and its probability.
	 */
	public void startRound(int[] values, int count, int remainingCount,
			float prob, int level) {
		this.activeColumn.setSlots(values, 0, count, level);
		this.needsRedraw = true;
		this.remaining = remainingCount;
		this.probability = prob;
	}

	public void startSlide(int[] values, int offset, int count, int level) {
		// The new ids go into the spare column one row above, and the slide in phase 6 moves them
		// into view.
		this.spareColumn.setSlots(values, 0, count, level);
		this.spareColumn.setPosition(this.columnX, this.columnY
				+ this.rowSpacing);
		this.spareColumn.yOffset = 0.0F;
		this.phase = 6;
	}

	/**
	 * Works like startSlide, but also sets a new random-group budget, restarts the level-up
	 * animation and its hold timer, and enters phase 7.
	 */
	public void startLevelUp(int[] values, int offset, int count,
			int remainingCount, float prob, int level) {
		this.spareColumn.setSlots(values, 0, count, level);
		this.spareColumn.setPosition(this.columnX, this.columnY
				+ this.rowSpacing);
		this.spareColumn.yOffset = 0.0F;
		this.remaining = remainingCount;
		this.probability = prob;
		this.levelUpAnimation.reset();
		this.elapsed = 0.0F;
		this.phase = 7;
		this.game.soundPlayer.playSound(18);
	}

	@Override
	public void step(FruitGame game) {
		// Phases not listed here, such as 5, do no updates. render still draws the game-over tip
		// in phases 4 and 5.
		switch (phase) {
		case 0:
			tick(game);
			loadTextures(game);
			this.stateController.checkFinish(this);
			checkDrop();
			break;
		case 6:
			loadTextures(game);
			if (updateSlide(game)) {
				swapColumns();
				this.phase = 0;
			}
			break;
		case 7:
			loadTextures(game);
			boolean slideDone = updateSlide(game);
			boolean levelUpDone = updateLevelUp(game);
			if ((slideDone) && (levelUpDone)) {
				swapColumns();
				// A nextActionTime of 0 makes the first tick in phase 0 launch at once.
				this.timerStart = this.gameClock.elapsed();
				this.nextActionTime = 0L;
				this.stateController.resetTimers();
				this.phase = 0;
			}
			break;
		case 4:
			loadTexturesLight(game);
			updateGameOver(game, 140);
			break;
		}
	}

	@Override
	public void restart() {
		super.restart();
		// With nextActionTime 0 and timerStart -1, the first tick after a restart launches
		// immediately.
		this.nextActionTime = 0L;
		this.timerStart = -1L;
		this.stateController.restart();
		this.stateController.begin(this);
		this.lastState = 0;
		applyState(0);
		this.nextTouchTime = 0L;
		// On a size change the scissor box is rescaled from the design bounds: x and width use one
		// DisplayScale ratio, and y and height use the other.
		if (DisplayScale.isSizeChanged()) {
			float heightRatio = (float) DisplayScale.designHeight
					/ DisplayScale.scaledWidth;
			float widthRatio = (float) DisplayScale.designWidth
					/ DisplayScale.baseHeight;
			this.scissorX = Math.round(this.bounds[0] * heightRatio);
			this.scissorY = Math.round(this.bounds[1] * widthRatio);
			this.scissorW = Math.round(heightRatio * this.bounds[2]);
			this.scissorH = Math.round(this.bounds[3] * widthRatio);
		}
		this.levelUpAnimation.reset();
	}

	@Override
	public void release() {
		super.release();
		this.splashEffect.reset();
		this.effects.clear();
	}

	/**
	 * On a pending redraw, an empty column advances the sequence, and any other column has its
	 * counts reset. Without a pending redraw, the deadline set in onFruitTouched advances the
	 * sequence once if the column is still empty.
	 */
	protected void checkDrop() {
		if (this.needsRedraw) {
			if (isColumnReady()) {
				this.stateController.nextFrame(this);
			} else {
				this.activeColumn.resetCounts();
			}
			this.needsRedraw = false;
		} else if ((this.gameClock.elapsed() > this.nextTouchTime)
				&& (isColumnReady())) {
			this.stateController.nextFrame(this);
			this.nextTouchTime = Long.MAX_VALUE;
		}
	}

	/**
	 * Ready means the active column reports empty. BonusFruitLevel and other subclasses reach this
	 * through checkDrop and onFruitTouched.
	 */
	protected boolean isColumnReady() {
		return this.activeColumn.isEmpty();
	}

	public void startLevelEnd() {
		this.phase = 4;
		this.game.soundPlayer.playSound(16);
	}

	public int getStage() {
		return this.stateController.getStage();
	}
}
