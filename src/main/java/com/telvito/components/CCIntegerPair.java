package com.telvito.components;

/**
 * A grid cell's column and row; equal coordinates make equal keys.
 */
public class CCIntegerPair {

	public final int x;
	public final int y;

	public CCIntegerPair(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public static CCIntegerPair key(int x, int y) {
		return new CCIntegerPair(x, y);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CCIntegerPair))
			return false;
		CCIntegerPair p = (CCIntegerPair) o;
		return p.x == x && p.y == y;
	}

	@Override
	public int hashCode() {
		return x * 31 + y;
	}
}
