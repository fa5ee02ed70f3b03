/*
 * Declares the board operations the game and view rely on: reading and writing cell states by
 * coordinates or Position, selection, hint and win-mark upkeep, win checks, copying, and string
 * encoding of the board.
 */
package com.mellelor.gravityxo.board;

import java.util.List;

public interface Board {
	boolean isCenterOpen();

	boolean isCenterSealed();

	int getSize();

	Position getSelection();

	void select(int x, int y);

	boolean setCell(Position pos, CellState cellState);

	boolean setCell(int x, int y, CellState cellState);

	CellState getCell(int x, int y);

	CellState getCell(Position pos);

	void refreshHints();

	void clearTransientMarks();

	boolean isPlayable(int x, int y);

	List<Position> getHintPositions();

	boolean isWinningMove(Position pos);

	boolean checkWin(int x, int y, boolean markWin);

	Board copy();

	String[] serialize(boolean cleanMarks);
}
