// Stand-in for the outside pooling library (shared.util.pool.generic.base): a pool of reusable
// items. obtain() hands out a free item or a new one from allocateItem(); an item's release()
// puts it back, keeping at most the pool's capacity of free items.
package shared.util.pool.generic.base;

import java.util.ArrayList;

public abstract class ObjectPool<T extends PoolItem> {
	private final int capacity;
	private final ArrayList<PoolItem> free;

	public ObjectPool(int capacity) {
		this.capacity = capacity;
		this.free = new ArrayList<PoolItem>(capacity);
	}

	protected abstract Object allocateItem();

	@SuppressWarnings("unchecked")
	public synchronized T obtain() {
		PoolItem item = free.isEmpty() ? (PoolItem) allocateItem() : free.remove(free.size() - 1);
		item.pool = this;
		return (T) item;
	}

	synchronized void recycle(PoolItem item) {
		item.onRecycle();
		if (free.size() < capacity)
			free.add(item);
	}
}
