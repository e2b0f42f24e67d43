/*
 * Bounded list-backed queue whose add drops the item and logs it when the queue is already at
 * capacity. It owns a single QueueIterator that iterator() rewinds and returns, so two loops over
 * one queue share a position. copyInto copies the contents into an array under a lock.
 */
package com.drabeto.fruitcut.a.queue;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class ArrayQueue<E> implements Queue<E> {
	protected int capacity = 0;
	protected ArrayList<E> items = null;
	protected QueueIterator<E> iterator = null;
	
	public ArrayQueue(int aCapacity) {
		capacity = aCapacity;
		items = new ArrayList<E>(aCapacity);
		iterator = new QueueIterator<E>(this);
	}
	
	/**
	 * Locks on the source queue itself; copyIntoLocked lets the caller pick another lock.
	 */
	public static <T> int copyInto(ArrayQueue<T> src, T[] dst) { return copyIntoLocked(src, dst, src); }

	public static <T> int copyIntoLocked(ArrayQueue<T> src, T[] dst, Object lock) {
		synchronized(lock) {
			// dst must hold at least size elements; otherwise ArrayList.toArray fills a new array
			// that is discarded. dst is left untouched when the queue is empty.
			int size = src.size();
			
			if(size > 0)
				src.copyTo(dst);
			
			return size;
		}
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	public E get(int index) {
		return items.get(index);
	}
	
	public void insert(int idx, E val) {
		if(idx > capacity - 1)
			Log.d("ICacheableQueue.append", "memory leak["+val+"]");
		else
			items.add(idx, val);
	}

	public void add(E val) {
		// With capacity 4, a fifth add is logged and dropped.
		if(items.size() > capacity - 1)
			Log.d("ICacheableQueue.append", "memory leak["+val+"]");
		else
			items.add(val);
	}
	
	public void copyTo(E[] array) {
		items.toArray(array);
	}
	
	@Override
	public E removeAt(int index) {
		// An empty queue gives null instead of throwing; a bad index on a non-empty queue still
		// throws.
		return items.size() == 0 ? null : items.remove(index);
	}
	
	public boolean isFull() { return size() >= capacity; }
	
	public E removeLast() {
		return items.size() == 0 ? null : items.remove(items.size() - 1);
	}

	public Iterator<E> iterator() {
		iterator.rewind();
		return iterator;
	}
	
	public void clear() { items.clear(); }
}
