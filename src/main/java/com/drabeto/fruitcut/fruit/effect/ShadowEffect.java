/*
 * Draws one sprite, taken from sprite-sheet region 123, each frame; its size is fixed once in the
 * constructor, and update does nothing.
 */
package com.drabeto.fruitcut.fruit.effect;

import com.drabeto.fruitcut.base.DisplayScale;
import com.drabeto.fruitcut.engine.scene.GameObject;
import com.drabeto.fruitcut.base.render.RenderContext;
import com.drabeto.fruitcut.sprite.BufferedSprite;
import com.drabeto.fruitcut.a.texture.TextureRegion;
import com.drabeto.fruitcut.fruit.FruitGame;

public class ShadowEffect
  extends GameObject
{
  private BufferedSprite shadow = null;
  
  public ShadowEffect(FruitGame paramFruitGame)
  {
    super(paramFruitGame);
    TextureRegion localTextureRegion = paramFruitGame.spriteSheet.getRegion(123);
    // Scales the region so its height becomes baseHeight: a 64×128 region with baseHeight 512 gives
    // 64 × (512 / 128) = 256.
    float fittedWidth = localTextureRegion.width * (DisplayScale.baseHeight / localTextureRegion.height);
    float shadowWidth = fittedWidth;
    // Clamped so the width is never below scaledWidth.
    if (fittedWidth < DisplayScale.scaledWidth) {
      shadowWidth = DisplayScale.scaledWidth;
    }
    // The height is always baseHeight, so a clamped width stretches the sprite sideways: the
    // 64×128 example with a scaledWidth of 320 is drawn 320 wide instead of 256.
    this.shadow = new BufferedSprite(localTextureRegion, shadowWidth, DisplayScale.baseHeight);
  }
  
  public void draw(RenderContext paramRenderContext)
  {
    this.shadow.draw(paramRenderContext);
  }
  
  public void update(FruitGame paramFruitGame) {}
}
