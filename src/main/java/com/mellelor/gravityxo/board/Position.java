package com.mellelor.gravityxo.board;

/**
 * A cell address on the board; equal by value, so positions can be collected in sets.
 */
public class Position {
	private final int x;
	private final int y;

	public Position(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Position && ((Position) other).x == x && ((Position) other).y == y;
	}

	@Override
	public int hashCode() {
		return 31 * x + y;
	}
}
