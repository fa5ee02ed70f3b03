/*
 * States a board cell can hold, transient hint and win marks included.
 */
package com.mellelor.gravityxo.board;

public enum CellState {
	Unknown, Empty, Player1, Player2, WinPlayer1, WinPlayer2, GravityCenter, Hint
}
