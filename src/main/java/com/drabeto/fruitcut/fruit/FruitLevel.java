/*
 * Runs a timed level in which a six-slot belt of target sprites (childQueue) decides which fruit
 * kind must be cut next, while waveSpawner launches groups of fruits whose types are partly
 * overwritten to match the belt. Each frame, step calls updateBelt, which ends rushes, spawns belt
 * sprites and slides them left, then calls spawnNextFruit, which picks the next wave from the
 * belt's front. Once the board fills, step counts toward phase 4. onCut sends every cut through
 * tryMatchFruit, which pops the belt front on a match and grows a trail scored by trimTrail; a
 * mismatch starts or extends a rush that speeds the belt. Schedules are in gameClock milliseconds,
 * and movement is in game.getDeltaScale() units.
 */
package com.drabeto.fruitcut.fruit;

import com.drabeto.fruitcut.base.DisplayScale;
import com.drabeto.fruitcut.base.render.RenderContext;
import com.drabeto.fruitcut.a.queue.ArrayQueue;
import com.drabeto.fruitcut.sprite.BufferedSprite;
import com.drabeto.fruitcut.sprite.ChildSprite;
import com.drabeto.fruitcut.sprite.ChildSpritePool;
import com.drabeto.fruitcut.engine.sprite.view.FruitQueueView;
import com.drabeto.fruitcut.a.texture.TextureRegion;
import com.drabeto.fruitcut.fruit.behavior.FruitInfo;
import com.drabeto.fruitcut.fruit.effect.Cut;
import com.drabeto.fruitcut.fruit.spawn.FruitItem;

import java.util.Iterator;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * Level where fruits slide left along a six-slot board. Cutting the fruit whose type matches the
 * front of childQueue removes it from the board; any other cut starts or extends a rush. Once
 * all six slots stay filled long enough, the level switches to phase 4.
 */
public class FruitLevel extends FruitLevelBase {
   /**
    * Distance each belt sprite slides per delta-scale unit. updateSpeedTier sets it to 3.0 to 7.5,
    * and startRush raises it to at least 1.
    */
   private float fruitSpeed;
   /**
    * Wrap length for the queueView scroll offset in moveFruits. The constructor overwrites the 3.0
    * set above with a value derived from the queue texture width.
    */
   private float speedLimit;
   /**
    * Clock time in ms at which spawnNextFruit next acts. updateDifficulty sets it, and each wave
    * spawned during a rush adds 300.
    */
   protected float nextSpawnTime;
   /**
    * windowStart and windowEnd bound the span in which waves count as inWindow. scheduleWindow
    * replaces both once the clock passes windowEnd.
    */
   protected float windowStart;
   protected float windowEnd;
   /**
    * Number of belt sprites clamped at their slots by the last moveFruits. A value of 6 means the
    * board is full, and a match resets it to 0.
    */
   protected int slotCount;
   /**
    * Clock time in ms of the next updateSpeedTier and spawnFruitLine. updateBelt pulls it earlier
    * during a rush.
    */
   protected float nextEventTime;
   /**
    * Delta-scale units the board has stayed full. Above 45 the level moves to phase 4, and
    * extendRush adds 20.
    */
   protected float blinkTimer;
   /**
    * -1 means no overlay. Otherwise it holds 0 or 1, switching every 10 units of blinkTimer, and
    * drawBoard picks the overlay tint from it.
    */
   protected int blinkPhase;
   /**
    * Clock time in ms after which updateBelt ends the rush.
    */
   protected long rushUntil;
   protected long rushDuration;
   protected boolean rushing;
   /**
    * Multiplier on the belt step. It stays 1 outside a rush, and startRush sets it to rushSpeed /
    * fruitSpeed.
    */
   protected float rushFactor;
   protected float rushSpeed;
   /**
    * Clock time in ms after which spawnFruitLine builds the next burst. At 0, the first line spawn
    * after a restart builds one.
    */
   protected long nextBurstTime;
   protected ChildSpritePool childPool;
   /**
    * Pre-built burst sprites waiting to enter the belt. spawnFruitLine takes them from index 0
    * before it creates random ones.
    */
   protected ArrayQueue<ChildSprite> activeChildren;
   /**
    * Belt sprites in board order. Index 0 is the front (leftmost), and it is the sprite that
    * tryMatchFruit compares against.
    */
   protected ArrayQueue<ChildSprite> childQueue;
   protected Random random;
   /**
    * X of each slot's center, relative to the point where drawBoard draws the belt sprites.
    */
   private float[] slotCenters;
   protected float slotWidth;
   protected BufferedSprite[] fruitSprites;
   protected float slotStartX;
   protected float slotEndX;
   private float textOffsetY;
   private float panelX;
   private float panelY;
   /**
    * Belt clip area in design units as x, y, width and height, inset 8 on each side of the frame
    * width. The scissor fields hold it in pixels.
    */
   public float[] clipRect;
   private int scissorX;
   private int scissorY;
   private int scissorW;
   private int scissorH;
   private BufferedSprite frameSprite;
   private FruitQueueView queueView;
   private BufferedSprite overlaySprite;

   /**
    * Loads four textures from the sprite sheet, derives all slot and clip geometry from the frame
    * texture width, and builds one fruit sprite for each entry in shuffleOrder.
    */
   public FruitLevel(FruitGame game) {
      super(game, 0x53);
      this.fruitSpeed = 3.4F;
      this.speedLimit = 3.0F;
      this.nextSpawnTime = 0.0F;
      this.windowStart = 0.0F;
      this.windowEnd = 0.0F;
      this.nextEventTime = 0.0F;
      this.blinkTimer = 0.0F;
      this.rushDuration = 1200L;
      this.rushFactor = 1.0F;
      this.rushSpeed = 8.5F;
      this.nextBurstTime = 0L;
      this.childPool = new ChildSpritePool(8);
      this.activeChildren = new ArrayQueue<>(16);
      this.childQueue = new ArrayQueue<>(8);
      this.random = new Random();
      TextureRegion frameTex = this.game.spriteSheet.getTexture(114);
      TextureRegion overlayTex = this.game.spriteSheet.getTexture(112);
      TextureRegion fruitTex = this.game.spriteSheet.getTexture(148);
      TextureRegion queueTex = this.game.spriteSheet.getTexture(113);
      this.slotCenters = new float[6];
      // The six slots share the frame width minus 20. For example, a 200-wide frame gives
      // slotWidth 30 and centers at 15, 45, and so on up to 165.
      this.slotWidth = (frameTex.width - 20.0F) / 6.0F;

      for(int i = 0; i < 6; ++i) {
         this.slotCenters[i] = this.slotWidth * ((float)i + 0.5F);
      }

      int[] order = FruitConstants.shuffleOrder;
      this.fruitSprites = new BufferedSprite[order.length];

      for(int i = 0; i < order.length; ++i) {
         BufferedSprite sprite = new BufferedSprite(fruitTex, order[i]);
         sprite.setPivot(-0.5F, 0.0F);
         this.fruitSprites[i] = sprite;
      }

      // slotStartX equals slotCenters[0], and slotEndX lies one slot past the sixth center. With
      // slotWidth 30 these are 15 and 195, so new belt sprites enter just right of the last slot.
      this.slotStartX = this.slotWidth * 0.5F;
      this.slotEndX = this.slotWidth * 6.5F;
      // Centers the fruit sprites vertically within the queue strip.
      this.textOffsetY = (queueTex.height - fruitTex.height) / 2.0F;
      this.panelX = FruitConstants.scaledWidth / 2 - frameTex.width - 5.0F;
      this.panelY = FruitConstants.baseHeight / 2 - frameTex.height - 5.0F;
      this.clipRect = new float[4];
      // The clip starts 8 units into the frame, and its width below drops 16, so the scrolling
      // strip and the belt stay inside the frame's side borders.
      this.clipRect[0] = (float)FruitConstants.scaledWidth - frameTex.width - 5.0F + 8.0F;
      this.clipRect[1] = (float)FruitConstants.baseHeight - frameTex.height - 5.0F;
      this.clipRect[2] = frameTex.width - 16.0F;
      this.clipRect[3] = frameTex.height;
      // glScissor works in window pixels, so the clip rect is scaled once here and again in
      // restart() when the display size changes.
      this.scissorX = Math.round(this.clipRect[0] * FruitConstants.scale);
      this.scissorY = Math.round(this.clipRect[1] * FruitConstants.scale);
      this.scissorW = Math.round(this.clipRect[2] * FruitConstants.scale);
      this.scissorH = Math.round(this.clipRect[3] * FruitConstants.scale);
      this.frameSprite = new BufferedSprite(frameTex);
      this.frameSprite.resetPivot();
      // The strip holds as many queue tiles as fit across the clip width, plus two more, and
      // starts at x = -8.5.
      this.queueView = new FruitQueueView(queueTex, -8.5F, (int)((frameTex.width - 16.0F) / queueTex.width) + 2);
      this.speedLimit = queueTex.width - 0.484375F;
      this.overlaySprite = new BufferedSprite(overlayTex);
      // Centers the overlay over the frame whatever their size difference.
      this.overlaySprite.setOffset(-(overlayTex.width - frameTex.width) / 2.0F, -(overlayTex.height - frameTex.height) / 2.0F);
   }

   /**
    * Sets the type of the first few fruits already waiting in the spawner queue, without launching
    * a new group. It changes min(count, childQueue.size()) items; for example, a belt of 4 and a
    * count of 6 retypes 4. It locks the queue while iterating, as spawnWave does.
    */
   private void assignFruitTypes(int fruitType, int count) {
      ArrayQueue<FruitItem> fruits = this.waveSpawner.getFruitQueue();
      synchronized(fruits) {
         Iterator<FruitItem> iterator = fruits.iterator();
         int queued = this.childQueue.size();

         for(int i = 0; iterator.hasNext(); ++i) {
            FruitItem item = iterator.next();
            if (i >= queued || i >= count) {
               break;
            }

            item.type = fruitType;
         }

      }
   }

   /**
    * Builds a group of 2 to 4 fruits inside the window or 2 to 3 outside, lays it out with the
    * pattern set for the tier (4 and above uses layoutLongGroup), and hands it to the spawner. It
    * then gives the first count waiting fruits the belt's types in belt order.
    */
   private void spawnWave(long time, int count, int tier, boolean inWindow) {
      int groupSize = inWindow ? this.random.nextInt(3) + 2 : this.random.nextInt(2) + 2;
      ArrayQueue<FruitItem> group = this.waveSpawner.createGroup(groupSize);
      int limit;
      // During a rush count is replaced by 1-3 (1-2 outside the window), and the next spawn is
      // pushed back a further 300 ms.
      if (this.rushing) {
         limit = inWindow ? this.random.nextInt(3) + 1 : this.random.nextInt(2) + 1;
         count = limit;
         this.nextSpawnTime += 300.0F;
      } else {
         // Outside a rush, count is capped at a random 2 to 3 inside the window or 2 to 5 outside.
         // For example, a count of 5 with a limit of 3 becomes 3, while a count of 0 stays 0 and
         // retypes nothing.
         limit = inWindow ? this.random.nextInt(2) + 2 : this.random.nextInt(4) + 2;
         if (limit <= count) {
            count = limit;
         }
      }

      switch(tier) {
      case 0:
         this.layoutFewGroup(group);
         break;
      case 1:
         this.layoutVariedGroup(group);
         break;
      case 2:
         this.layoutTightGroup(group);
         break;
      case 3:
         this.layoutCompactGroup(group);
         break;
      default:
         this.layoutLongGroup(group, inWindow);
      }

      this.waveSpawner.finalizeGroup(group);
      ArrayQueue<FruitItem> fruits = this.waveSpawner.getFruitQueue();
      synchronized(fruits) {
         Iterator<FruitItem> iterator = fruits.iterator();
         int queued = this.childQueue.size();

         for(int i = 0; iterator.hasNext(); ++i) {
            FruitItem item = iterator.next();
            if (i >= queued || i >= count) {
               break;
            }

            // Waiting fruit i takes the type of belt sprite i, so these fruits carry the types the
            // belt will ask for next.
            item.type = this.childQueue.get(i).fruitType;
         }

      }
   }

   /**
    * Tier 3 layout. It applies one random spawner pattern to the whole group, and only groups
    * under 3 can get the wave pattern.
    */
   private void layoutCompactGroup(ArrayQueue<FruitItem> group) {
      int size = group.size();
      if (size < 3) {
         switch(this.random.nextInt(4)) {
         case 0:
            this.waveSpawner.scatter(group, 0, size, 4.0F);
            break;
         case 1:
            this.waveSpawner.arc(group, 0, size, 8.0F, 65.0F);
            break;
         case 2:
            this.waveSpawner.wave(group, 0, size, 4.5F, 80.0F);
            break;
         case 3:
            this.waveSpawner.stagger(group, 0, size, 7.0F, 0.75F);
         }
      } else {
         switch(this.random.nextInt(3)) {
         case 0:
            this.waveSpawner.arc(group, 0, size, 8.0F, 65.0F);
            break;
         case 1:
            this.waveSpawner.scatter(group, 0, size, 4.0F);
            break;
         case 2:
            this.waveSpawner.stagger(group, 0, size, 7.0F, 0.75F);
         }
      }

   }

   /**
    * Tier 4 layout. Inside the window, a group of 4 is laid out as a chunk of 3 followed by a
    * chunk of 1, each with its own random pattern; a group of 2 becomes a single chunk.
    */
   private void layoutLongGroup(ArrayQueue<FruitItem> group, boolean inWindow) {
      int size = group.size();
      int taken;
      if (inWindow) {
         // lay the group out in chunks of at most four fruits
         for(int start = 0; start < size; start += taken) {
            int remaining = size - start;
            if (remaining > 4) {
               taken = 4;
               this.waveSpawner.scatter(group, start, taken, 5.0F);
            } else if (remaining > 3) {
               taken = 3;
               switch(this.random.nextInt(3)) {
               case 0:
                  this.waveSpawner.arc(group, start, taken, 8.0F, 65.0F);
                  break;
               case 1:
                  this.waveSpawner.scatter(group, start, taken, 4.2F);
                  break;
               case 2:
                  this.waveSpawner.stagger(group, start, taken, 5.5F, 0.55F);
               }
            } else {
               taken = remaining;
               switch(this.random.nextInt(4)) {
               case 0:
                  this.waveSpawner.scatter(group, start, remaining, 4.0F);
                  break;
               case 1:
                  this.waveSpawner.arc(group, start, remaining, 8.0F, 65.0F);
                  break;
               case 2:
                  this.waveSpawner.wave(group, start, remaining, 4.5F, 80.0F);
                  break;
               case 3:
                  this.waveSpawner.stagger(group, start, remaining, 7.0F, 0.6F);
               }
            }
         }
      } else {
         switch(this.random.nextInt(3)) {
         case 0:
            this.waveSpawner.arc(group, 0, size, 8.0F, 65.0F);
            break;
         case 1:
            this.waveSpawner.scatter(group, 0, size, 4.0F);
            break;
         case 2:
            this.waveSpawner.wave(group, 0, size, 4.5F, 80.0F);
         }
      }

   }

   /**
    * Tier 2 layout. It matches layoutCompactGroup except that stagger uses 0.5.
    */
   private void layoutTightGroup(ArrayQueue<FruitItem> group) {
      int size = group.size();
      if (size < 3) {
         switch(this.random.nextInt(4)) {
         case 0:
            this.waveSpawner.arc(group, 0, size, 8.0F, 65.0F);
            break;
         case 1:
            this.waveSpawner.scatter(group, 0, size, 4.0F);
            break;
         case 2:
            this.waveSpawner.wave(group, 0, size, 4.5F, 80.0F);
            break;
         case 3:
            this.waveSpawner.stagger(group, 0, size, 7.0F, 0.5F);
         }
      } else {
         switch(this.random.nextInt(3)) {
         case 0:
            this.waveSpawner.arc(group, 0, size, 8.0F, 65.0F);
            break;
         case 1:
            this.waveSpawner.scatter(group, 0, size, 4.0F);
            break;
         case 2:
            this.waveSpawner.stagger(group, 0, size, 7.0F, 0.5F);
         }
      }

   }

   /**
    * Draws, in order, the clipped scrolling strip, the unclipped frame, the optional tinted
    * overlay and the clipped belt sprites. Push and pop leave the matrix as it was for later
    * draws. The scissor is in window pixels and ignores the translations, so the same rectangle
    * serves both clipped passes.
    */
   private void drawBoard(RenderContext context) {
      GL10 gl = context.gl;
      gl.glPushMatrix();
      gl.glTranslatef(this.panelX, this.panelY, 0.0F);
      gl.glTranslatef(8.0F, 0.0F, 0.0F);
      gl.glEnable(GL10.GL_SCISSOR_TEST);
      gl.glScissor(this.scissorX, this.scissorY, this.scissorW, this.scissorH);
      this.queueView.draw(context);
      gl.glDisable(GL10.GL_SCISSOR_TEST);
      gl.glTranslatef(-8.0F, 0.0F, 0.0F);
      this.frameSprite.draw(context);
      if (this.blinkPhase == 0) {
         // Phase 0 gives a brighter tint and phase 1 a dimmer one, and -1 draws no overlay. The
         // color goes back to opaque white so later draws are untinted.
         gl.glColor4f(0.7F, 0.7F, 0.7F, 0.7F);
         this.overlaySprite.draw(context);
         gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
      } else if (this.blinkPhase == 1) {
         gl.glColor4f(0.4F, 0.4F, 0.4F, 0.4F);
         this.overlaySprite.draw(context);
         gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
      }

      gl.glEnable(GL10.GL_SCISSOR_TEST);
      gl.glScissor(this.scissorX, this.scissorY, this.scissorW, this.scissorH);
      // The +8 and -8 shifts cancel, so the belt sprites are drawn 10 units right of the panel.
      // The six slots span the frame width minus 20, which leaves 10 on each side.
      gl.glTranslatef(10.0F, this.textOffsetY, 0.0F);
      Iterator<ChildSprite> iterator = this.childQueue.iterator();

      while(iterator.hasNext()) {
         ChildSprite child = iterator.next();
         child.draw(context);
      }

      gl.glDisable(GL10.GL_SCISSOR_TEST);
      gl.glPopMatrix();
   }

   /**
    * Tier 0 layout. Groups under 3 get arc, scatter or wave, and larger groups get only arc or
    * scatter.
    */
   private void layoutFewGroup(ArrayQueue<FruitItem> group) {
      int size = group.size();
      if (size < 3) {
         switch(this.random.nextInt(3)) {
         case 0:
            this.waveSpawner.arc(group, 0, size, 8.0F, 65.0F);
            break;
         case 1:
            this.waveSpawner.scatter(group, 0, size, 4.0F);
            break;
         case 2:
            this.waveSpawner.wave(group, 0, size, 4.5F, 80.0F);
         }
      } else {
         switch(this.random.nextInt(2)) {
         case 0:
            this.waveSpawner.arc(group, 0, size, 8.0F, 65.0F);
            break;
         case 1:
            this.waveSpawner.scatter(group, 0, size, 4.0F);
         }
      }

   }

   /**
    * Picks the next window from the elapsed time. Its end lies 10 to 18 s ahead until 60 s, 15 to
    * 23 s ahead until 90 s and 20 to 28 s ahead after that, and its length is 2 to 5.5 s. For
    * example, t = 40000 with both rolls at 0.5 gives end 54000 and start 50000. The start always
    * falls at least 4.5 s after t.
    */
   private void scheduleWindow(long time) {
      if (time > 90000L) {
         this.windowEnd = 20000L + time + this.random.nextFloat() * 8000.0F;
         this.windowStart = this.windowEnd - (this.random.nextFloat() * 2000.0F + 2000.0F);
      } else if (time > 60000L) {
         this.windowEnd = 15000L + time + this.random.nextFloat() * 8000.0F;
         this.windowStart = this.windowEnd - (this.random.nextFloat() * 2000.0F + 3000.0F);
      } else if (time > 30000L) {
         this.windowEnd = time + 10000L + this.random.nextFloat() * 8000.0F;
         this.windowStart = this.windowEnd - (this.random.nextFloat() * 2000.0F + 3000.0F);
      } else if (time > 15000L) {
         this.windowEnd = time + 10000L + this.random.nextFloat() * 8000.0F;
         this.windowStart = this.windowEnd - (this.random.nextFloat() * 2000.0F + 3500.0F);
      } else {
         this.windowEnd = time + 10000L + this.random.nextFloat() * 8000.0F;
         this.windowStart = this.windowEnd - (this.random.nextFloat() * 2000.0F + 3500.0F);
      }

   }

   /**
    * Tier 1 layout. For groups under 3 the odds are stagger 20%, arc 26%, scatter 27% and wave
    * 27%; larger groups put the wave share into scatter, for 54%.
    */
   private void layoutVariedGroup(ArrayQueue<FruitItem> group) {
      int size = group.size();
      float roll;
      if (size < 3) {
         roll = this.random.nextFloat();
         if (roll < 0.2F) {
            this.waveSpawner.stagger(group, 0, size, 7.0F, 0.25F);
         } else if (roll < 0.46F) {
            this.waveSpawner.arc(group, 0, size, 8.0F, 55.0F);
         } else if (roll < 0.73F) {
            this.waveSpawner.scatter(group, 0, size, 4.0F);
         } else {
            this.waveSpawner.wave(group, 0, size, 4.5F, 80.0F);
         }
      } else {
         roll = this.random.nextFloat();
         if (roll < 0.2F) {
            this.waveSpawner.stagger(group, 0, size, 7.0F, 0.25F);
         } else if (roll < 0.46F) {
            this.waveSpawner.arc(group, 0, size, 8.0F, 55.0F);
         } else {
            this.waveSpawner.scatter(group, 0, size, 4.0F);
         }
      }

   }

   /**
    * Counts the leading sprites that have the burst flag and share the front sprite's type. For
    * example, burst A, burst A, then non-burst A gives 2. It returns 0 when the front sprite is
    * not a burst sprite.
    */
   private int countMatchingRun() {
      if (this.childQueue.size() == 0) {
         return 0;
      } else {
         int fruitType = this.childQueue.get(0).fruitType;
         int count = 0;
         Iterator<ChildSprite> iterator = this.childQueue.iterator();

         while(iterator.hasNext()) {
            ChildSprite child = iterator.next();
            if (!child.burst || child.fruitType != fruitType) {
               break;
            }

            fruitType = child.fruitType;
            ++count;
         }

         return count;
      }
   }

   /**
    * Counts the leading sprites without the burst flag. For example, two non-burst sprites
    * followed by a burst sprite gives 2.
    */
   private int countInactiveFront() {
      if (this.childQueue.size() == 0) {
         return 0;
      } else {
         int count = 0;
         Iterator<ChildSprite> iterator = this.childQueue.iterator();

         while(iterator.hasNext()) {
            ChildSprite child = iterator.next();
            if (child.burst) {
               break;
            }

            ++count;
         }

         return count;
      }
   }

   /**
    * Used only by spawnNextFruit, when the belt is empty and there is no type to match.
    */
   private void spawnFallback() {
      // nextInt(1) always returns 0, so this always spawns 2 bombs and 1 fruit.
      this.waveSpawner.spawnBombs(this.random.nextInt(1) + 2);
   }

   @Override
   protected void drawHelp(float progress) {
      // Applies the same spawner bounds as restart, with the given progress value in place of
      // restart's -0.8.
      float centerY = (float)(FruitConstants.baseHeight / 2);
      this.waveSpawner.configureBounds(progress, centerY - 160.0F, centerY - 70.0F, 350.0F, (float)FruitConstants.scaledWidth * 0.25F);
      this.waveSpawner.setGravity(progress);
   }

   @Override
   public void onTrailSegment(int length, float x, float y) {
      // Runs from trimTrail for trails of 2 or more. A length of 3 or more gives label 153 at size
      // 30 and 10 points, and a length of 2 gives label 120 at size 24 and 5 points.
      if (length > 2) {
         this.effects.spawnComboLabel(x, y, 153, 30.0F);
         this.addScore(10);
      } else if (length > 1) {
         this.effects.spawnComboLabel(x, y, 120, 24.0F);
         this.addScore(5);
      }

   }

   /**
    * The next burst comes 12 to 15 s after time until 30 s, then 15 to 20 s, 20 to 27 s after 60
    * s, and 28 to 33 s after 90 s. Each value is a whole number of seconds.
    */
   protected void scheduleBurst(long time) {
      if (time > 90000L) {
         this.nextBurstTime = (this.random.nextInt(6) + 28) * 1000 + time;
      } else if (time > 60000L) {
         this.nextBurstTime = (this.random.nextInt(8) + 20) * 1000 + time;
      } else if (time > 30000L) {
         this.nextBurstTime = (this.random.nextInt(6) + 15) * 1000 + time;
      } else {
         this.nextBurstTime = (this.random.nextInt(4) + 12) * 1000 + time;
      }

   }

   @Override
   public void render(RenderContext context) {
      // Draws back to front, so the board sits above the background and splash but below the
      // fruits, effects, slices and sign.
      this.background.draw(context);
      this.splashEffect.draw(context);
      this.drawBoard(context);
      this.fruitLauncher.draw(context);
      this.effects.draw(context);
      this.sliceManager.draw(context);
      this.hangingSign.draw(context);
      // The game-over tip is shown only in phases 4 and 5.
      if (this.phase == 4 || this.phase == 5) {
         this.gameOverTip.draw(context);
      }

   }

   /**
    * Returns tier 0 to 4 for the elapsed time and sets the next spawn time from it. For example, t
    * = 40000 gives tier 2 and a next spawn between 41400 and 41899. Past 90 s the gap is 1000 ±
    * 175 ms.
    */
   protected int updateDifficulty(long time) {
      int tier;
      if (time > 90000L) {
         this.nextSpawnTime = 1000L + time + this.random.nextFloat() * 350.0F - 175.0F;
         tier = 4;
      } else if (time > 60000L) {
         this.nextSpawnTime = 1100L + time + this.random.nextInt(300);
         tier = 3;
      } else if (time > 30000L) {
         this.nextSpawnTime = 1400L + time + this.random.nextInt(500);
         tier = 2;
      } else if (time > 15000L) {
         this.nextSpawnTime = 1800L + time + this.random.nextInt(800);
         tier = 1;
      } else {
         this.nextSpawnTime = 2000L + time + this.random.nextInt(800);
         tier = 0;
      }

      return tier;
   }

   @Override
   public void onFruitOut(FruitInfo fruit) {
   }

   @Override
   public void onCut(FruitInfo fruit, Cut cut) {
      // A match clears the full-board countdown and pushes the next hint wave back by a full
      // interval from the time of the cut.
      if (this.tryMatchFruit(fruit, cut)) {
         this.slotCount = 0;
         this.blinkTimer = 0.0F;
         this.blinkPhase = -1;
         // Only the side effect on nextSpawnTime is wanted here; the returned tier is discarded.
         this.updateDifficulty(this.gameClock.elapsed());
         this.addScore(fruit.type.points);
      } else if (this.rushing) {
         this.extendRush();
      } else {
         // The flag is set before startRush. Its expiry is checked only in updateBelt,
         // through rushUntil.
         this.rushing = true;
         this.startRush();
      }

      this.hangingSign.setScore(this.score);
      this.splashEffect.spawn(fruit, cut);
      this.effects.spawnFruit(fruit, cut);
      // Every cut fruit gets this vertical velocity, whether or not it matched.
      fruit.setVelocityY(-2.2F);
   }

   @Override
   public void step(FruitGame game) {
      // Runs in every phase, including phases that skip the update switch below.
      this.updateTimedHints(game);
      if (this.score > this.highScore) {
         this.hangingSign.setBest(this.score);
      }

      switch(this.phase) {
      case 0:
         this.hangingSign.setScore(this.score);
         this.sliceManager.update(game);
         this.background.update(game);
         this.splashEffect.update(game);
         this.waveSpawner.update(game);
         this.fruitLauncher.update(game);
         this.effects.update(game);
         this.hangingSign.update(game);
         this.updateBelt(game);
         this.spawnNextFruit(game);
         // The board has stayed full; blinkTimer counts toward the switch to the game-over phase
         // after 45.
         if (this.slotCount >= 6) {
            this.blinkTimer += game.getDeltaScale();
            if (this.blinkTimer > 45.0F) {
               this.blinkTimer = 0.0F;
               this.phase = 4;
               this.sliceManager.stopped = true;
            }

            // Bit 0 of blinkTimer / 10 flips every 10 units: 0 to 9.9 gives 0 and 10 to 19.9 gives
            // 1. Sound 15 plays on each change into 0, and also once when the board first fills,
            // since blinkPhase starts at -1.
            int phase = (int)(this.blinkTimer / 10.0F) & 1;
            if (this.blinkPhase != phase && phase == 0) {
               this.game.soundPlayer.playSound(15);
            }

            this.blinkPhase = phase;
         }
         break;
      // Phase 4 keeps the scene animating but runs neither the spawner, the belt nor
      // spawnNextFruit, and it hands control to updateGameOver.
      case 4:
         this.hangingSign.setScore(this.score);
         this.sliceManager.update(game);
         this.background.update(game);
         this.splashEffect.update(game);
         this.fruitLauncher.update(game);
         this.effects.update(game);
         this.hangingSign.update(game);
         this.updateGameOver(game, 153);
      }

   }

   @Override
   public void restart() {
      // Resets the base level first, then this level's timers, spawner bounds, scissor pixels and
      // belt, leaving no rush and a burst due at the first line spawn.
      super.restart();
      this.nextSpawnTime = 0.0F;
      this.windowStart = 0.0F;
      this.windowEnd = 0.0F;
      float centerY = (float)(FruitConstants.baseHeight / 2);
      this.waveSpawner.configureBounds(-0.8F, centerY - 160.0F, centerY - 70.0F, 350.0F, (float)FruitConstants.scaledWidth * 0.25F);
      this.waveSpawner.setGravity(-0.8F);
      this.waveSpawner.topY = centerY - 70.0F;
      this.waveSpawner.setMode(1);
      this.slotCount = 0;
      this.blinkTimer = 0.0F;
      this.nextEventTime = 0.0F;
      this.blinkPhase = -1;
      // Recomputes the pixel scissor rectangle from clipRect with ratios read from DisplayScale,
      // so clipping follows a new display size.
      if (DisplayScale.isSizeChanged()) {
         float scaleX = (float)DisplayScale.designHeight / DisplayScale.scaledWidth;
         float scaleY = (float)DisplayScale.designWidth / DisplayScale.baseHeight;
         this.scissorX = Math.round(this.clipRect[0] * scaleX);
         this.scissorY = Math.round(this.clipRect[1] * scaleY);
         this.scissorW = Math.round(scaleX * this.clipRect[2]);
         this.scissorH = Math.round(this.clipRect[3] * scaleY);
      }

      // Removes each pending burst sprite and each belt sprite through the iterator and calls
      // release() on it, leaving both queues empty.
      Iterator<ChildSprite> iterator = this.activeChildren.iterator();

      ChildSprite child;
      while(iterator.hasNext()) {
         child = iterator.next();
         iterator.remove();
         child.release();
      }

      iterator = this.childQueue.iterator();

      while(iterator.hasNext()) {
         child = iterator.next();
         iterator.remove();
         child.release();
      }

      this.rushUntil = 0L;
      this.rushing = false;
      this.nextBurstTime = 0L;
   }

   /**
    * Sets the belt speed and the delay before the next line spawn from the elapsed time. For
    * example, t = 20000 gives speed 4.0 and the next event 1300 ms later.
    */
   protected void updateSpeedTier(long time) {
      if (time > 120000L) {
         this.nextEventTime = 770L + time;
         this.fruitSpeed = 7.5F;
      } else if (time > 90000L) {
         this.nextEventTime = 800L + time;
         this.fruitSpeed = 7.0F;
      } else if (time > 60000L) {
         this.nextEventTime = 900L + time;
         this.fruitSpeed = 6.0F;
      } else if (time > 30000L) {
         this.nextEventTime = 1000L + time;
         this.fruitSpeed = 5.0F;
      } else if (time > 15000L) {
         this.nextEventTime = 1300L + time;
         this.fruitSpeed = 4.0F;
      } else {
         this.nextEventTime = 1800L + time;
         this.fruitSpeed = 3.0F;
      }

   }

   /**
    * Acts only once nextSpawnTime has passed, and updateDifficulty then sets the following time.
    * An empty belt takes the fallback. A non-burst front launches a wave sized by the leading
    * non-burst run plus 0 or 1. A burst front with a burst last sprite retypes waiting fruits when
    * the run exceeds 3 and otherwise launches a wave of count 0 to 2. A burst front with a
    * non-burst last sprite always retypes.
    */
   protected void spawnNextFruit(FruitGame game) {
      long now = this.gameClock.elapsed();
      if (now >= this.nextSpawnTime) {
         int tier = this.updateDifficulty(now);
         if (now > this.windowEnd) {
            this.scheduleWindow(now);
         }

         boolean inWindow = now > this.windowStart && now < this.windowEnd;
         int queued = this.childQueue.size();
         if (queued > 0) {
            ChildSprite first = this.childQueue.get(0);
            if (!first.burst) {
               int inactive = this.countInactiveFront();
               int extra = this.random.nextInt(2);
               this.spawnWave(now, inactive + extra, tier, inWindow);
            } else {
               ArrayQueue<ChildSprite> queue = this.childQueue;
               // Index of the last belt sprite, used to check whether the belt ends in a burst.
               --queued;
               if (queue.get(queued).burst) {
                  int run = this.countMatchingRun();
                  if (run > 3) {
                     this.assignFruitTypes(first.fruitType, run);
                  } else {
                     this.spawnWave(now, this.random.nextInt(3), tier, inWindow);
                  }
               } else {
                  this.assignFruitTypes(first.fruitType, this.countMatchingRun());
               }
            }
         } else {
            this.spawnFallback();
         }

      }
   }

   /**
    * Records the cut position for trimTrail's label and flushes the trail first if it is at
    * capacity. A fruit whose kind equals the front sprite's type removes that sprite from the
    * belt, releases it and appends a trail point with age 0. Any other fruit flushes the trail.
    */
   protected boolean tryMatchFruit(FruitInfo fruit, Cut cut) {
      this.lastX = fruit.getX();
      this.lastY = fruit.getY();
      if (this.pointCount >= this.capacity) {
         this.trimTrail(this.pointCount);
      }

      int typeId = fruit.kind;
      boolean matched = false;
      if (this.childQueue.size() > 0 && this.childQueue.get(0).fruitType == typeId) {
         matched = true;
         this.childQueue.removeAt(0).release();
         this.segmentAges[this.pointCount] = 0.0F;
         ++this.pointCount;
      } else {
         this.trimTrail(this.pointCount);
      }

      return matched;
   }

   /**
    * Called with the full trail length in every case. It scores and sounds only trails of 2 or
    * more, then empties the trail.
    */
   @Override
   protected void trimTrail(int length) {
      if (length > 1) {
         this.onTrailSegment(length, this.lastX, this.lastY);
      }

      this.pointCount = 0;
      this.segmentAges[0] = 0.0F;
      if (length > 2) {
         this.game.soundPlayer.playSound(14);
      } else if (length > 1) {
         this.game.soundPlayer.playSound(13);
      }

   }

   /**
    * Slides belt sprites and the background strip left by fruitSpeed times the scaled step. For
    * example, with slotWidth 30, a front sprite at 16 moving 3 reaches 13, is clamped to 15 and
    * blocks the rest.
    */
   protected void moveFruits(FruitGame game) {
      int slot = 0;
      float step = game.getDeltaScale();
      // The rush factor is 8.5 / fruitSpeed, so the board always slides at 8.5 per step in
      // a rush. For example, at speed 3.0 the factor is about 2.83.
      if (this.rushing) {
         step *= this.rushFactor;
      }

      // Once slotCount reaches 6, belt sprites stop moving and slotCount is no longer recomputed
      // here. Only a match in onCut, which sets it to 0, clears the full state.
      if (this.slotCount < 6) {
         // fruits slide left and stack up against the front one once it reaches its slot
         boolean blocked = false;
         int stopped = 0;
         Iterator<ChildSprite> iterator = this.childQueue.iterator();

         while(iterator.hasNext()) {
            ChildSprite child = iterator.next();
            float x = child.x - this.fruitSpeed * step;
            if (blocked) {
               // Once the front is blocked, sprite number slot stops at its own slot center, so
               // the sprites stack one slot apart.
               if (x < this.slotCenters[slot]) {
                  x = this.slotCenters[slot];
                  ++stopped;
                  blocked = true;
               }
            } else if (x < this.slotStartX) {
               x = this.slotStartX;
               ++stopped;
               blocked = true;
            }

            child.x = x;
            ++slot;
         }

         this.slotCount = stopped;
      }

      // The strip keeps scrolling even while the board is full, and it wraps by speedLimit. For
      // example, with speedLimit 50, x = -49 moving 3 gives -52, which wraps to -2.
      float offset = this.queueView.x - step * this.fruitSpeed;
      if (offset < -this.speedLimit) {
         offset += this.speedLimit;
      }

      this.queueView.x = offset;
   }

   @Override
   public void release() {
      // Clears the splash and effects after the base release.
      super.release();
      this.splashEffect.reset();
      this.effects.clear();
   }

   /**
    * Ends the rush once the clock passes rushUntil. During a rush it pulls nextEventTime earlier
    * by (rushFactor - 1) × step × 50 ms, so a factor of 2.83 at step 1 moves it about 91.5 ms
    * sooner per frame. When the event time is reached it updates the tier and spawns a line before
    * moving.
    */
   protected void updateBelt(FruitGame game) {
      long now = this.gameClock.elapsed();
      if (this.rushing) {
         if (now > this.rushUntil) {
            this.rushing = false;
            this.rushFactor = 1.0F;
         } else {
            this.nextEventTime -= (this.rushFactor - 1.0F) * game.getDeltaScale() * 50.0F;
         }
      }

      if (now < this.nextEventTime) {
         this.moveFruits(game);
      } else {
         this.updateSpeedTier(now);
         this.spawnFruitLine();
         this.moveFruits(game);
      }

   }

   /**
    * Adds one belt sprite at slotEndX, but only when the belt has fewer than 6 and the last sprite
    * is at least one slotWidth left of the entry point, which keeps sprites a slot apart.
    */
   protected void spawnFruitLine() {
      int queued = this.childQueue.size();
      if (queued < 6) {
         if (queued > 0 && this.slotWidth + this.childQueue.get(queued - 1).x > this.slotEndX) {
            return;
         }

         if (this.gameClock.elapsed() > this.nextBurstTime) {
            // Schedules from the previous burst time rather than the current time, so after a
            // restart (time 0) the second burst comes 12 to 15 s in.
            this.scheduleBurst(this.nextBurstTime);
            // A burst queues 4 to 6 sprites of one random type with the burst flag set, stopping
            // early if the pending queue (capacity 16) is full.
            int burstSize = this.random.nextInt(3) + 4;
            int burstIndex = this.random.nextInt(10);

            for(int i = 0; i < burstSize && !this.activeChildren.isFull(); ++i) {
               ChildSprite child = (ChildSprite)this.childPool.obtain();
               child.burst = true;
               child.fruitType = FruitConstants.indexOrder[burstIndex];
               child.sprite = this.fruitSprites[burstIndex];
               this.activeChildren.add(child);
            }
         }

         // The index is rolled every time but is used only when no burst sprite is pending.
         int index = this.random.nextInt(10);
         ChildSprite next;
         if (this.activeChildren.size() > 0) {
            next = this.activeChildren.removeAt(0);
         } else {
            next = (ChildSprite)this.childPool.obtain();
            next.sprite = this.fruitSprites[index];
            next.fruitType = FruitConstants.indexOrder[index];
         }

         next.x = this.slotEndX;
         this.childQueue.add(next);
      }
   }

   @Override
   public void onFrame(FruitGame game) {
      try {
         if (this.pointCount > 0) {
            this.segmentAges[this.pointCount - 1] += game.getDeltaScale();
            if (this.segmentAges[this.pointCount - 1] > 5.0F) {
               this.trimTrail(this.pointCount);
            }
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }

   /**
    * Clamping fruitSpeed to at least 1 keeps the factor no greater than rushSpeed and avoids
    * dividing by zero. For example, speed 5 gives a factor of 1.7 for 1200 ms.
    */
   protected void startRush() {
      if (this.fruitSpeed < 1.0F) {
         this.fruitSpeed = 1.0F;
      }

      this.rushFactor = this.rushSpeed / this.fruitSpeed;
      this.rushUntil = this.gameClock.elapsed() + this.rushDuration;
   }

   protected void extendRush() {
      // An extension lasts 2200 ms from now instead of 1200 ms. Each mismatched cut during a
      // rush also adds 20 to blinkTimer, which brings the full-board switch closer.
      this.rushUntil = this.gameClock.elapsed() + this.rushDuration + 1000L;
      this.blinkTimer += 20.0F;
   }
}
