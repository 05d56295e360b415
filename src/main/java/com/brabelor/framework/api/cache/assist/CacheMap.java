package com.brabelor.framework.api.cache.assist;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The entries of a cache by key, in the order they were loaded.
 */
public class CacheMap<T> extends LinkedHashMap<String, T> {

	private static final long serialVersionUID = 1L;

	public List<T> getAllValues() {
		return new ArrayList<T>(values());
	}

	/**
	 * The entries from position begin (inclusive) to end (exclusive).
	 */
	public List<T> getAllValues(int begin, int end) {
		List<T> all = getAllValues();
		// Bounds are clamped to the list. For size 5: begin 3, end 10 gives [3, 5); begin 7 gives
		// an empty list; end below begin gives an empty list.
		int from = Math.max(0, Math.min(begin, all.size()));
		int to = Math.max(from, Math.min(end, all.size()));
		// A copy, so the result does not change when the map does.
		return new ArrayList<T>(all.subList(from, to));
	}
}
