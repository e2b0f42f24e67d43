/*
 * An object pool whose allocateItem produces ChildSprite items through createChild, which a
 * subclass can override.
 */
package com.drabeto.fruitcut.sprite;

public class ChildSpritePool
		extends shared.util.pool.generic.base.ObjectPool
{
	public ChildSpritePool(int numAllocated) {
		super(numAllocated);
	}

	protected ChildSprite createChild(){

		return new ChildSprite();
	}
	@Override
	protected Object allocateItem(){

		return createChild();
	}
}
