package com.drabeto.fruitcut.fruit.effect;

import com.drabeto.fruitcut.base.render.Entity;
import com.drabeto.fruitcut.fruit.FruitGame;

public class ScaleEffect
  extends Entity
{
  /**
   * Neutral factor; nothing in this class changes it.
   */
  public float scale = 1.0F;
  
  public ScaleEffect(FruitGame paramFruitGame)
  {
    super(paramFruitGame);
  }
}
