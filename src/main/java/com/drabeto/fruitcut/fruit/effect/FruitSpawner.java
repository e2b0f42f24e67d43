/*
 * Owns the live fruits: it takes them from pools by kind, moves them each update, deactivates them
 * once they leave the screen moving outward, and releases them back. obtainFruit and spawnItem add
 * fruits to liveFruits. update moves and clips a snapshot, reports each fruit that went out to the
 * listener, and then calls recycleDead to release the inactive ones. liveFruits is the one lock
 * for the queue and for every obtain and release here, and update and draw copy into separate
 * arrays.
 */
package com.drabeto.fruitcut.fruit.effect;

import shared.util.pool.generic.base.ObjectPool;

import com.drabeto.fruitcut.a.matrix.MatrixStack;
import com.drabeto.fruitcut.a.queue.ArrayQueue;
import com.drabeto.fruitcut.engine.scene.GameObject;
import com.drabeto.fruitcut.base.render.RenderContext;
import com.drabeto.fruitcut.base.sprite.blade.BladeSprite;
import com.drabeto.fruitcut.fruit.Data_GameActivity;
import com.drabeto.fruitcut.fruit.FruitConstants;
import com.drabeto.fruitcut.fruit.FruitGame;
import com.drabeto.fruitcut.fruit.FruitSpriteSheet;
import com.drabeto.fruitcut.fruit.behavior.Bomb;
import com.drabeto.fruitcut.fruit.behavior.Combo;
import com.drabeto.fruitcut.fruit.behavior.Fruit;
import com.drabeto.fruitcut.fruit.behavior.FruitInfo;
import com.drabeto.fruitcut.fruit.data.FruitCatalog;
import com.drabeto.fruitcut.fruit.spawn.FruitItem;

import java.util.Iterator;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class FruitSpawner
  extends GameObject
{
  private float boundsX = 0.0F;
  private float boundsY = 0.0F;
  public ObjectPool<Bomb> bombPool;
  private BladeSprite sparkSprite = new BladeSprite(game.spriteSheet, FruitSpriteSheet.sparkFrames);
  private float centerX = 0.0F;
  private float centerY = 0.0F;
  /**
   * All obtains from these pools, and all releases, happen while the liveFruits lock is held.
   */
  public ObjectPool<Combo> comboPool = new ObjectPool(16)
  {
    protected Combo newItem()
    {
      return new Combo();
    }
    
    @Override
    protected Object allocateItem()
    {
      return newItem();
    }
  };
  public ObjectPool<Fruit> fruitPool = new ObjectPool(16)
  {
    protected Fruit newItem()
    {
      return new Fruit();
    }
    
    @Override
    protected Object allocateItem()
    {
      return newItem();
    }
  };
  /**
   * fruitsToUpdate is the snapshot for update and visibleFruits the snapshot for draw, so the two
   * passes never write into the same array.
   */
  private FruitInfo[] fruitsToUpdate = null;
  private ArrayQueue<FruitInfo> liveFruits = null;
  /**
   * update calls this listener directly, so setListener has to run first; passing null to it
   * installs BladeTrail.NONE, which ignores every call.
   */
  private FruitListener listener = null;
  private float margin = 80.0F;
  public ObjectPool<FruitInfo> itemPool = new ObjectPool(32)
  {
    protected FruitInfo newItem()
    {
      return new FruitInfo();
    }
    
    @Override
    protected Object allocateItem()
    {
      return newItem();
    }
  };
  private MatrixStack renderState;
  private Random random = new Random();
  /**
   * The number of fruits still active after the last update, whether or not they are on screen.
   */
  private int visibleCount = 0;
  private FruitInfo[] visibleFruits = null;
  
  public FruitSpawner(FruitGame paramFruitGame)
  {
    super(paramFruitGame);
    this.sparkSprite.setPivot(-0.5F, -0.55F);
    this.sparkSprite.scale = 0.17F;
    // Every Bomb from this pool shares the one sparkSprite configured above.
    this.bombPool = new ObjectPool(8)
    {
      protected Bomb newItem()
      {
        return new Bomb(FruitSpawner.this.sparkSprite);
      }

      @Override
      protected Object allocateItem()
      {
        return newItem();
      }
    };
    this.liveFruits = new ArrayQueue(32);
    this.fruitsToUpdate = new FruitInfo[32];
    this.visibleFruits = new FruitInfo[32];
    // The bounds* values are the screen's half extents plus the 80 margin and limit a fruit's
    // centre; the center* values are the plain half extents and limit its bounds box. On a 480×800
    // screen: boundsX 320, boundsY 480, centerX 240, centerY 400.
    this.boundsX = (FruitConstants.screenWidth / 2 + this.margin);
    this.boundsY = (FruitConstants.screenHeight / 2 + this.margin);
    this.centerX = (FruitConstants.screenWidth / 2);
    this.centerY = (FruitConstants.screenHeight / 2);
    this.renderState = new MatrixStack();
  }
  
  // Deactivates a fruit once it has left the screen moving outward; a cut fruit only once both halves are gone
  private void clipToBounds(FruitInfo paramFruitInfo)
  {
    if (!paramFruitInfo.active) {
      return;
    }
    // A halved fruit is treated as two halves at x ± halfWidth, moving at velocity ± spin. A
    // half past a side or the bottom is gone only while it is still moving outward. A half above
    // the top is hidden but never gone, since it can fall back.
    if (paramFruitInfo.halved)
    {
      float x = paramFruitInfo.getX();
      float y = paramFruitInfo.getY();
      float halfWidth = paramFruitInfo.getHalfWidth();
      float halfHeight = paramFruitInfo.getHalfHeight();
      
      float rightX = x + halfWidth;
      float rightY = y + halfHeight;
      boolean rightVisible;
      boolean rightGone;
      // Example: with x 300, halfWidth 30 and boundsX 320, the right half sits at 330, so it is
      // hidden, and it counts as gone only if velocityX + speedX is positive.
      if (rightX > this.boundsX)
      {
        rightVisible = false;
        rightGone = paramFruitInfo.getVelocityX() + paramFruitInfo.getSpeedX() > 0.0F;
      }
      else if (!(rightX < -this.boundsX))
      {
        rightVisible = true;
        rightGone = false;
      }
      else
      {
        rightVisible = false;
        rightGone = paramFruitInfo.getVelocityX() + paramFruitInfo.getSpeedX() < 0.0F;
      }
      if (rightVisible)
      {
        if (rightY > this.boundsY)
        {
          rightVisible = false;
        }
        else if (rightY < -this.boundsY)
        {
          rightVisible = false;
          if (!rightGone && paramFruitInfo.getVelocityY() + paramFruitInfo.getSpeedY() < 0.0F) {
            rightGone = true;
          }
        }
      }
      paramFruitInfo.rightHalfVisible = rightVisible;
      
      // The left half mirrors the right half: the offsets and the speed are subtracted instead of
      // added.
      float leftX = x - halfWidth;
      float leftY = y - halfHeight;
      boolean leftVisible;
      boolean leftGone;
      if (leftX > this.boundsX)
      {
        leftVisible = false;
        leftGone = paramFruitInfo.getVelocityX() - paramFruitInfo.getSpeedX() > 0.0F;
      }
      else if (!(leftX < -this.boundsX))
      {
        leftVisible = true;
        leftGone = false;
      }
      else
      {
        leftVisible = false;
        leftGone = paramFruitInfo.getVelocityX() - paramFruitInfo.getSpeedX() < 0.0F;
      }
      if (leftVisible)
      {
        if (leftY > this.boundsY)
        {
          leftVisible = false;
        }
        else if (leftY < -this.boundsY)
        {
          leftVisible = false;
          if (!leftGone && paramFruitInfo.getVelocityY() - paramFruitInfo.getSpeedY() < 0.0F) {
            leftGone = true;
          }
        }
      }
      paramFruitInfo.leftHalfVisible = leftVisible;
      
      if (rightGone && leftGone) {
        paramFruitInfo.active = false;
      }
    }
    else
    {
      // A whole fruit with a non-empty bounds box is tested with that box against the plain screen
      // edges, bottom first, then right, then left. The first edge it is past ends the method, so
      // a fruit below the bottom that is still rising stays active and skips the other tests for
      // this update.
      if (!paramFruitInfo.bounds.isEmpty())
      {
        if (paramFruitInfo.bounds.minY < -this.centerY)
        {
          if (paramFruitInfo.getVelocityY() < 0.0F)
          {
            paramFruitInfo.onScreen = false;
            paramFruitInfo.active = false;
          }
          return;
        }
        if (paramFruitInfo.bounds.maxX > this.centerX)
        {
          if (paramFruitInfo.getVelocityX() > 0.0F)
          {
            paramFruitInfo.onScreen = false;
            paramFruitInfo.active = false;
          }
          return;
        }
        if (paramFruitInfo.bounds.minX < -this.centerX)
        {
          if (paramFruitInfo.getVelocityX() < 0.0F)
          {
            paramFruitInfo.onScreen = false;
            paramFruitInfo.active = false;
          }
          return;
        }
      }
      // Without a deciding box test, the centre is checked against the wider margin bounds. A
      // fruit above the top is marked off screen but stays active whatever its velocity.
      float x = paramFruitInfo.getX();
      if (x > this.boundsX)
      {
        paramFruitInfo.onScreen = false;
        if (paramFruitInfo.getVelocityX() > 0.0F) {
          paramFruitInfo.active = false;
        }
      }
      else if (x < -this.boundsX)
      {
        paramFruitInfo.onScreen = false;
        if (paramFruitInfo.getVelocityX() < 0.0F) {
          paramFruitInfo.active = false;
        }
      }
      else
      {
        float y = paramFruitInfo.getY();
        if (y < -this.boundsY)
        {
          paramFruitInfo.onScreen = false;
          if (paramFruitInfo.getVelocityY() < 0.0F) {
            paramFruitInfo.active = false;
          }
        }
        else if (y > this.boundsY)
        {
          paramFruitInfo.onScreen = false;
        }
        else
        {
          paramFruitInfo.onScreen = true;
        }
      }
    }
  }
  
  private void randomizeLaunch(FruitInfo paramFruitInfo)
  {
    // Each component lies in [0.1, 1.0) before it is normalised; for example, (0.6, 0.6, 0.7) has
    // length 1.1 and becomes about (0.545, 0.545, 0.636).
    double axisX = this.random.nextDouble() * 0.9D + 0.1D;
    double axisY = this.random.nextDouble() * 0.9D + 0.1D;
    double axisZ = 0.1D + this.random.nextDouble() * 0.9D;
    int i = this.random.nextInt();
    // For Integer.MIN_VALUE, -i stays negative, j % 3 is -2, and the switch falls to the default
    // branch, so no component is flipped.
    int j = i < 0 ? -i : i;
    double length = Math.sqrt(Math.pow(axisX, 2.0D) + Math.pow(axisY, 2.0D) + Math.pow(axisZ, 2.0D));
    paramFruitInfo.setRotationSpeed(7.0F);
    paramFruitInfo.setRotation(this.random.nextFloat() * 90.0F);
    paramFruitInfo.spinAxis.set(axisX / length, axisY / length, axisZ / length);
    // flip one randomly chosen axis component
    switch (j % 3)
    {
    case 0: 
      paramFruitInfo.spinAxis.x = (-paramFruitInfo.spinAxis.x);
      break;
    case 1: 
      paramFruitInfo.spinAxis.y = (-paramFruitInfo.spinAxis.y);
      break;
    case 2: 
      paramFruitInfo.spinAxis.z = (-paramFruitInfo.spinAxis.z);
      break;
    default: 
      break;
    }
    paramFruitInfo.launched = true;
  }
  
  /**
   * The copy is made while the lock is held; entries past the returned count may be left over from
   * earlier copies and must not be read.
   */
  public int collectFruits(FruitInfo[] paramArrayOfFruitInfo)
  {
    synchronized (this.liveFruits)
    {
      int i = this.liveFruits.size();
      this.liveFruits.copyTo(paramArrayOfFruitInfo);
      return i;
    }
  }
  
  public FruitInfo obtainFruit(int kind)
  {
    FruitInfo localFruitInfo;
    synchronized (this.liveFruits)
    {
      // Types 4 and 8 share fruitPool, 5 uses comboPool, the bomb uses bombPool, and every other type
      // uses itemPool.
      switch (kind)
      {
      case 4: 
      case 8: 
        localFruitInfo = this.fruitPool.obtain();
        break;
      case 5: 
        localFruitInfo = this.comboPool.obtain();
        break;
      case FruitCatalog.BOMB: 
        localFruitInfo = this.bombPool.obtain();
        break;
      default: 
        localFruitInfo = this.itemPool.obtain();
        break;
      }
    }
    // This method sets no position, velocity or gravity, unlike spawnItem.
    localFruitInfo.kind = kind;
    localFruitInfo.active = true;
    localFruitInfo.setDefinition(FruitCatalog.defaults.lookup(kind));
    randomizeLaunch(localFruitInfo);
    // The fruit joins liveFruits only after its setup, so neither an update nor a draw snapshot
    // can catch it half prepared.
    synchronized (this.liveFruits)
    {
      this.liveFruits.add(localFruitInfo);
    }
    return localFruitInfo;
  }
  
  /**
   * Velocity, origin, gravity, slot and spin axis all come from the item. The axis is used as
   * given, with no normalising, and the rotation speed is 12, against 7 in randomizeLaunch.
   */
  public FruitInfo spawnItem(FruitItem paramFruitItem)
  {
    FruitInfo localFruitInfo;
    synchronized (this.liveFruits)
    {
      localFruitInfo = this.bombPool.obtain();
      // For an item that is not a bomb, the type picks the pool as in obtainFruit, and that object
      // replaces the bomb obtained above.
      if (!paramFruitItem.bomb) {
        switch (paramFruitItem.type)
        {
        case 4: 
        case 8: 
          localFruitInfo = this.fruitPool.obtain();
          break;
        case 5: 
          localFruitInfo = this.comboPool.obtain();
          break;
        default: 
          localFruitInfo = this.itemPool.obtain();
          break;
        }
      }
    }
    localFruitInfo.active = true;
    localFruitInfo.setVelocityX(paramFruitItem.velocityX);
    localFruitInfo.setVelocityY(paramFruitItem.velocityY);
    localFruitInfo.initAt(paramFruitItem.originX, paramFruitItem.originY);
    localFruitInfo.setGravity(paramFruitItem.gravity);
    localFruitInfo.slotIndex = paramFruitItem.slot;
    localFruitInfo.setDefinition(FruitCatalog.defaults.lookup(paramFruitItem.type));
    // Only bombs get a soundId, which stopAllSounds later passes to ignoreCode and then sets to
    // zero.
    if (paramFruitItem.bomb) {
      localFruitInfo.soundId = Data_GameActivity.getDefaultMode();
    }
    localFruitInfo.setRotationSpeed(12.0F);
    localFruitInfo.setRotation(this.random.nextFloat() * 90.0F);
    localFruitInfo.spinAxis.set(paramFruitItem.axis[0], paramFruitItem.axis[1], paramFruitItem.axis[2]);
    synchronized (this.liveFruits)
    {
      this.liveFruits.add(localFruitInfo);
    }
    return localFruitInfo;
  }
  
  public void recycleDead()
  {
    synchronized (this.liveFruits)
    {
      Iterator<FruitInfo> localIterator = this.liveFruits.iterator();
      while (localIterator.hasNext())
      {
        FruitInfo localFruitInfo = localIterator.next();
        // Removal and release happen in the same locked pass, so no released fruit is ever still
        // listed in liveFruits.
        if (!localFruitInfo.active)
        {
          localIterator.remove();
          localFruitInfo.release();
        }
      }
    }
  }
  
  public void draw(RenderContext paramRenderContext)
  {
    FruitInfo[] arrayOfFruitInfo = this.visibleFruits;
    int i = collectFruits(this.visibleFruits);
    GL10 localGL10 = paramRenderContext.gl;
    // The depth test (GL_LESS) and the alpha test are on only for the fruit loop. The alpha test
    // discards fragments with alpha 0.1 or less, so transparent edges write no depth and cannot
    // hide fruits behind them.
    localGL10.glEnable(GL10.GL_DEPTH_TEST);
    localGL10.glDepthFunc(GL10.GL_LESS);
    localGL10.glEnable(GL10.GL_ALPHA_TEST);
    localGL10.glAlphaFunc(GL10.GL_GREATER, 0.1F);
    for (int j = 0; j < i; j++)
    {
      FruitInfo localFruitInfo = arrayOfFruitInfo[j];
      if (localFruitInfo.active)
      {
        // This method never undoes the translation, so the offsets add up: 100 along z before the
        // first active fruit, 200 before the second, and so on.
        paramRenderContext.gl.glTranslatef(0.0F, 0.0F, 100.0F);
        localFruitInfo.draw(paramRenderContext, this.renderState);
      }
    }
    localGL10.glDisable(GL10.GL_ALPHA_TEST);
    localGL10.glDisable(GL10.GL_DEPTH_TEST);
  }
  
  public void setListener(FruitListener paramFruitListener)
  {
    if (paramFruitListener == null)
    {
      this.listener = BladeTrail.NONE;
      return;
    }
    this.listener = paramFruitListener;
  }
  
  public void update(FruitGame paramFruitGame)
  {
    FruitInfo[] arrayOfFruitInfo = this.fruitsToUpdate;
    // Fruits that were already inactive are skipped, so onFruitOut fires only on the update in
    // which a fruit goes from active to inactive. The listener runs before recycleDead releases
    // that fruit.
    int i = collectFruits(this.fruitsToUpdate);
    int activeCount = 0;
    for (int j = 0; j < i; j++)
    {
      FruitInfo localFruitInfo = arrayOfFruitInfo[j];
      if (localFruitInfo.active)
      {
        localFruitInfo.update(paramFruitGame.getDeltaScale());
        clipToBounds(localFruitInfo);
        if (localFruitInfo.active) {
          activeCount++;
        } else {
          this.listener.onFruitOut(localFruitInfo);
        }
      }
    }
    recycleDead();
    // The count includes fruits above the screen, and fruits past a side that are moving back
    // inward.
    this.visibleCount = activeCount;
  }
  
  public int getVisibleCount()
  {
    return this.visibleCount;
  }
  
  /**
   * Releases every fruit at once without calling the listener, unlike fruits that leave through
   * update.
   */
  public void removeAll()
  {
    synchronized (this.liveFruits)
    {
      Iterator<FruitInfo> localIterator = this.liveFruits.iterator();
      while (localIterator.hasNext())
      {
        FruitInfo localFruitInfo = localIterator.next();
        localFruitInfo.active = false;
        localIterator.remove();
        localFruitInfo.release();
      }
    }
  }
  
  /**
   * The fruits stay live; only their sound ids are passed on and cleared.
   */
  public void stopAllSounds()
  {
    synchronized (this.liveFruits)
    {
      Iterator<FruitInfo> localIterator = this.liveFruits.iterator();
      while (localIterator.hasNext())
      {
        FruitInfo localFruitInfo = localIterator.next();
        Data_GameActivity.ignoreCode(localFruitInfo.soundId);
        localFruitInfo.soundId = 0;
      }
    }
  }
  
  /**
   * update calls this once for each fruit that becomes inactive, before that fruit is released.
   */
  public static abstract interface FruitListener
  {
    public abstract void onFruitOut(FruitInfo paramFruitInfo);
  }
}
