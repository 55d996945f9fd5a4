/*
 * Keeps a running game's values in a name-keyed map; getInteger falls back to the default when a
 * name is missing or holds something other than an Integer.
 */
package com.telvito.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * Values of one running game, kept by name.
 */
public class GameData {

	private final Map<String, Object> values = new HashMap<String, Object>();

	public void put(String key, Object value) {
		values.put(key, value);
	}

	public int getInteger(String key, int defVal) {
		Object value = values.get(key);
		return value instanceof Integer ? (Integer) value : defVal;
	}
}
