/*
 * Iterable wrapper over a CopyOnWriteArrayList. Each iterator walks a snapshot, so iteration sees
 * no later changes and never throws ConcurrentModificationException.
 */
package net.nortatec;

import java.io.Serializable;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ConcurrentIterableList implements Serializable, Iterable {
	public final CopyOnWriteArrayList items;
	
	public ConcurrentIterableList() {
		items = new CopyOnWriteArrayList();
	}

	@Override
	public final Iterator iterator() {
		return items.iterator();
	}
}
