/*
 * Plays the effects left where a fruit is cut: a fruit animation, a piece animation and
 * short-lived sprites. Each kind has an active queue and a pool of spent objects for reuse.
 * spawnFruit and spawnComboLabel take an object from the pool, or build a new one, and add it to
 * the active queue. update advances everything from snapshot arrays and then calls recycleDead to
 * move finished objects back to their pools. update and draw copy into separate snapshot arrays,
 * so drawing never overwrites the array that update is looping over.
 */
package com.drabeto.fruitcut.fruit.effect;

import com.drabeto.fruitcut.a.queue.ArrayQueue;
import com.drabeto.fruitcut.engine.scene.GameObject;
import com.drabeto.fruitcut.base.render.RenderContext;
import com.drabeto.fruitcut.sprite.BufferedSprite;
import com.drabeto.fruitcut.sprite.SimpleSprite;
import com.drabeto.fruitcut.sprite.TimedAnimation;
import com.drabeto.fruitcut.fruit.FruitGame;
import com.drabeto.fruitcut.fruit.behavior.FruitAnimation;
import com.drabeto.fruitcut.fruit.behavior.FruitInfo;

import java.util.Iterator;

public class FruitManager
  extends GameObject
{
  /**
   * Besides listing the fruit animations that are playing, this queue is the lock that guards
   * inactiveFruits; the same pairing holds for pieces and juice.
   */
  private ArrayQueue<TimedAnimation> activeFruits = null;
  /**
   * fruitBuffer is the snapshot for update and fruitBuffer2 the snapshot for draw; the piece and
   * juice buffers are split the same way.
   */
  private TimedAnimation[] fruitBuffer = null;
  private TimedAnimation[] fruitBuffer2 = null;
  private ArrayQueue<TimedAnimation> inactiveFruits = null;
  private ArrayQueue<FruitAnimation> activePieces = null;
  private FruitAnimation[] pieceBuffer = null;
  private FruitAnimation[] pieceBuffer2 = null;
  private ArrayQueue<FruitAnimation> inactivePieces = null;
  private ArrayQueue<SimpleSprite> activeJuice = null;
  private SimpleSprite[] juiceBuffer = null;
  private SimpleSprite[] juiceBuffer2 = null;
  private ArrayQueue<SimpleSprite> inactiveJuice = null;
  /**
   * sizes, flags and sprites are handed to every FruitAnimation that this manager creates.
   */
  private float[] sizes = null;
  private BufferedSprite[] sprites;
  private int[] flags = null;
  
  public FruitManager(FruitGame paramFruitGame)
  {
    super(paramFruitGame);
    this.activeFruits = new ArrayQueue(20);
    this.inactiveFruits = new ArrayQueue(20);
    this.fruitBuffer = new TimedAnimation[20];
    this.fruitBuffer2 = new TimedAnimation[20];
    this.activePieces = new ArrayQueue(20);
    this.inactivePieces = new ArrayQueue(20);
    this.pieceBuffer = new FruitAnimation[20];
    this.pieceBuffer2 = new FruitAnimation[20];
    this.activeJuice = new ArrayQueue(8);
    this.inactiveJuice = new ArrayQueue(8);
    this.juiceBuffer = new SimpleSprite[8];
    this.juiceBuffer2 = new SimpleSprite[8];
    this.flags = new int[] { 0, 0, 1, 1, 1 };
    this.sizes = new float[] { 1.0F, 1.0F, 1.5F, 1.5F, 3.5F, 3.5F, 3.0F, 3.0F, 1.5F, 1.5F };
    this.sprites = new BufferedSprite[] { new BufferedSprite(paramFruitGame.spriteSheet.getRegion(100)), new BufferedSprite(paramFruitGame.spriteSheet.getRegion(99)) };
  }
  
  /**
   * Copies the active fruits into the given array while holding the queue's lock and returns how
   * many were copied; callers loop only up to that count.
   */
  private int collectFruits(TimedAnimation[] paramArrayOfTimedAnimation)
  {
    synchronized (this.activeFruits)
    {
      int count = this.activeFruits.size();
      if (count > 0)
      {
        this.activeFruits.copyTo(paramArrayOfTimedAnimation);
        // clear entries left over from an earlier, longer copy
        int length = paramArrayOfTimedAnimation.length;
        for (int i = count; i < length; i++) {
          paramArrayOfTimedAnimation[i] = null;
        }
      }
      else
      {
        count = 0;
      }
      return count;
    }
  }
  
  private int collectPieces(FruitAnimation[] paramArrayOfFruitAnimation)
  {
    synchronized (this.activePieces)
    {
      int count = this.activePieces.size();
      if (count > 0)
      {
        this.activePieces.copyTo(paramArrayOfFruitAnimation);
        // clear entries left over from an earlier, longer copy
        int length = paramArrayOfFruitAnimation.length;
        for (int i = count; i < length; i++) {
          paramArrayOfFruitAnimation[i] = null;
        }
      }
      else
      {
        count = 0;
      }
      return count;
    }
  }
  
  private void drawJuice(SimpleSprite[] paramArrayOfSimpleSprite, int paramInt, RenderContext paramRenderContext)
  {
    for (int i = 0; i < paramInt; i++) {
      paramArrayOfSimpleSprite[i].draw(paramRenderContext);
    }
  }
  
  private void drawFruits(TimedAnimation[] paramArrayOfTimedAnimation, int paramInt, RenderContext paramRenderContext)
  {
    for (int i = 0; i < paramInt; i++) {
      paramArrayOfTimedAnimation[i].draw(paramRenderContext);
    }
  }
  
  private void drawPieces(FruitAnimation[] paramArrayOfFruitAnimation, int paramInt, RenderContext paramRenderContext)
  {
    for (int i = 0; i < paramInt; i++) {
      paramArrayOfFruitAnimation[i].draw(paramRenderContext);
    }
  }
  
  /**
   * framePosition holds the fractional frame position and frameRate the frames advanced per unit
   * of delta scale. With frameRate 0.5 and delta scale 1, framePosition rises by 0.5 per update,
   * so the rounded frame moves about every second update.
   */
  private void updatePieces(FruitAnimation[] paramArrayOfFruitAnimation, int paramInt, FruitGame paramFruitGame)
  {
    for (int i = 0; i < paramInt; i++)
    {
      FruitAnimation localFruitAnimation = paramArrayOfFruitAnimation[i];
      // Hidden pieces are skipped, so a finished piece stays on its last frame until recycleDead
      // pools it.
      if (!localFruitAnimation.hidden)
      {
        localFruitAnimation.framePosition += localFruitAnimation.frameRate * paramFruitGame.getDeltaScale();
        int frame = Math.round(localFruitAnimation.framePosition);
        // For a piece with 4 frames at rate 0.5 and delta scale 1, the position reaches 3.5 after
        // seven updates and rounds to 4, so the piece is hidden on that update while showing frame
        // 3.
        if (frame >= localFruitAnimation.getFrameCount())
        {
          localFruitAnimation.hidden = true;
          localFruitAnimation.visible = false;
          frame = localFruitAnimation.getFrameCount() - 1;
        }
        localFruitAnimation.setFrameIndex(frame);
      }
    }
  }
  
  /**
   * Moves finished fruits, hidden pieces and spent juice into their pools. Each inactive pool is
   * touched only under its active queue's lock, and spawnFruit and spawnComboLabel take the same lock.
   */
  private void recycleDead()
  {
    synchronized (this.activeFruits)
    {
      Iterator<TimedAnimation> fruitIterator = this.activeFruits.iterator();
      while (fruitIterator.hasNext())
      {
        TimedAnimation localTimedAnimation = fruitIterator.next();
        if (localTimedAnimation.finished)
        {
          fruitIterator.remove();
          this.inactiveFruits.add(localTimedAnimation);
        }
      }
    }
    synchronized (this.activePieces)
    {
      Iterator<FruitAnimation> pieceIterator = this.activePieces.iterator();
      while (pieceIterator.hasNext())
      {
        FruitAnimation localFruitAnimation = pieceIterator.next();
        if (localFruitAnimation.hidden)
        {
          pieceIterator.remove();
          this.inactivePieces.add(localFruitAnimation);
        }
      }
    }
    synchronized (this.activeJuice)
    {
      Iterator<SimpleSprite> juiceIterator = this.activeJuice.iterator();
      while (juiceIterator.hasNext())
      {
        SimpleSprite localSimpleSprite = juiceIterator.next();
        if (localSimpleSprite.lifetime <= 0.0F)
        {
          juiceIterator.remove();
          this.inactiveJuice.add(localSimpleSprite);
        }
      }
    }
  }
  
  /**
   * Moves every active fruit, piece and sprite to its pool at once, clears visible, and sets the
   * same end markers that recycleDead looks for: finished, hidden and a lifetime of 0.
   */
  public void clear()
  {
    synchronized (this.activeFruits)
    {
      Iterator<TimedAnimation> fruitIterator = this.activeFruits.iterator();
      while (fruitIterator.hasNext())
      {
        TimedAnimation localTimedAnimation = fruitIterator.next();
        fruitIterator.remove();
        localTimedAnimation.finished = true;
        localTimedAnimation.visible = false;
        this.inactiveFruits.add(localTimedAnimation);
      }
    }
    synchronized (this.activePieces)
    {
      Iterator<FruitAnimation> pieceIterator = this.activePieces.iterator();
      while (pieceIterator.hasNext())
      {
        FruitAnimation localFruitAnimation = pieceIterator.next();
        localFruitAnimation.hidden = true;
        localFruitAnimation.visible = false;
        pieceIterator.remove();
        this.inactivePieces.add(localFruitAnimation);
      }
    }
    synchronized (this.activeJuice)
    {
      Iterator<SimpleSprite> juiceIterator = this.activeJuice.iterator();
      while (juiceIterator.hasNext())
      {
        SimpleSprite localSimpleSprite = juiceIterator.next();
        localSimpleSprite.lifetime = 0.0F;
        juiceIterator.remove();
        this.inactiveJuice.add(localSimpleSprite);
      }
    }
  }
  
  /**
   * lifetime is the label's lifetime. update subtracts the delta scale from it, so lifetime 3
   * at delta scale 1 lasts three updates. A value of zero or less is pooled on the next update.
   */
  public void spawnComboLabel(float x, float y, int region, float lifetime)
  {
    SimpleSprite localSimpleSprite = null;
    synchronized (this.activeJuice)
    {
      // A pooled sprite is reused while the lock is held, and a new one is built outside it;
      // either way the sprite joins activeJuice only after its position is set, so no snapshot
      // ever holds a half-prepared sprite.
      if (this.inactiveJuice.size() > 0)
      {
        localSimpleSprite = this.inactiveJuice.removeLast();
        localSimpleSprite.reattach(game.spriteSheet.getRegion(region));
        localSimpleSprite.lifetime = lifetime;
      }
    }
    if (localSimpleSprite == null)
    {
      localSimpleSprite = new SimpleSprite(game.spriteSheet.getRegion(region));
      localSimpleSprite.lifetime = lifetime;
    }
    localSimpleSprite.setPosition(x, y);
    synchronized (this.activeJuice)
    {
      this.activeJuice.add(localSimpleSprite);
    }
  }
  
  public void draw(RenderContext paramRenderContext)
  {
    // Fruits are drawn first, then pieces, then sprites, each from the snapshot arrays used only
    // by draw.
    drawFruits(this.fruitBuffer2, collectFruits(this.fruitBuffer2), paramRenderContext);
    drawPieces(this.pieceBuffer2, collectPieces(this.pieceBuffer2), paramRenderContext);
    drawJuice(this.juiceBuffer2, ArrayQueue.copyInto(this.activeJuice, this.juiceBuffer2), paramRenderContext);
  }
  
  /**
   * Starts two effects at the fruit's position, both rotated to the cut angle: a fruit animation
   * from the fruit type's frames, and a piece animation. Each queue is locked on its own, one
   * after the other.
   */
  public void spawnFruit(FruitInfo paramFruitInfo, Cut paramCut)
  {
    synchronized (this.activeFruits)
    {
      TimedAnimation localTimedAnimation;
      if (this.inactiveFruits.size() > 0)
      {
        localTimedAnimation = this.inactiveFruits.removeLast();
        // A pooled animation may have played another fruit type, so it is loaded with this type's
        // frames.
        localTimedAnimation.setFrames(game.spriteSheet, paramFruitInfo.type.frames);
      }
      else
      {
        localTimedAnimation = new TimedAnimation(game.spriteSheet, paramFruitInfo.type.frames);
      }
      // Every pooled animation still carries its previous run's state, including finished set to
      // true, so each field that playback and recycleDead read is reset here.
      localTimedAnimation.scale = 1.5F;
      localTimedAnimation.setFrame(0);
      localTimedAnimation.frameTime = 0.0F;
      localTimedAnimation.frameRate = 0.55F;
      localTimedAnimation.finished = false;
      localTimedAnimation.visible = true;
      localTimedAnimation.rotation = paramCut.angle;
      localTimedAnimation.setPosition(paramFruitInfo.getX(), paramFruitInfo.getY());
      this.activeFruits.add(localTimedAnimation);
    }
    synchronized (this.activePieces)
    {
      try
      {
        FruitAnimation localFruitAnimation;
        if (this.inactivePieces.size() > 0) {
          localFruitAnimation = this.inactivePieces.removeLast();
        } else {
          localFruitAnimation = null;
        }
        if (localFruitAnimation == null) {
          localFruitAnimation = new FruitAnimation(this.sprites, this.flags, this.sizes);
        }
        localFruitAnimation.setFrameIndex(0);
        localFruitAnimation.framePosition = 0.0F;
        localFruitAnimation.frameRate = 0.5F;
        localFruitAnimation.hidden = false;
        localFruitAnimation.visible = true;
        localFruitAnimation.rotation = paramCut.angle;
        localFruitAnimation.setPosition(paramFruitInfo.getX(), paramFruitInfo.getY());
        this.activePieces.add(localFruitAnimation);
      }
      catch (Throwable localThrowable)
      {
        // If building the piece fails, the error is printed and no piece is added, but the fruit
        // animation added above stays.
        localThrowable.printStackTrace();
      }
    }
  }
  
  /**
   * Advances fruits, pieces and sprite lifetimes from the update snapshots, then pools whatever
   * ended during this same call.
   */
  public void update(FruitGame paramFruitGame)
  {
    TimedAnimation[] arrayOfTimedAnimation = this.fruitBuffer;
    int i = collectFruits(this.fruitBuffer);
    for (int j = 0; j < i; j++) {
      arrayOfTimedAnimation[j].update(paramFruitGame);
    }
    updatePieces(this.pieceBuffer, collectPieces(this.pieceBuffer), paramFruitGame);
    SimpleSprite[] arrayOfSimpleSprite = this.juiceBuffer;
    i = ArrayQueue.copyInto(this.activeJuice, arrayOfSimpleSprite);
    float f = paramFruitGame.getDeltaScale();
    for (int k = 0; k < i; k++)
    {
      SimpleSprite localSimpleSprite = arrayOfSimpleSprite[k];
      // The countdown stops once a lifetime is at or below zero: lifetime 2.5 at delta scale 1
      // goes to 1.5, 0.5 and then -0.5, and the sprite is pooled on that third update.
      if (localSimpleSprite.lifetime > 0.0F) {
        localSimpleSprite.lifetime -= f;
      }
    }
    recycleDead();
  }
}
