package com.telvito.puzzle2048;

import com.telvito.components.CCIntegerPair;

/**
 * A board cell, keyed like the grid layer's cells.
 */
public class IntegerPair extends CCIntegerPair {

	public IntegerPair(int x, int y) {
		super(x, y);
	}

	public static IntegerPair key(int x, int y) {
		return new IntegerPair(x, y);
	}
}
