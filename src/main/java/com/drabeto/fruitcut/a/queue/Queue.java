/*
 * Indexed access that QueueIterator needs to walk a queue and remove items from it.
 */
package com.drabeto.fruitcut.a.queue;

public interface Queue<E> {
	public int size();
	public E get(int index);
	public E removeAt(int index);
}
