/*
 * Holds a single scale value, starting at 1.0, and adds no update or draw of its own.
 */
package com.drabeto.fruitcut.fruit.effect;

import com.drabeto.fruitcut.engine.scene.GameObject;
import com.drabeto.fruitcut.fruit.FruitGame;

public class ScaleEffect
  extends GameObject
{
  public float scale = 1.0F;
  
  public ScaleEffect(FruitGame paramFruitGame)
  {
    super(paramFruitGame);
  }
}
