// Stand-in for the outside pooling library (shared.util.pool.generic.base): an item of an
// ObjectPool. release() hands it back to the pool it came from (nothing for an item made outside
// a pool); onRecycle() is the hook run as it goes back.
package shared.util.pool.generic.base;

public class PoolItem {
	ObjectPool<?> pool;

	public void onRecycle() {
	}

	public void release() {
		ObjectPool<?> owner = pool;
		if (owner != null) {
			pool = null;
			owner.recycle(this);
		}
	}
}
