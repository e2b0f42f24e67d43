/*
 * Walks any Queue by index. remove deletes the last returned item and moves the position back, so
 * the item that slides into its slot is not skipped.
 */
package com.drabeto.fruitcut.a.queue;

import java.util.Iterator;

public class QueueIterator<E> implements Iterator<E> {
	protected Queue<E> queue = null;
	protected int position = 0;
	protected int lastReturned = -1;
	
	public QueueIterator(Queue<E> theQueue) {
		queue = theQueue;
	}
	
	public void rewind() {
		seek(0);
	}
	
	public void seek(int aPosition) {
		position = aPosition;
		lastReturned = -1;
	}
	
	@Override
	public boolean hasNext() {
		return position < queue.size();
	}

	@Override
	public E next() {
		// There is no hasNext check, so reading past the end fails in queue.get.
		E elem = queue.get(position);
		lastReturned = position;
		position++;
		return elem;
	}

	@Override
	public void remove() {
		// remove is allowed once for each next call.
		if(lastReturned == -1)
			throw new java.lang.IllegalStateException();
		queue.removeAt(lastReturned);
		// For example, after index 2 is returned, position is 3; removing index 2 shifts later
		// items down, so position becomes 2.
		if(lastReturned < position)
			position--;
		lastReturned = -1;
	}

}
