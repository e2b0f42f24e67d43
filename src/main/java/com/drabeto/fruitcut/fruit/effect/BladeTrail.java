/*
 * Keeps a trail of up to 64 cut positions and ends it when it fills up or when its newest point
 * grows too old. onCut adds points, onFrame ages them, and both paths end the trail through
 * trimTrail, which hands the finished trail to the onTrailSegment hook. The hooks here do nothing,
 * so NONE serves FruitSpawner.setListener as a listener that ignores every event.
 */
package com.drabeto.fruitcut.fruit.effect;

import com.drabeto.fruitcut.fruit.FruitGame;
import com.drabeto.fruitcut.fruit.behavior.FruitInfo;

public class BladeTrail
  implements FruitSpawner.FruitListener, SliceManager.SliceListener
{
  public static final BladeTrail NONE = new BladeTrail();
  protected float lastX = 0.0F;
  protected float lastY = 0.0F;
  /**
   * Holds one age per point, but only the newest entry is ever advanced, by onFrame.
   */
  protected float[] segmentAges = null;
  protected int pointCount = 0;
  protected int capacity = 64;
  
  public BladeTrail()
  {
    this.segmentAges = new float[this.capacity];
  }
  
  protected void onTrailSegment(int paramInt, float paramFloat1, float paramFloat2) {}
  
  protected void onFruitTouched(FruitInfo paramFruitInfo, Cut paramCut) {}
  
  @Override
  public boolean shouldSkip(FruitInfo paramFruitInfo)
  {
    return false;
  }
  
  @Override
  public void onFruitOut(FruitInfo paramFruitInfo) {}
  
  @Override
  public void onCut(FruitInfo paramFruitInfo, Cut paramCut)
  {
    onFruitTouched(paramFruitInfo, paramCut);
    addPoint(paramFruitInfo, paramCut);
  }
  
  protected void trimTrail(int paramInt)
  {
    // A trail of one point is dropped without being reported.
    if (paramInt > 1) {
      onTrailSegment(paramInt, this.lastX, this.lastY);
    }
    this.pointCount = 0;
    this.segmentAges[0] = 0.0F;
  }
  
  protected void addPoint(FruitInfo paramFruitInfo, Cut paramCut)
  {
    this.lastX = paramFruitInfo.getX();
    this.lastY = paramFruitInfo.getY();
    // When all 64 slots are full, the trail is reported and restarted, so the new point lands at
    // index 0.
    if (this.pointCount >= this.capacity) {
      trimTrail(this.pointCount);
    }
    this.segmentAges[this.pointCount] = 0.0F;
    this.pointCount += 1;
  }
  
  // ends the trail once its newest point has aged past the limit
  @Override
  public void onFrame(FruitGame paramFruitGame)
  {
    try
    {
      if (this.pointCount > 0)
      {
        this.segmentAges[this.pointCount - 1] += paramFruitGame.getDeltaScale();
        // At delta scale 1 the age reads 1, 2, 3 and then 4, so the trail ends on the fourth frame
        // after its last cut.
        if (this.segmentAges[this.pointCount - 1] > 3.0F) {
          trimTrail(this.pointCount);
        }
      }
    }
    catch (Throwable localThrowable)
    {
      localThrowable.printStackTrace();
    }
  }
  
  public void reset()
  {
    this.pointCount = 0;
    this.segmentAges[0] = 0.0F;
  }
}
