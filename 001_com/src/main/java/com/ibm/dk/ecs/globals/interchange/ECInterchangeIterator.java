/*
 * Walks the list it is given in index order, keeping a reference rather than a copy, so entries
 * added to that list later are still reached; remove is refused.
 */
package com.ibm.dk.ecs.globals.interchange;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Iterates through the interchanges of an ECInterchangeData.
 * <pre>
 * Usage:
 *		ECInterchangeIterator ite = eci.iterator();
 * </pre>
 * 
 * @see ECInterchangeData
 */
public class ECInterchangeIterator implements Iterator<ECInterchangeData> {
	private List<ECInterchangeData> list;
	private int current;

	protected ECInterchangeIterator(List<ECInterchangeData> listInterchangeData){
		this.list = listInterchangeData;
		this.current = 0;
	}

	public boolean hasNext() {
		return current < this.list.size();
	}

	public ECInterchangeData next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		// Returns the entry at current, then moves past it.
		return this.list.get(current++);
	}
	public void remove() {
		throw new UnsupportedOperationException();
	}
}
