package com.drabeto.fruitcut.fruit.spawn;

import com.drabeto.fruitcut.base.DisplayScale;
import com.drabeto.fruitcut.a.queue.ArrayQueue;
import com.drabeto.fruitcut.base.spawn.BaseSpawner;
import com.drabeto.fruitcut.fruit.FruitConstants;
import com.drabeto.fruitcut.fruit.FruitGame;
import com.drabeto.fruitcut.fruit.data.FruitCatalog;
import com.drabeto.fruitcut.fruit.data.FruitSets;

import java.util.Iterator;
import java.util.Random;

/**
 * Spawns fruit items and bombs and sets up their throw trajectories.
 * 
 * Each spawn call picks a random layout (such as {@link #layoutZigzag}, {@link #layoutSine} or
 * {@link #layoutFan}) for the batch; fruits get a random rotation axis. Items wait in the active
 * queue until their delay runs out and are then launched.
 * 
 * @see FruitItem
 * @see ArrayQueue
 */
public class FruitSpawner extends BaseSpawner {

	/**
	 * Hold the x and y position data for a fruit slot (the initial position when a new fruit item is created).
	 * 
	 **/ 
	protected class SpawnSlot {
		
		protected float baseY = 0;
		/**
		 * minX and maxX bound the targetX a slot accepts; configureBounds fills them.
		 */
		protected float minX = 0, maxX = 0, topY = 0;
		protected float anchorX = 0, anchorY = 0;
		
		public SpawnSlot(float x, float y) {
			anchorX = x;
			anchorY = y;
		}
		
	}
	
	/** Gravity acceleration speed **/ 
	protected float gravity = -0.85f;
	
	/** Offset of the spawn height below bottomEdge **/ 
	protected float lowerBound = -60;
	
	/** Lowest target height **/ 
	public float baseY = 0;
	
	/** Launches fruit items once their delay has run out **/ 
	protected com.drabeto.fruitcut.fruit.effect.FruitSpawner effects = null;
	
	/** A pre-defined slot, will take one of this slot to spawn the fruit fruit item **/  
	protected SpawnSlot[] anchors = null;
	
	/** Upper x bound of the targets reachable from the slots, and of the side slots **/ 
	public float maxX = 0, depthMax = 0;
	
	/** Lower x bound of the targets reachable from the slots, and of the side slots **/
	public float minX = 0, depthMin = 0;
	
	/** Create random value to randomize fruit type, position, and etc... **/ 
	protected Random random = new Random();
	
	/** Items waiting for their delay to run out before they are launched **/ 
	protected ArrayQueue<FruitItem> activeFruits = null;
	
	/** Holds a pool of inactive fruit item, once a new fruit item is needed, this queue is checked first to see whether there is already an existing fruit item **/ 
	protected ArrayQueue<FruitItem> pool = null;
	
	/** Negative half of the field height **/ 
	public float bottomEdge = 0;
	
	/** Lower x clamp for the slot ranges **/ 
	public float clampMin = 0;
	
	/** Upper x clamp for the slot ranges **/ 
	public float clampMax = 0;
	
	/** Positive half of the field height **/ 
	public float topEdge = 0;
	
	/** Special slots at left and right to allow spawning fruits from the side of the screen **/ 
	protected SpawnSlot[] wallAnchors = null;
	
	/** The queue contains the newly spawned fruit, will be automatically cleared **/ 
	protected ArrayQueue<FruitItem> spawnQueue = null;
	
	/** Highest target height **/
	public float topY = 0;
	
	/** The spawn width range (X Axis) of the fruit **/ 
	public float widthRange = 0;
	
	/** The target x range of the side slots **/
	public float depthRange = 0;
	
	/** The spawn height range (Y Axis) of the fruit **/
	public float heightRange = 0;

	private float startY;
	
	public FruitSpawner(FruitGame context, float gravity) {
		
		super(context);
		
		game = context;
		effects = game.fruitLauncher;
		this.gravity = gravity;
		
		lowerBound = -60;
		bottomEdge = -(FruitConstants.FIELD_HEIGHT / 2);
		topEdge = (FruitConstants.FIELD_HEIGHT / 2);
		
		// Slots sit 60 below bottomEdge, below the bottom of the field, so fruits rise into view.
		startY = lowerBound + bottomEdge;
		
		// Initialize the slot positions
		anchors = new SpawnSlot[4];
		anchors[0] = new SpawnSlot(-150, startY);
		anchors[1] = new SpawnSlot(-50, startY);
		anchors[2] = new SpawnSlot(50, startY);
		anchors[3] = new SpawnSlot(150, startY);
		
		float availableHeight = -FruitConstants.FIELD_HEIGHT * 0.4f;
		float offset = 60f;
		// Side slots sit 60 past the half-width of the field, outside its edge.
		float wallX = ((FruitConstants.FIELD_WIDTH / 2) + offset);

		wallAnchors = new SpawnSlot[2];
		wallAnchors[0] = new SpawnSlot(-wallX, availableHeight);
		wallAnchors[1] = new SpawnSlot(wallX, availableHeight);
		
		// Slot reach stops 40 inside each side of the field width.
		clampMax = (FruitConstants.FIELD_WIDTH / 2) - 40;
		clampMin = -clampMax;
		
		// Must run after the slots and clampMin/clampMax are set, since it reads them; it sets
		// minX, maxX, baseY, topY and the ranges every layout relies on.
		configureBounds(gravity, topEdge - 150, topEdge - 20, 200,
				(FruitConstants.FIELD_WIDTH) * 0.25f);
		
		activeFruits = new ArrayQueue<FruitItem>(64);
		pool = new ArrayQueue<FruitItem>(64);
		spawnQueue = new ArrayQueue<FruitItem>(32);
		
	}
	
	private void setSlotTrajectory(int slot, FruitItem fruit, float targetX, float targetY) {
		
		if (slot == -1) {
			fruit.active = false;
		}

		else {
			
			fruit.slot = slot;
			
			SpawnSlot slotAnchor = anchors[slot];
			
			// Launch speed that makes the fruit peak at targetY: v = sqrt(2·|g|·h). Gravity is
			// negative, so the product is wrapped in abs, and a target below the slot also gets an
			// upward throw. With gravity -0.85 and a rise of 200, v = sqrt(340) ≈ 18.4.
			float apexVelocity = ((float)Math.sqrt(Math.abs((targetY - slotAnchor.anchorY) * 2 * gravity)));
			
			// Frames until the apex, v/|g|: 18.4 / 0.85 ≈ 21.7. The horizontal shift is spread
			// over this time so the fruit reaches targetX just as it peaks; a shift of 100 gives
			// velocityX ≈ 4.6.
			float time = Math.abs(apexVelocity / gravity);
			// A target level with the slot gives zero time; 1 keeps the division below finite.
			time = (time == 0) ? 1 : time;
			
			float velX = (targetX - slotAnchor.anchorX) / time;
			
			fruit.velocityX = velX;
			fruit.velocityY = apexVelocity;
			fruit.originX = slotAnchor.anchorX;
			fruit.originY = slotAnchor.anchorY;
			fruit.gravity = this.gravity;
			
		}
		
	}
	
	/**
	 * Set the velocities that take a fruit from the origin to the target at the top of its arc
	 * 
	 * @param originX Starting X position (fruit item spawning point)
	 * @param originY Starting Y position
	 * @param targetX Target X position
	 * @param targetY Target Y position (top of the arc)
	 * @return The time for the fruit item to travels from the originX to the targetX
	 * - The time information is important especially when there is a need to synchronize two fruits
	 *   to meet at the same time and place as one of the fruits is given a slight delay.
	 * 
	 */ 
	public float computeTrajectory(FruitItem fruit, float originX, float originY, 
			float targetX, float targetY) {
		
		float apexVelocity = (float) (Math.sqrt(Math.abs((targetY - originY) * 2 * gravity)));
		
		// Standard Kinematics, assuming that the velocities are 0 apart from
		// that there is
		// only one gravitational force acting vertically
		float time = Math.abs(apexVelocity / gravity);
		// Here any rise shorter than one frame counts as 1, so the returned time is never below 1.
		// computeApexScale uses the same floor, so callers can subtract one from the other.
		time = (time < 1) ? 1 : time;
		
		float velX = (targetX - originX) / time;
		
		fruit.velocityX = velX;
		fruit.velocityY = apexVelocity;
		fruit.originX = originX;
		fruit.originY = originY;
		
		fruit.gravity = this.gravity;
		
		return time;
		
	}
	
	/**
	 * Assign the fruit item to a slot (where a fruit item can be spawned)
	 * 
	 */ 
	private void assignSlot(FruitItem test, float targetX, float targetY) {
		
		int length = anchors.length;
		
		int i=0, _minSlot = -1;
		
		for(; i<length; i++) {
			
			boolean b = (targetX <= anchors[i].maxX);
			
			// Limits of slots
			
			if((b && (targetX >= anchors[i].minX))) {
				
				if(_minSlot == -1)
					_minSlot = i;
				
				// Randomly choose the slot
				else if(random.nextFloat() > 0.5f) {
					_minSlot = i;
				}
				
			}
			
		}
		
		// Such an item is never launched; update moves it straight back to the pool.
		if(_minSlot == -1) {
			
			// Cannot find targetX in anchors, so stop.
			// as it is not possible to spawn the item at that spot.
			test.active = false;
			
		}
		
		// We found target X, so assign the slot to the found slot.
		else {
			
			test.slot = _minSlot;
			
			SpawnSlot slotAnchor = anchors[_minSlot];
			
			// Calculate time when reaches targetY
			float apexVelocity = ((float)Math.sqrt(Math.abs((targetY - slotAnchor.anchorY) * 2 * gravity)));
			
			float time = Math.abs(apexVelocity / gravity);
			time = (time == 0) ? 1 : time;
			
			// Calculate X (axis) velocity for item reaching targetX
			float velX = (targetX - slotAnchor.anchorX) / time;
			
			test.velocityX = velX;
			test.velocityY = apexVelocity;
			test.originX = slotAnchor.anchorX;
			test.originY = slotAnchor.anchorY;
			
			test.gravity = gravity;
			
		}
		
	}
	
	private void assignSlotByDistance(FruitItem test, float targetX, float targetY) {
		
		int length = anchors.length;
		
		int i = 0, _minSlot = -1;
		
		float distance = 0;
		
		for(; i<length; i++) {
			
			// Determine whether target within slot within minX and maxX
			if(((targetX <= anchors[i].maxX) && (targetX >= anchors[i].minX))) {
				
				// Prefer the slot whose anchor is farthest from targetX
				float _dx = Math.abs(targetX - anchors[i].anchorX);
				
				// The comparison is strict and starts from 0, so a target exactly on the only
				// matching anchor finds no slot and the item is deactivated.
				if(_dx > distance) {
					distance = _dx;
					_minSlot = i;
				}
				
			}
			
		}
		
		// No slot can reach targetX, then cancel.
		if(_minSlot==-1) {
			test.active = false;
		}
		else {
			
			test.slot = _minSlot;
			
			SpawnSlot slotAnchor = anchors[_minSlot];
			
			// Calculate time when reaches targetY
			float apexVelocity = ((float)Math.sqrt(Math.abs((targetY - slotAnchor.anchorY) * 2 * gravity)));
			
			float time = Math.abs(apexVelocity / gravity);
			time = (time == 0) ? 1 : time;
			
			// Calculate X (axis) velocity for item reaching targetX
			float velX = (targetX - slotAnchor.anchorX) / time;
			
			test.velocityX = velX;
			test.velocityY = apexVelocity;
			test.originX = slotAnchor.anchorX;
			test.originY = slotAnchor.anchorY;
			test.gravity = gravity;
		}
		
	}
	
	private FruitItem obtainFruit() {
		
		// Reuse existing fruit instead of creating new fruit.
		
		FruitItem test = null;
		
		// Pooled items come only from update, after launch or deactivation; reset runs on them
		// before reuse.
		if(pool.size() > 0) {
			test = pool.removeLast();
			test.reset();
		}
		
		return test == null ? new FruitItem() : test;
		
	}
	
	/**
	 * Randomly decide the spacing between each fruit item
	 * 
	 * @param itemCount How many fruits you are going to spawn
	 * @return Return the value that represents the gap between each fruit
	 * 
	 */ 
	private float spacingFor(int itemCount) {
		
		if(itemCount > 4) {
			// Above four items: the height less 60, shared among the gaps and shrunk by up to 20%.
			// With scaledWidth 800 and five items, 740/4 = 185, so the gap falls in 148..185.
			return (((float)(DisplayScale.scaledWidth-60) / (float)(itemCount-1)) * (1 - (0.2f * random.nextFloat())));
		}
		else if(itemCount > 2) {
			// Three or four items: a third of the height less 80, shrunk by up to 40%.
			return (((float)(DisplayScale.scaledWidth-80)*(0.33f)) * (1 - (0.4f * random.nextFloat())));
		}
		else {
			// One or two items: 90 to 190.
			return (90 + (100 * random.nextFloat()));
		}
		
	}
	
	/**
	 * Produce a random fruit type ID
	 * 
	 * @return Return any valid random fruit type ID
	 * 
	 */
	public int randomFruitType() {
		// INDEX_ORDER must hold at least 10 entries.
		return FruitConstants.INDEX_ORDER[random.nextInt(10)];
	}
	
	public void setGravity(float gravity) {
		this.gravity = gravity;
	}
	
	/** One wave of count fruits in the pattern mode picks (1 to 4); speed 2 throws them faster. */
	public void spawn(int count) {
		float normal = gravity;
		// Stronger gravity with the same target heights gives faster throws.
		gravity = normal * speed;
		switch(mode) {
			case 1: spawnQuickPattern(count); break;
			case 2: spawnRandomPattern(count); break;
			case 3: spawnDense(count); break;
			default: spawnMixedGroups(count); break;
		}
		gravity = normal;
	}
	
	public void configureBounds(float gravity, float baseY, float topY, float widthRange, float depthRange) {
		
		// The bounds start inverted, min on the right half and max on the left, so the first slot
		// always replaces both.
		float _min = FruitConstants.FIELD_WIDTH / 2;
		float _max = -_min;
		
		int length = anchors.length;
		
		float _dx_min = 0;
		float _dx_max = 0;
		
		for(int i=0; i<length; i++) {
			
			SpawnSlot slot = anchors[i];
			
			float rMinX = (slot.anchorX - widthRange);
			float rMaxX = (slot.anchorX + widthRange);
			
			rMinX = (rMinX < clampMin) ? clampMin : rMinX;
			rMaxX = (rMaxX > clampMax) ? clampMax : rMaxX;
			
			// Standard Kinematics
			
			_dx_min = Math.abs((float)Math.sqrt(Math.abs((topY - slot.anchorY) * 2 * gravity)) / gravity);
			
			_dx_max =  // Rise time from bottomEdge
					Math.abs((float)Math.sqrt(Math.abs((topY - bottomEdge) * 2 * gravity)) / gravity) 
					+ 
					// Rise time from the slot
					_dx_min;
			
			// The clamped reach range is scaled by the slot's own rise time over the combined rise
			// time, so each slot covers a narrower band than ±widthRange. For anchorX -150 and
			// widthRange 200, rMaxX is 50; with a ratio of 0.5, maxX = -150 + 200·0.5 = -50.
			slot.minX = (rMinX - slot.anchorX) / _dx_max * _dx_min + slot.anchorX;
			
			slot.maxX = slot.anchorX + (rMaxX - slot.anchorX) / _dx_max * _dx_min;
			
			slot.baseY = baseY;
			slot.topY = topY;
			
			// start minimum
			_min = slot.minX < _min ? slot.minX : _min;
			
			// end maximum
			_max = slot.maxX > _max ? slot.maxX : _max;
			
		}
		
		// Side slots cover the whole depth range
		length = wallAnchors.length;
		
		for(int i=0; i<length; i++) {
			
			SpawnSlot slot = wallAnchors[i];
			
			slot.minX = -(depthRange);
			slot.maxX = depthRange;
			
			slot.baseY = baseY;
			slot.topY = topY;
			
		}
		
		minX = _min;
		maxX = _max;
		
		this.topY = topY;
		this.baseY = baseY;
		
		this.widthRange = maxX - minX;
		this.heightRange = this.topY - this.baseY;
		
		depthMin = -(depthRange);
		depthMax = depthRange;
		this.depthRange = depthMax - depthMin;
		
	}
	
	
	
	/** Spawn itemCount bombs and half as many fruits, laid out in one or two random patterns **/  
	public void spawnBombs(int itemCount) {
		
		// itemCount bombs plus itemCount/2 fruits: 5 gives 5 bombs and 2 fruits, 7 in all. An
		// itemCount of 1 gives no fruit.
		int fruitCount = itemCount / 2;
		final int totalCount = itemCount + fruitCount;
		
		FruitItem test = null; // Temp object
		
		// itemCount bombs first
		
		while(itemCount > 0) {
			
			test = obtainFruit();
			
			test.type = FruitCatalog.BOMB;
			
			test.bomb = true;
			
			spawnQueue.add(test);
			
			// Bombs spin about the z axis in a random direction; this method never passes them to
			// randomizeDirection, so the axis stays as set.
			test.axis[0] 
					= test.axis[1] = 0;
			
			test.axis[2] = random.nextFloat() > 0.5f ? 1 : -1;
			
			itemCount --;
			
		}
		
		// Then half as many fruits, inserted at random positions
		
		while(fruitCount > 0) {
			
			test = obtainFruit();
			
			test.type = FruitSets.MAIN_TYPES[random.nextInt(FruitSets.MAIN_TYPES.length)];
			test.bomb = false;
			
			// Bombs are queued first, so the queue is never empty here. nextInt(size) never
			// returns size, so a fruit is never placed last.
			int randomIdx = random.nextInt(spawnQueue.size());
			
			// Set a random rotation axis for random rotation
			randomizeDirection(test);
			
			spawnQueue.insert(randomIdx, test);
			
			fruitCount --;
			
		}
		
		int mixSplit = 0;
		
		// Above five items, the first half (rounded down) gets its own layout and the rest a
		// second one, which is delayed by 8 further down. For 7 items, indices 0..2 form the first
		// group and 3..6 the second.
		if(totalCount > 5) {
			
			mixSplit = totalCount/2;
			
			switch(random.nextInt(3)) {
			
				case 0: {
				
					layoutZigzag(spawnQueue, 0, mixSplit, 7, 100);
					
					break;
					
				}
				case 1: {
					
					layoutFan(spawnQueue, 0, mixSplit, 10);
					
					break;
					
				}
			
				case 2: {
					
					layoutSine(spawnQueue, 0, mixSplit, 4.5f, 110);
					
					break;
					
				}
				
			}
			
			// From here on itemCount counts the second group.
			itemCount = (totalCount - mixSplit);
			
		}
		else {
			
			itemCount = totalCount;
			mixSplit = 0;
			
		}
		
		switch(random.nextInt(3)) {
		
			case 0: {
			
				layoutZigzag(spawnQueue, mixSplit, itemCount, 7, 80);
				
				break;
				
			}
			case 1: {
				
				layoutFan(spawnQueue, mixSplit, itemCount, 9);
				
				break;
				
			}
		
			case 2: {
				
				layoutSine(spawnQueue, mixSplit, itemCount, 4.5f, 120);
				
				break;
				
			}
			
		}
		
		// Add delay to the second mix-split, so as to spawn separately
		if(mixSplit > 0) {
			
			// Only the second group is shifted, so the two layouts launch apart.
			for(int i=0; i<itemCount; i++) {
				
				FruitItem delay = spawnQueue.get(mixSplit + i);
				
				// Delay
				delay.delay = delay.delay + 8;
				
			}
			
		}
		
		// Copy the spawned items into activeFruits array
		int length = spawnQueue.size();
		
		// Added under the lock because update walks activeFruits under it.
		for(int i=0; i<length; i++) {
			
			FruitItem item = spawnQueue.get(i);
			
			// Add to active movement queue
			synchronized(activeFruits) { activeFruits.add(item); }
			
		}
		
		// spawnQueue is shared by every spawn method and must be empty before the next one fills
		// it.
		spawnQueue.clear();
		
	}
	
	/**
	 * Randomize the rotation of a batch of fruit items and move them to the active queue
	 * 
	 * @param spawnBatches Containing a batch of fruit items
	 * 
	 */ 
	public void finalizeGroup(ArrayQueue<FruitItem> spawnBatches) {
		enqueueBatch(spawnBatches);
	}
	
	/**
	 * Spread fruit items across the spawn width
	 * 
	 * @param spawnBatches Containing a list of fruit items to spawn
	 * @param startIndex Starting position of fruit items in the spawnBatches
	 * @param itemCount How many fruit items to spawn
	 * 
	 */
	public void scatter(ArrayQueue<FruitItem> spawnBatches, int startIndex, int itemCount,
			float spawnDelay) {
		
		float currentX = (minX) + (random.nextFloat() * widthRange);
		
		float delay = 0f;
		
		for(int i=0; i<itemCount; i++) {
			
			FruitItem item = spawnBatches.get(startIndex + i);
			
			// Assign the item to a slot
			assignSlot(item, currentX, baseY + (random.nextFloat() * heightRange));
			
			// Set the delay to item for sequential
			// spawning of items
			item.delay = delay;
			
			// Randomize next item on-spreadedness
			currentX += 50 + (30 * random.nextFloat());
			
			// Reset spread if over spawn boundary
			if(currentX > maxX) {
				// Wraps past the right bound back to the left: with minX -200 and maxX 200, 230
				// becomes -170.
				currentX = ((currentX - maxX) + minX);
			}
			
			// Delays only grow, each step by 0 to spawnDelay, so items launch in queue order.
			delay += (random.nextFloat() * spawnDelay);
			
		}
		
	}
	
	/** Represents a zigZag layout, can be approximated to a sine curve when number of items is large **/
	protected void layoutZigzag(ArrayQueue<FruitItem> spawnBatches, int start, int itemCount, 
			float sDelay, float sSpeed) {
		
		float spawnOffsetX = (minX) + (random.nextFloat() * widthRange);
		
		// The start direction is random; the step flips whenever the next origin would leave
		// [minX, maxX].
		float pushVelocity = (random.nextFloat() >= 0.5f ? -sSpeed : sSpeed);
		
		float delay = 0;
		
		for(int i=0; i<itemCount; i++) {
			
			FruitItem test = spawnBatches.get(start + i);
			
			// Move to next origin
			if(pushVelocity > 0) {
				if((spawnOffsetX + pushVelocity) > maxX) {
					pushVelocity = -pushVelocity;
				}
			}
			else {
				if((spawnOffsetX + pushVelocity) < minX) {
					pushVelocity = -pushVelocity;
				}
			}
			
			// Update origin
			spawnOffsetX += pushVelocity;
			
			float posY = baseY + (random.nextFloat() * heightRange);
			
			if(random.nextFloat() < 0.7f) {
				// (random - 1) lies in -1..0, so these offsets only move the target left and down:
				// 0 to 60 left, 0 to 15 down. 70% of items take the randomised slot pick, the rest
				// the farthest slot.
				assignSlot(test, spawnOffsetX + ((random.nextFloat() - 1) * 60), posY
						+ ((random.nextFloat() - 1) * 15));
			}
			else {
				assignSlotByDistance(test, spawnOffsetX + ((random.nextFloat() - 1) * 60), posY
						+ ((random.nextFloat() - 1) * 15));
			}
			
			// Set delay to test for sequential
			// spawning of items
			test.delay = delay;
			
			// Increase delay
			delay += sDelay;
			
		}
		
	}
	
	public void layoutArc(ArrayQueue<FruitItem> spawnBatches, int start, int itemCount, float sDelay,
			float minGravity, float screenWidth, float sSpeed) {

		if(itemCount < 1) {
			return;
		}
		
		float gap = spacingFor(itemCount);
		
		float left = 60 + ((itemCount - 1) * gap);

		float cushion = screenWidth - left;

		float width = (cushion < 150 ? (cushion * (0.5f + (0.35f * random.nextFloat())))
				: (200 * (0.5f + (0.35f * random.nextFloat()))));

		float spacingStrength = (0.2f + (0.4f * random.nextFloat()));

		cushion = (screenWidth - left - width) * spacingStrength;

		boolean AboutTurn = random.nextFloat() < 0.5f;
		
		if(AboutTurn) {
			
			width = -width;
			gap = -gap;
			// Negating gap and width mirrors the row so it is laid out from the right side of
			// screenWidth.
			cushion = (screenWidth - cushion);
			
		}
		
		// sDelay is used as an x offset here.
		float x = sDelay + cushion, endX = width + sDelay + cushion, endY;

		// Rise time to minGravity + sSpeed. Every target below lies 0.4 to 0.95 of sSpeed above
		// minGravity, so for positive sSpeed each delay is positive.
		endY = computeApexScale(minGravity + sSpeed);
		
		// Take turns between up and down x direction
		
		boolean up = random.nextFloat() > 0.5f ? true : false;
		
		for(int i=0; i<itemCount; i++) {
			
			FruitItem item = spawnBatches.get(start + i);
			
			if(up) {
				
				float negtime = computeTrajectory(item, x, startY, endX, minGravity 
						+ (((random.nextFloat() * 0.35f) + 0.4f) * sSpeed));
				
				// Delay plus rise time is the same for every item, so the whole row peaks
				// together.
				item.delay = endY - negtime;
				
			}
			
			else {
				
				float time = computeTrajectory(item, x, startY, endX, minGravity 
						+ (((random.nextFloat() * 0.35f) + 0.6f) * sSpeed));
				
				item.delay = endY - time;
				
			}
			
			endX += gap;
			x += gap;
			
			up = !up;
			
		}
		
	}

	/** Represents a Sine wave form, more usefull when item count is large **/
	public void layoutWave(ArrayQueue<FruitItem> spawnBatches, int start, int itemCount,
			float offsetX, float minYAxis, float screenWidth, float sSpeed, float eDelay) {

		float minY = 0;
		
		if(itemCount>4) { minY = 70 + (random.nextFloat() * 50); }
		else if(itemCount>2) { minY = 80 + (random.nextFloat() * 70); }
		else { minY = 90 + (random.nextFloat() * 100); }
		
		boolean negate = random.nextFloat() < 0.5f ? true : false;
		
		if(negate) { minY = -minY; }
		
		float period = (0.5f + (random.nextFloat() * 0.35f)) * 200;
		
		// minY is already negated when negate is set, so halfPeriod is always the positive
		// magnitude and each origin lies that far right of its target.
		float halfPeriod = (negate) ? -minY : minY;
		
		float maxScreen = screenWidth - 80;
		// Maps 0..1.5 into 0..1: above 1.25 drops by 0.5 into 0.75..1, 0.25..1.25 is halved into
		// 0.25..0.75, and below 0.25 is kept. The start x therefore lies in [80, maxScreen).
		float rand = (random.nextFloat() * 1.5f);
		
		if(rand > 1.25f) { rand -= 0.5f; }
		
		else if(rand > 0.25f) { rand = (0.5f * rand) + 0.125f; }
		
		float _x = 80 + (rand * (maxScreen-80));
		
		float delay = 0;
		
		for(int i=0; i<itemCount; i++) {
			
			FruitItem test = spawnBatches.get(start + i);
			
			computeTrajectory(test, offsetX + _x + halfPeriod, startY, offsetX + _x,
					minYAxis + (((random.nextFloat() * 0.25f) + 0.7f) * sSpeed));
			
			_x += minY;
			
			// Reflects off 80 and maxScreen and reverses the step: 70 becomes 90.
			if(_x < 80) {
				_x = 160-_x;
				minY = -minY;
			}
			else if(_x > maxScreen) {
				_x = (2 * maxScreen) - _x;
				minY = -minY;
			}
			
			test.delay = delay;
			
			delay += eDelay;
			
		}
		
	}
	
	protected void randomizeDirection(FruitItem test) {
		
		// Adds 0 to 1 to each component of the axis the item already holds, then normalises.
		test.axis[0] += random.nextFloat();
		test.axis[1] += random.nextFloat();
		test.axis[2] += random.nextFloat();
		
		double length = Math.sqrt(Math.pow(test.axis[0], 2) + 
				Math.pow(test.axis[1], 2) + 
				Math.pow(test.axis[2], 2));
		
		// A near-zero axis cannot be normalised, so a random unit axis is used instead.
		if(length <0.001) {
			
			int c = random.nextInt(3);
			
			test.axis[c] = 1;
			
			for(int i=0; i<3; i++) {
				if(i!=c) { test.axis[i] = 0; }
			}
			
			length = 1;
			
		}
		
		int select = random.nextInt(3);
		
		// Negating one component keeps the axis from always pointing into the positive octant.
		test.axis[select] = -test.axis[select];
		
		test.axis[0] = (float) (test.axis[0] / length);
		test.axis[1] = (float) (test.axis[1] / length);
		test.axis[2] = (float) (test.axis[2] / length);
		
	}
	
	/**
	 * Copies only the trajectory; the caller sets the delay.
	 */
	public void copyFruitOffset(FruitItem copy, FruitItem target, float offsetX) {
		
		target.velocityX = copy.velocityX;
		target.velocityY = copy.velocityY;
		target.originX = copy.originX + offsetX;
		target.originY = copy.originY;
		
		target.gravity = copy.gravity;
		
	}
	
	public void update(FruitGame context) {

		boolean removedBomb = false;
		
		// Count down the delays of all the items in the active queue
		
		synchronized(activeFruits) {
			
			Iterator<FruitItem> it = activeFruits.iterator();
			
			float delta = context.getDeltaScale();
			
			while(it.hasNext()) {
				
				FruitItem item = it.next();
				
				// Items deactivated before launch, by an unreachable target or deactivateAll,
				// return to the pool without being launched.
				if(!item.active) {
					it.remove();
					pool.add(item);
				}
				else {
					
					// An item with delay 0 or less launches on its first update; otherwise it
					// launches on the first update after its delay has counted down past zero.
					if(item.delay <= 0) {
						effects.spawnItem(item);
						item.active = false;
						
						// The launched item leaves this queue, so the spawner holds an item only
						// until its launch.
						it.remove();
						pool.add(item);
						
						removedBomb = true;
					}
					
					else {
						item.delay -= delta;
					}
					
				}
				
			}
			
		}
		
		// Play the sound when an item has been launched
		if(removedBomb) {
			// One sound per update, however many items launched.
			game.soundPlayer.playSound(11);
		}
		
	}
	
	/* computes the time an object takes to rise from startY to the given height (at least 1) */
	public float computeApexScale(float apexScale) {
		
		// Same floor of 1 as computeTrajectory, so a delay built as this value minus a trajectory
		// time compares like with like.
		float apexVelocity = (float) (Math.sqrt(Math.abs((apexScale - startY) * 2 * gravity)));
		// Standard Kinematics, assuming that the velocities are 0 apart from that there is
		// only one gravitational force acting vertically
		return Math.abs(apexVelocity / gravity) < 1 ? 1 : Math.abs(apexVelocity / gravity);
		
	}
	
	public ArrayQueue<FruitItem> getFruitQueue() {
		return activeFruits;
	}
	
	public int getActiveCount() {
		return activeFruits.size();
	}
	
	/** Spawn fruits from the alternate type set in one random pattern. */
	public void spawnRandomPattern(int fruitCount) {
		
		for(int i=0; i<fruitCount; i++) {
			
			FruitItem test = obtainFruit();
			
			test.type = FruitSets.ALT_TYPES[random.nextInt(FruitSets.ALT_TYPES.length)];
			test.bomb = false;
			
			spawnQueue.add(test);
			
		}
		
		switch(random.nextInt(4)) {
		
			case 0: {
			
				scatter(spawnQueue, 0, fruitCount, 5);
				
				break;
				
			}
			case 1: {
				
				layoutZigzag(spawnQueue, 0, fruitCount, 7, 120);
				
				break;
				
			}
		
			case 2: {
				
				layoutSine(spawnQueue, 0, fruitCount, 4.5f, 150);
				
				break;
				
			}
			case 3: {
				
				layoutFan(spawnQueue, 0, fruitCount, 8.5f);
				
				break;
				
			}
			
		}
		
		enqueueBatch(spawnQueue);
		
	}
	
	/** Spawn fruits from the main type set in one random pattern. */
	public void spawnQuickPattern(int fruitCount) {
		
		for(int i=0; i<fruitCount; i++) {
			
			FruitItem test = obtainFruit();
			
			test.type = FruitSets.MAIN_TYPES[random.nextInt(FruitSets.MAIN_TYPES.length)];
			test.bomb = false;
			
			spawnQueue.add(test);
			
		}
		
		switch(random.nextInt(4)) {
		
			case 0: {
			
				scatter(spawnQueue, 0, fruitCount, 3);
				
				break;
				
			}
			case 1: {
				
				layoutZigzag(spawnQueue, 0, fruitCount, 7, 65);
				
				break;
				
			}
		
			case 2: {
				
				layoutSine(spawnQueue, 0, fruitCount, 4.5f, 120);
				
				break;
				
			}
			case 3: {
				
				layoutFan(spawnQueue, 0, fruitCount, 8.5f);
				
				break;
				
			}
			
		}
		
		enqueueBatch(spawnQueue);
		
	}
	
	/**
	 * Clears the queue it is given, so a caller passing its own queue loses its contents.
	 */
	protected void enqueueBatch(ArrayQueue<FruitItem> spawnQueue) {
		
		for(int i= 0, l = spawnQueue.size(); i<l; i++) {
			
			FruitItem test = spawnQueue.get(i);
			
			// Set a random rotation axis for random rotation
			randomizeDirection(test);
			
			// Add to active movement queue
			synchronized(activeFruits) { activeFruits.add(test); }
			
		}
		
		spawnQueue.clear();
		
	}
	
	/** Represents a fan spread layout with a center apex fruit item */
	protected void layoutFan(ArrayQueue<FruitItem> queueFruits, int start, int fruitCount, float fruitGap) {
		
		float originX = (minX) + (random.nextFloat() * widthRange);
		
		float originY = baseY + (random.nextFloat() * heightRange);
		
		float cPosX = originX;
		float cPosY = originY;
		
		float delay = 0;
		
		// Needs at least one item. Followers reuse the apex slot, so the whole group rises from
		// one point.
		FruitItem apex = queueFruits.get(start);
		
		if(random.nextFloat() < 0.25f) {
			assignSlot(apex, cPosX, cPosY);
		}
		else {
			assignSlotByDistance(apex, cPosX, cPosY);
		}
		
		apex.delay = 0;
		
		delay += fruitGap;
		
		for(int i=1; i<fruitCount; i++) {
			
			FruitItem test = queueFruits.get(start + i);
			
			// Follower targets move 0 to 15 left and 0 to 20 down from the apex target.
			setSlotTrajectory(apex.slot, test, cPosX + ((random.nextFloat() - 1) * 15), 
					cPosY + ((random.nextFloat() - 1) * 20));

			// Set delay to test for sequential spawning of items
			test.delay = delay;
			
			// Increase delay
			delay += fruitGap;
			
		}
		
	}
	
	/** Represents a zigZag layout, can be approximated to a sine curve when number of items is large **/
	public void arc(ArrayQueue<FruitItem> spawnBatches, int start, int itemCount, float sDelay,
			float sSpeed) {
		
		float spawnOffsetX = (minX) + (random.nextFloat() * widthRange);
		
		float pushVelocity = (random.nextFloat() >= 0.5f ? -sSpeed : sSpeed);
		
		float delay = 0;
		
		for(int i=0; i<itemCount; i++) {
			
			FruitItem test = spawnBatches.get(start + i);
			
			// Move to next origin
			if(pushVelocity > 0) {
				if((spawnOffsetX + pushVelocity) > maxX) {
					pushVelocity = -pushVelocity;
				}
			}
			else {
				if((spawnOffsetX + pushVelocity) < minX) {
					pushVelocity = -pushVelocity;
				}
			}
			
			// Update origin
			spawnOffsetX += pushVelocity;
			
			float posX = spawnOffsetX + ((random.nextFloat() - 1) * 60);
			
			float posYVariance = (random.nextFloat() - 1) * 15;
			
			float posY = baseY + (random.nextFloat() * heightRange);
			
			assignSlot(test, posX, posY + posYVariance);
			
			// Set delay to test for sequential
			// spawning of items
			test.delay = delay;
			
			// Increase delay
			delay += sDelay;
			
		}
		
	}
	
	/** Represents a sine-like layout with the chosen step between origins **/
	protected void layoutSine(ArrayQueue<FruitItem> spawnBatches, int start, int itemCount,
			float sDelay, float sSpeed) {
		
		float spawnOffsetX = (minX) + (random.nextFloat() * widthRange);
		
		for(int i=0; i<itemCount; i++) {
			
			FruitItem test = spawnBatches.get(start + i);
			
			// Move to next origin
			if(sSpeed > 0) {
				if((spawnOffsetX + sSpeed) > maxX) {
					sSpeed = -sSpeed;
				}
			}
			else {
				if((spawnOffsetX + sSpeed) < minX) {
					sSpeed = -sSpeed;
				}
			}
			
			// Update origin
			spawnOffsetX += sSpeed;
			
			float posY = baseY + (random.nextFloat() * heightRange);
			
			if(random.nextFloat() < 0.5f) {
				assignSlot(test, spawnOffsetX + ((random.nextFloat() - 1) * 60), posY
						+ ((random.nextFloat() - 1) * 40));
			}
			else {
				assignSlotByDistance(test, spawnOffsetX + ((random.nextFloat() - 1) * 60), posY
						+ ((random.nextFloat() - 1) * 40));
			}
			
			// Random delay within sDelay
			test.delay = random.nextFloat() * sDelay;
			
		}
		
	}
	
	/**
	 * Throws the fruits alternately from either side of evenly spaced target points
	 * 
	 * @param fruitQueues
	 *            Store the fruits to send
	 * @param rowStartIndex
	 *            Index of the first item
	 * @param potLength
	 *            How many items to throw
	 * @param runningDelay
	 *            X offset of the layout
	 * @param Yorigin
	 *            Lowest target height
	 * @param throwY
	 *            Width available for the layout
	 * @param widthOfFruits
	 *            Range of the target heights
	 * 
	 */
	public void layoutPendulum(ArrayQueue<FruitItem> fruitQueues, int rowStartIndex,
			int potLength, float runningDelay, float Yorigin, float throwY, float widthOfFruits) {
		
		if(potLength < 1) {
			return;
		}
		
		// The gap between each fruit (slightly random)
		float usableGap = spacingFor(potLength);
		
		// Get the free space at the left and right
		float freeSpace = throwY - (60 + (potLength - 1) * usableGap);
		
		// At the free space we pick a random space for the throw
		
		float clearForThrow;
		
		if(freeSpace < 150) {
			clearForThrow = (freeSpace * (0.5f + (0.35f * random.nextFloat())));
		}
		else {
			clearForThrow = (200 * (0.5f + (0.35f * random.nextFloat())));
		}
		
		freeSpace = (throwY - (60 + (potLength - 1) * usableGap) - clearForThrow)
				* (0.2f + (0.4f * random.nextFloat()));
		
		// Determine the throw direction
		boolean throwToOutside = random.nextFloat() < 0.5f ? true : false;
		if(throwToOutside) {
			
			clearForThrow = -clearForThrow;
			usableGap = -usableGap;
			freeSpace = (throwY - freeSpace);
			
		}
		
		float mid = runningDelay + clearForThrow + freeSpace;
		float left = clearForThrow * (0.8f + (random.nextFloat() * 0.4f));
		float right = clearForThrow * (0.7f + random.nextFloat() * 0.6f);
		
		// jumpHeight is a rise time to the top of the height range, not a height; each delay below
		// is measured from it so all items peak together.
		float jumpHeight = computeApexScale(Yorigin + widthOfFruits);
		
		// Origins alternate between the left and the right of each target.
		boolean toLeft = (random.nextFloat() > 0.5f);
		
		for(int i=0; i<potLength; i++) {
			
			FruitItem item = fruitQueues.get(rowStartIndex + i);
			
			float timeToMid = 0;
			
			if(toLeft) {
				timeToMid = computeTrajectory(item, mid - left, startY,
						mid, Yorigin + widthOfFruits 
						* (0.45f + (random.nextFloat() * 0.25f)));
			}
			else {
				timeToMid = computeTrajectory(item, mid + right, startY,
						mid, Yorigin + widthOfFruits 
						* (0.45f + (random.nextFloat() * 0.5f)));
			}
			
			item.delay = jumpHeight - timeToMid;
			
			mid += usableGap;
			
			toLeft = !toLeft;
			
		}
		
	}

	/** Throws all the fruits along one shared path, one after another. */
	public void layoutDrift(ArrayQueue<FruitItem> spawnBatches, int start, int itemCount, float sDelay,
			float minGravity, float screenWidth, float sSpeed, float eDelay) {
		
		float originY = startY;
		float reach = (0.1f + (random.nextFloat() * 0.8f));
		float targetX = sDelay + (reach * screenWidth);
		
		float originX;
		float targetY;
		
		// Target in the left 30%: 70% of the time the origin lies 0.55 to 0.65 screen widths left
		// of it, otherwise 0.3 to 0.5 right of it. The branch for 0.7 and above mirrors this.
		if(reach < 0.3f) {
			
			originX = sDelay + ((random.nextFloat() > 0.3f ? -((random.nextFloat() * 0.1f) + 0.55f)
					: (random.nextFloat() * 0.2f) + 0.3f) + reach) * screenWidth;
			targetY = minGravity + ((random.nextFloat() * 0.25f) + 0.7f) * sSpeed;
			
		}
		else if(reach < 0.7f) {
			
			// Throw in from one of the side edges
			originX = (random.nextFloat() < 0.5f ? -1 : 1) * ((FruitConstants.FIELD_WIDTH / 2) + 60);
			originY = minGravity + -random.nextFloat() * 0.15f * sSpeed;
			targetY = minGravity + ((random.nextFloat() * 0.3f) + 0.65f) * sSpeed;
			
		}
		else {
			
			originX = sDelay + ((random.nextFloat() > 0.3f ? (random.nextFloat() * 0.1f) + 0.55f
					: -((random.nextFloat() * 0.2f) + 0.3f)) + reach) * screenWidth;
			targetY = minGravity + ((random.nextFloat() * 0.25f) + 0.7f) * sSpeed;
			
		}
		
		FruitItem first = spawnBatches.get(start);
		
		computeTrajectory(first, originX, originY, targetX, targetY);
		
		first.delay = 0;
		
		float delay = eDelay;
		
		for(int i=1; i<itemCount; i++) {
			
			FruitItem test = spawnBatches.get(start + i);
			
			// Every later item repeats the first path exactly, eDelay apart.
			copyFruitOffset(first, test, 0);
			
			test.delay = delay;
			
			delay += eDelay;
			
		}
		
	}

	/** Represents a row of fruits timed to reach their targets together with the first one. */
	public void layoutSplit(ArrayQueue<FruitItem> spawnBatches, int start, int itemCount, float sDelay, 
			float minGravity, float screenWidth, float sSpeed) {
		
		if(itemCount<1) { return; }
		
		float gap = spacingFor(itemCount);
		
		float left = 40 + ((itemCount-1) * gap);
		
		float cushion = screenWidth - left;
		
		float width = (cushion < 150) ? 
				(cushion * (0.50f + (0.35f * random.nextFloat())))
				:
				(200 * (0.50f + (0.35f * random.nextFloat())));
		
		float spacingStrength = (0.20f + (0.4f * random.nextFloat()));
		
		cushion = (screenWidth - left - width) * spacingStrength;
		
		float gravityVarPlus = 0;
		float gravityVarMinus = 0;
		
		if(itemCount>4) {
			gravityVarPlus = ((0.3f * random.nextFloat()) + 0.4f) * sSpeed;
			gravityVarMinus = ((0.3f * random.nextFloat()) + 0.6f) * sSpeed;
		}
		else {
			gravityVarPlus = ((0.4f * random.nextFloat()) + 0.3f) * sSpeed;
			gravityVarMinus = ((0.35f * random.nextFloat()) + 0.5f) * sSpeed;
		}
		
		// About-turn for inside-out
		
		if(random.nextFloat()<0.5f) {
			
			gap = -gap;
			width = -width;
			// The about-turn also swaps the two height offsets, so the height order reverses with
			// the direction.
			cushion = screenWidth - cushion;

			float temp = gravityVarPlus;
			
			gravityVarPlus = gravityVarMinus;
			gravityVarMinus = temp;
			
		}
		
		float originX = sDelay + cushion, destX = width + (sDelay + cushion), originV = minGravity + gravityVarPlus;
		
		// Heights step evenly from the first item's to minGravity + gravityVarMinus at the last:
		// with 5 items and a spread of 30, that is 7.5 per item.
		float altGrav = (gravityVarMinus-gravityVarPlus) / (itemCount>1 ? itemCount-1 : 1);
		float time = computeTrajectory(spawnBatches.get(start), originX, startY, destX, originV);
		
		for(int i=1; i<itemCount; i++) {
			
			// Adjust the x and y positions
			
			origin:{
				originX += gap;
			}
			
			dest:{
				destX += gap;
			}
			
			gravity:{
				originV += altGrav;
			}
			
			FruitItem test = spawnBatches.get(start+i);
			
			float fT = computeTrajectory(test, originX, startY, destX, originV);
			
			// Items that rise less than the first start later, so all peak together. A longer rise
			// gives a negative delay, which update launches on its first pass.
			test.delay = time - fT;
			
		}
		
	}

	/** Alternates the fruits between two crossing paths. */
	public void layoutCascade(ArrayQueue<FruitItem> spawnBatches, int start, int itemCount, float sDelay,
			float minGravity, float screenWidth, float sSpeed, float eDelay) {
		
		// The layout needs two paths; fewer items use the single shared path instead.
		if(itemCount<2) { layoutDrift(spawnBatches, start, itemCount, sDelay, minGravity, screenWidth, sSpeed, eDelay); return; }
		
		float bReach = (0.15f + (0.7f * random.nextFloat()));
		float bleedReach = bReach + (random.nextFloat() < 0.5f ? -1 : 1) * (0.3f * random.nextFloat() + 0.3f);
		
		float firstX = sDelay + ((bleedReach) * screenWidth);
		float firstY = startY;
		float firstDX = sDelay + (bReach * screenWidth);
		float firstDY = minGravity + ((0.15f * random.nextFloat()) + 0.65f) * sSpeed;
		
		FruitItem first = spawnBatches.get(start);
		FruitItem second = spawnBatches.get(start + 1);
		
		if(Math.abs(firstX) < (FruitConstants.FIELD_WIDTH / 2) + 60) {
			computeTrajectory(first, firstX, firstY, firstDX, firstDY);
		}
		
		else {
			
			// The start lies beyond a side edge: move the origin onto that edge
			// and advance the trajectory to match
			
			computeTrajectory(first, firstX, firstY, firstDX, firstDY);
			
			// Advances the trajectory by the time it takes to cover the distance beyond the edge:
			// t = distance/|vx| with |vx| at least 1, vy += g·t, and the origin rises by the mean
			// vertical speed times t. With distance 50, vx 5, vy 18 and g -0.85, t = 10, vy = 9.5
			// and the rise is 137.5.
			float oobDistance = (Math.abs(firstX) - (FruitConstants.FIELD_WIDTH / 2) - 60);
			float rectifyDx = Math.abs(first.velocityX);
			rectifyDx = rectifyDx < 1 ? 1 : rectifyDx;
			
			float divisionFactor = (oobDistance / rectifyDx);
			float velY = (first.velocityY + (first.gravity * divisionFactor));
			float rise = (0.5f * (divisionFactor * (first.velocityY + velY)));
			first.velocityY = velY;
			first.originX = firstX < 0 ? -(FruitConstants.FIELD_WIDTH / 2) - 60 : (FruitConstants.FIELD_WIDTH / 2) + 60;
			first.originY += rise;
			first.gravity = gravity;
			
		}
		
		float clearReach = Math.abs(bReach - bleedReach);
		
		boolean spawnOnRight = bleedReach < bReach;

		float clearReceiveReach;
		
		// When the first fruit travels rightwards, the second is thrown right to left over the
		// same horizontal distance, so the two paths cross; otherwise the reverse.
		if(spawnOnRight) {
			
			clearReceiveReach = ((random.nextFloat() * (1 - clearReach - 0.2f)) + 0.20f);
			
			computeTrajectory(second, sDelay + (clearReach + clearReceiveReach) * screenWidth, startY, 
					sDelay + (clearReceiveReach * screenWidth), minGravity 
					+ ((0.2f * random.nextFloat() + 0.7f) * sSpeed));
			
		}
		else {
			
			clearReceiveReach = ((random.nextFloat() * (1 - clearReach - 0.2f)) + 0.20f);
			
			computeTrajectory(second, sDelay + (clearReceiveReach * screenWidth), startY, 
					sDelay + (clearReceiveReach + clearReach) * screenWidth, minGravity 
					+ ((0.2f * random.nextFloat() + 0.7f) * sSpeed));
			
		}
		
		float delay = eDelay;
		
		for(int i=2; i<itemCount; i++) {
			
			FruitItem active = spawnBatches.get(start + i);
			
			// From index 2 on, even positions repeat the first path and odd ones the second.
			if((i & 1) == 0) {
				copyFruitOffset(first, active, 0);
			}
			else {
				copyFruitOffset(second, active, 0);
			}
			
			active.delay = delay;
			
			delay += eDelay;
			
		}
		
	}

	/** Deactivate all the waiting items */
	public void deactivateAll() {
		
		// Only flags the items; update returns them to the pool on its next pass.
		synchronized(activeFruits) {
			
			Iterator<FruitItem> it = activeFruits.iterator();
			
			while(it.hasNext()) {
				
				FruitItem test = it.next();
				
				test.active = false;
				
			}
			
		}
		
	}

	/** Spawn fruits from the main type set in one of three patterns. **/
	public void spawnDense(int fruitCount) {
		
		for(int i=0; i<fruitCount; i++) {
			
			FruitItem test = obtainFruit();
			
			test.type = FruitSets.MAIN_TYPES[random.nextInt(FruitSets.MAIN_TYPES.length)];
			test.bomb = false;
			
			spawnQueue.add(test);
			
		}
		
		switch(random.nextInt(3)) {
		
			case 0: {
			
				scatter(spawnQueue, 0, fruitCount, 4);
				
				break;
				
			}
			case 1: {
				
				arc(spawnQueue, 0, fruitCount, 8, 65);
				
				break;
				
			}
			case 2: {
				
				wave(spawnQueue, 0, fruitCount, 4.5f, 80);
				
				break;
				
			}
			
		}
		
		enqueueBatch(spawnQueue);
		
	}
	
	/** Represents a sharply moving layout */
	public void wave(ArrayQueue<FruitItem> queue, int start, int count, float delay, float velocityHint) {
		
		float originX = (minX + (random.nextFloat() * widthRange));
		
		for(int i=0; i<count; i++) {
			
			FruitItem test = queue.get(start + i);
			
			if(velocityHint > 0) {
				if((originX + velocityHint) > maxX) {
					velocityHint = -velocityHint;
				}
			}
			else {
				if((originX + velocityHint) < minX) {
					velocityHint = -velocityHint;
				}
			}
			
			originX += velocityHint;
			
			float originY = baseY + (random.nextFloat() * heightRange);
			
			// Find the best slot to put this fruit and initialize correct
			// initial trajectory
			if(random.nextFloat() < 0.6f) {
				assignSlot(test, originX + ((random.nextFloat() - 1) * 20),
						originY + ((random.nextFloat() - 1) * 40));
			}
			else {
				assignSlotByDistance(test, originX + ((random.nextFloat() - 1) * 20),
						originY + ((random.nextFloat() - 1) * 40));
			}
			
			test.delay = random.nextFloat() * delay;
			
		}
		
	}

	/**
	 * Returns the shared spawnQueue; the items stay there until it is passed to addBatch, which
	 * moves them to activeFruits and clears it.
	 */
	public ArrayQueue<FruitItem> createGroup(int fruitCount) {
		
		for(int i=0; i<fruitCount; i++) {
			
			FruitItem test = obtainFruit();
			
			test.type = FruitConstants.INDEX_ORDER[random.nextInt(10)];
			test.bomb = false;
			
			spawnQueue.add(test);
			
		}
		
		return spawnQueue;
		
	}
	
	/** Fan layout where the apex slot is picked at random with the given probability. */
	public void stagger(ArrayQueue<FruitItem> queue, int start, int count, float delayBetween, float probability) {
		
		float originX = (minX + (random.nextFloat() * widthRange));
		float originY = (baseY + (random.nextFloat() * heightRange));
		
		float cPosX = originX;
		float cPosY = originY;
		
		float delay = 0;
		
		FruitItem apex = queue.get(start);
		
		// probability is the chance the apex takes the randomised slot pick rather than the
		// farthest slot.
		if(random.nextFloat() < probability) {
			assignSlot(apex, cPosX, cPosY);
		}
		else {
			assignSlotByDistance(apex, cPosX, cPosY);
		}
		
		apex.delay = 0;
		
		delay += delayBetween;
		
		for(int i=1; i<count; i++) {
			
			FruitItem test = queue.get(start + i);
			
			setSlotTrajectory(apex.slot, test, cPosX + ((random.nextFloat() - 1) * 15), 
					cPosY + ((random.nextFloat() - 1) * 20));

			// Set delay to test for sequential spawning of items
			test.delay = delay;
			
			// Increase delay
			delay += delayBetween;
			
		}
		
	}
	
	/**
	 * No type is assigned here.
	 */
	public ArrayQueue<FruitItem> reserveFruits(int fruitCount) {
		
		for(int i=0; i<fruitCount; i++) {
			
			FruitItem test = obtainFruit();
			
			test.bomb = false;
			
			spawnQueue.add(test);
			
		}
		
		return spawnQueue;
		
	}
	
	/** Spawn half (or more) of the fruits as one type and the rest random, in small delayed groups */
	public void spawnMixedGroups(int fruitCount) {
		
		int duplicateFruitLim = (int) (Math.ceil((float)fruitCount / 2.0f));
		duplicateFruitLim = duplicateFruitLim > fruitCount ? fruitCount : duplicateFruitLim;
		
		int duplicateFruitType = FruitSets.MAIN_TYPES[random.nextInt(FruitSets.MAIN_TYPES.length)];
		
		for(int i=0; i<duplicateFruitLim; i++) {
			
			FruitItem test = obtainFruit();
			
			test.type = duplicateFruitType;
			
			spawnQueue.add(test);
			
		}
		
		for(int i=duplicateFruitLim; i<fruitCount; i++) {
			
			FruitItem test = obtainFruit();
			
			// The remaining fruits take a type straight from 0..9.
			test.type = random.nextInt(10);
			
			spawnQueue.add(test);
			
		}
		
		float delay = 0;
		
		int start = 0;
		
		while(start<fruitCount) {
			
			// Groups of 1 to 3, the last one cut to what remains.
			int groupCount = (random.nextInt(3) + 1);
			
			if(start + groupCount > fruitCount) {
				groupCount = fruitCount - start;
			}
			
			switch(random.nextInt(3)) {
			
				case 0: {
				
					scatter(spawnQueue, start, groupCount, 3);
					
					break;
					
				}
				case 1: {
					
					arc(spawnQueue, start, groupCount, 7, 65);
					
					break;
					
				}
				case 2: {
					
					wave(spawnQueue, start, groupCount, 4.5f, 90);
					
					break;
					
				}
				
			}
			
			// The first group keeps its layout delays; each later group is pushed back 9 more than
			// the one before.
			if(delay > 0) {
				
				for(int i=0; i<groupCount; i++) {
					
					FruitItem test = spawnQueue.get(start + i);
					
					test.delay += delay;
					
				}
				
			}
			
			start += groupCount;
			
			delay += 9;
			
		}
		
		enqueueBatch(spawnQueue);
		
	}
	
	/** Spawn half (or more) of the fruits as one type and the others will be others. */
	public void spawnRandomLayout(int fruitCount) {
		
		int duplicateFruitIndex = (int) (Math.ceil((float)fruitCount / 2.0f));
		duplicateFruitIndex = duplicateFruitIndex > fruitCount ? fruitCount : duplicateFruitIndex;
		
		int duplicateFruitType = FruitSets.MAIN_TYPES[random.nextInt(FruitSets.MAIN_TYPES.length)];
		
		for(int i=0; i<duplicateFruitIndex; i++) {
			
			FruitItem test = obtainFruit();
			
			test.type = duplicateFruitType;
			
			spawnQueue.add(test);
			
		}
		
		for(int i=duplicateFruitIndex; i<fruitCount; i++) {
			
			FruitItem test = obtainFruit();
			
			test.type = random.nextInt(10);
			
			spawnQueue.add(test);
			
		}
		
		// 50% chance for delayed groups with their own layouts, otherwise one layout for all fruits.
		float dice = random.nextFloat();
		
		if(dice >= 0.5f) {
			
			float delay = 0;
			
			int start = 0;
			
			while(start < fruitCount) {
				
				// Groups of 1 to 4, the last one cut to what remains; later groups are pushed back
				// by 9 each, as above.
				int groupCount = (random.nextInt(4) + 1);
				
				if(start + groupCount > fruitCount) {
					groupCount = fruitCount - start;
				}
				
				switch(random.nextInt(4)) {
				
					case 0: {
					
						scatter(spawnQueue, start, groupCount, 3);
						
						break;
						
					}
					case 1: {
						
						layoutZigzag(spawnQueue, start, groupCount, 7, 65);
						
						break;
						
					}
				
					case 2: {
						
						layoutSine(spawnQueue, start, groupCount, 4.5f, 90);
						
						break;
						
					}
					case 3: {
						
						layoutFan(spawnQueue, start, groupCount, 8.5f);
						
						break;
						
					}
					
				}
				
				if(delay > 0) {
					
					for(int i=0; i<groupCount; i++) {
						
						FruitItem test = spawnQueue.get(start + i);
						
						test.delay += delay;
						
					}
					
				}
				
				start += groupCount;
				
				delay += 9;
				
			}
			
		}
		else {
			
			if(random.nextFloat() > 0.5f) {
				scatter(spawnQueue, 0, fruitCount, 3);
			}
			else {
				layoutZigzag(spawnQueue, 0, fruitCount, 7, 65);
			}
			
		}
		
		enqueueBatch(spawnQueue);
		
	}
	
}
