package de.melvono.games.nexusdefense.util;

import java.util.ArrayList;

/**
 * An array of a fixed capacity that is filled from the front.
 */
public class FixedSizeArray<T> {
	private final ArrayList<T> contents;
	private final int capacity;

	public FixedSizeArray(int capacity) {
		this.capacity = capacity;
		contents = new ArrayList<T>(capacity);
	}

	public void add(T object) {
		contents.add(object);
	}

	public T get(int index) {
		return contents.get(index);
	}

	public int size() {
		return contents.size();
	}

	public int capacity() {
		return capacity;
	}
}
