package com.taldevex.collxn;

import java.util.HashMap;

/** Stand-in for the database engine: an int to int table over java.util.HashMap. */
public class collxnIntToIntHashtable {
	public static final int NOT_FOUND = Integer.MIN_VALUE;
	private HashMap map;

	public collxnIntToIntHashtable(int size) {
		map = new HashMap(size);
	}

	public int get(int key) {
		Integer value = (Integer) map.get(new Integer(key));
		return value == null ? NOT_FOUND : value.intValue();
	}

	public void put(int key, int value) {
		map.put(new Integer(key), new Integer(value));
	}
}
