package com.drabeto.fruitcut.fruit.data;

import com.drabeto.fruitcut.fruit.FruitSpriteSheet;

import math.linear.Vector3;

/**
 * What each kind is: kinds 0 to 9 are fruits, BOMB is the bomb.
 */
public class FruitCatalog {
	public static final int BOMB = 10;

	public static class Entry {
		public int kind;
		/** Sprite sheet region of the whole picture. */
		public int region;
		/** Score for a cut. */
		public int points;
		/** Sound index played when it is cut. */
		public int sound;
		/** Radius of the visible body. */
		public float radius;
		/** Round kinds are hit-tested as a circle, long ones through their bounds. */
		public boolean cuttable;
		/** The picture's long axis, in its own frame. */
		public Vector3 shape = new Vector3();
		/** The three juice splash regions. */
		public int[] textureIds;
		/** The flying juice frames. */
		public int[] frames;

		Entry(int kind, int region, int points, int sound, boolean round, int[] textureIds, int[] frames) {
			this.kind = kind;
			this.region = region;
			this.points = points;
			this.sound = sound;
			this.cuttable = round;
			// The picture is 256 units wide and the body fills about 80% of it.
			this.radius = 128f * FruitScales.scaleOf(kind) * 0.8f;
			if (round) {
				shape.x = 1;
			} else {
				shape.y = 1;
			}
			this.textureIds = textureIds;
			this.frames = frames;
		}
	}

	public static final FruitCatalog defaults = new FruitCatalog();

	private final Entry[] entries = {
		new Entry(0, 2, 1, 0, true, FruitSpriteSheet.juiceRedFrames, FruitSpriteSheet.flyRedFrames), // strawberry, red
		new Entry(1, 96, 1, 1, true, FruitSpriteSheet.juiceGreenFrames, FruitSpriteSheet.flyGreenFrames), // pear, green
		new Entry(2, 97, 1, 2, true, FruitSpriteSheet.juiceKiwifruitFrames, FruitSpriteSheet.flyKiwifruitFrames), // kiwi
		new Entry(3, 98, 1, 3, true, FruitSpriteSheet.juiceWhiteFrames, FruitSpriteSheet.flyWhiteFrames), // apple, white
		new Entry(4, 107, 1, 4, false, FruitSpriteSheet.juiceYellowFrames, FruitSpriteSheet.flyYellowFrames), // banana, yellow
		new Entry(5, 108, 1, 5, true, FruitSpriteSheet.juiceRedFrames, FruitSpriteSheet.flyRedFrames), // watermelon, red
		new Entry(6, 109, 1, 6, true, FruitSpriteSheet.juiceRedFrames, FruitSpriteSheet.flyRedFrames), // tomato, red
		new Entry(7, 110, 1, 5, true, FruitSpriteSheet.juiceWhiteFrames, FruitSpriteSheet.flyWhiteFrames), // coconut, white
		new Entry(8, 1, 1, 3, false, FruitSpriteSheet.juiceBoluoFrames, FruitSpriteSheet.flyBoluoFrames), // pineapple
		new Entry(9, 166, 1, 6, true, FruitSpriteSheet.juiceYellowFrames, FruitSpriteSheet.flyYellowFrames), // orange, yellow
		new Entry(BOMB, 0, 0, 17, true, FruitSpriteSheet.sparkFrames, FruitSpriteSheet.sparkFrames),
	};

	/** Unknown kinds read as the first fruit. */
	public Entry lookup(int kind) {
		return (kind >= 0 && kind < entries.length) ? entries[kind] : entries[0];
	}
}
