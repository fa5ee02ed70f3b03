/*
 * Keeps a 9 by 9 grid of cell states with a fixed center cell at (4,4), and derives hints, win
 * checks and string encodings from it. A move is playable only on an Empty or Hint cell, and hints
 * mark each playable cell orthogonally next to any non-playable cell (a piece, a win mark or the
 * center). checkWin counts runs through a cell with the recursive countLine and, when asked, calls
 * markLine and markCell to turn up to four run cells into win states; the two share the winCount
 * field. clearTransientMarks undoes both hint and win marks, and refreshHints calls it before
 * recomputing hints.
 */
package com.mellelor.gravityxo.board;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GravityBoard implements Board {

	/**
	 * Indexed [x][y]; after the constructor no entry is null.
	 */
	private final CellState[][] cells;
	private final int size = 9; // board size

	// directions used by countLine
	private static final short up = 0;
	private static final short down = 1;
	private static final short left = 2;
	private static final short right = 3;
	private static final short upleft = 4;
	private static final short upright = 5;
	private static final short downleft = 6;
	private static final short downright = 7;
	/**
	 * Cells marked by the current markLine run, reset by checkWin.
	 */
	private short winCount;

	/**
	 * Null until select is first called.
	 */
	private Position selection;

	public GravityBoard() {
		cells = new CellState[size][size];
		for (int i = 0; i < size; i++)
			for (int j = 0; j < size; j++)
				setCell(i, j, CellState.Empty);
		// Every cell starts Empty, then the center is set and refreshHints marks its four
		// neighbours as hints, the only hints on a new board.
		setCell(4, 4, CellState.GravityCenter);
		refreshHints();
	}

	@Override
	public boolean isCenterOpen() {
		// True only when all four orthogonal neighbours of the center (4,4) are Empty or Hint.
		return isPlayable(3, 4) && isPlayable(5, 4) && isPlayable(4, 3) && isPlayable(4, 5);
	}
	
	@Override
	public boolean isCenterSealed() {
		int open = 0;
		if (isPlayable(3, 4)) open++;
		if (isPlayable(5, 4)) open++;
		if (isPlayable(4, 3)) open++;
		if (isPlayable(4, 5)) open++;
		// Example: a single piece at (3,4) leaves three center neighbours open, and the hints are
		// (5,4), (4,3), (4,5) plus (2,4), (3,3), (3,5), six in all, so this returns true.
		return open == 3 && getHintPositions().size() == 6;
	}

	@Override
	public int getSize() {
		return size;
	}

	@Override
	public Position getSelection() {
		return selection;
	}

	@Override
	public void select(int x, int y) {
		selection = new Position(x, y);
	}

	@Override
	public boolean setCell(Position pos, CellState cellState) {
		return setCell(pos.getX(), pos.getY(), cellState);
	}

	@Override
	public boolean setCell(int x, int y, CellState cellState) {
		if (inBounds(x, y)) {
			// Any state is accepted, including Hint and win marks; only the coordinates are
			// checked.
			cells[x][y] = cellState;
			return true;
		} else {
			return false;
		}
	}

	@Override
	public CellState getCell(int x, int y) {
		// Off-board coordinates read as Unknown, which is not playable, so neighbour probes at the
		// edges need no separate bounds check.
		if (x < 0 || y < 0 || x >= size || y >= size)
			return CellState.Unknown;
		return cells[x][y];
	}

	@Override
	public CellState getCell(Position pos) {
		return getCell(pos.getX(), pos.getY());
	}

	@Override
	public void refreshHints() {
		// Clearing first removes hints that no longer border a piece and also reverts any win
		// marks to plain player cells.
		clearTransientMarks();
		for (int x = 0; x < size; x++) // x coordinate
			for (int y = 0; y < size; y++) // y coordinate
				if (!isPlayable(x, y)) {
					if (isPlayable(x + 1, y))
						setCell(x + 1, y, CellState.Hint);
					if (isPlayable(x - 1, y))
						setCell(x - 1, y, CellState.Hint);
					if (isPlayable(x, y + 1))
						setCell(x, y + 1, CellState.Hint);
					if (isPlayable(x, y - 1))
						setCell(x, y - 1, CellState.Hint);
				}
	}

	@Override
	public void clearTransientMarks() {
		for (int x = 0; x < size; x++)
			for (int y = 0; y < size; y++) {
				// Win marks turn back into the matching player state, so later win checks and
				// encodes see plain pieces.
				if (getCell(x, y) == CellState.Hint)
					setCell(x, y, CellState.Empty);
				if (getCell(x, y) == CellState.WinPlayer1)
					setCell(x, y, CellState.Player1);
				if (getCell(x, y) == CellState.WinPlayer2)
					setCell(x, y, CellState.Player2);
			}
	}

	@Override
	public boolean isPlayable(int x, int y) {
		return getCell(x, y) == CellState.Empty || getCell(x, y) == CellState.Hint;
	}

	@Override
	public List<Position> getHintPositions() {
		ArrayList<Position> hints = new ArrayList<Position>(); 
		// A position next to several non-playable cells is reached more than once; the set keeps
		// one entry per equal Position.
		Set<Position> set = new HashSet<Position>();
		// Works from pieces and the center alone, since Hint counts as playable, so the result
		// does not depend on Hint marks being current.
		for (int x = 0; x < size; x++) 
			for (int y = 0; y < size; y++) 
				if (!isPlayable(x, y)) {
					Position pos1 = new Position(x + 1, y); 
					Position pos2 = new Position(x - 1, y); 
					Position pos3 = new Position(x, y + 1); 
					Position pos4 = new Position(x, y - 1); 
					
					if (isInBounds(pos1) && isPlayable(x + 1, y))
						set.add(pos1);

					if (isInBounds(pos2) && isPlayable(x - 1, y))
						set.add(pos2);

					if (isInBounds(pos3) && isPlayable(x, y + 1))
						set.add(pos3);

					if (isInBounds(pos4) && isPlayable(x, y - 1))
						set.add(pos4);
					
				}
		// The list follows the set's iteration order, not the x/y scan order.
		hints.addAll(set);
		return hints;
	}
	
	@Override
	public boolean isWinningMove(Position pos) {
		// Checks without marking, so the board is left unchanged.
		return checkWin(pos.getX(), pos.getY(), false);
	}
	
	@Override
	public boolean checkWin(int x, int y, boolean markWin) {
		CellState current = getCell(x, y);

		// winCount is reset before any marking; markLine and markCell both stop once it reaches 4.
		winCount = 0;
		int u = countLine(x, y, current, up);
		int d = countLine(x, y, current, down);
		int l = countLine(x, y, current, left);
		int r = countLine(x, y, current, right);
		int ul = countLine(x, y, current, upleft);
		int dr = countLine(x, y, current, downright);
		int dl = countLine(x, y, current, downleft);
		int ur = countLine(x, y, current, upright);

		// Each count includes (x,y) itself, so a sum of 5 is a run of 4: with the move at one end
		// of four in a row, one side counts 1 and the other 4, which passes.
		if (u + d > 4) {
			if(markWin)
				markLine(x, y, current, (short) 0, 1);
			return true;
		}
		if (l + r > 4) {
			if(markWin)
				markLine(x, y, current, (short) 1, 1);
			return true;
		}
		if (ul + dr > 4) {
			if(markWin)
				markLine(x, y, current, (short) 2, 1);
			return true;
		}
		if (dl + ur > 4) {
			if(markWin)
				markLine(x, y, current, (short) 3, 1);
			return true;
		}
		return false;
	}

	@Override
	public Board copy() {
		// The fresh board already has the center and hints set, but every cell is then
		// overwritten, so the copy matches this grid exactly; selection and winCount are not
		// carried over.
		Board copy = new GravityBoard();
		for (int i = 0; i < size; i++)
			for (int j = 0; j < size; j++)
				copy.setCell(i, j, getCell(i, j));
		return copy;
	}

	@Override
	public String[] serialize(boolean cleanMarks) {
		// Index 0 encodes the board as it is and each next index one more quarter turn of the
		// previous grid; cells itself is never modified.
		String[] rotations = new String[4];
		rotations[0] = encode(cells, cleanMarks);
		CellState[][] rot1 = rotate(cells);
		rotations[1] = encode(rot1, cleanMarks);
		CellState[][] rot2 = rotate(rot1);
		rotations[2] = encode(rot2, cleanMarks);
		rotations[3] = encode(rotate(rot2), cleanMarks);

		return rotations;
	}

	private static String encode(final CellState[][] cells, final boolean cleanMarks) {
		StringBuilder builder = new StringBuilder();
		// Assumes a square array, since both loops use the row length. Each CellState ordinal is
		// below 10, so every cell writes one digit and a 9 by 9 board gives 81 characters.
		for (int x = 0; x < cells[0].length; x++)
			for (int y = 0; y < cells[0].length; y++) {
				CellState currentCell = cells[x][y];
				if (cleanMarks && currentCell == CellState.Hint)
					builder.append(CellState.Empty.ordinal());
				else if (cleanMarks && currentCell == CellState.WinPlayer1)
					builder.append(CellState.Player1.ordinal());
				else if (cleanMarks && currentCell == CellState.WinPlayer2)
					builder.append(CellState.Player2.ordinal());
				else
					builder.append(currentCell.ordinal());
			}
		return builder.toString();
	}

	private static CellState[][] rotate(final CellState[][] cells) {
		CellState[][] result = new CellState[cells[0].length][cells[0].length];
		for (int x = 0; x < cells[0].length; x++)
			for (int y = 0; y < cells[0].length; y++)
				result[x][y] = cells[cells[0].length - y - 1][x];
		return result;
	}

	private boolean isInBounds(Position pos) {
		return inBounds(pos.getX(), pos.getY());
	}

	private boolean inBounds(int x, int y) {
		return !(x < 0 || y < 0 || x >= size || y >= size);
	}

	// direction: 0 = along x, 1 = along y, 2 = diagonal, 3 = anti-diagonal
	private void markLine(int x, int y, CellState current, short direction, int count) {
		// Marks outward from (x,y) to a distance of 3 on both sides, stopping once four cells are
		// marked; a side stops at its first gap.
		if (winCount < 4 && count < 4) {
			// The move cell is marked first so that the two count-1 neighbours see a win-marked
			// cell beside them and pass the joined test in markCell.
			if(count == 1) markCell(x, y, x, y, current);
			switch (direction) {
			case 0:
				markCell(x - count, y, x - count + 1, y, current);
				markCell(x + count, y, x + count - 1, y, current);
				markLine(x, y, current, direction, count + 1);
				break;
			case 1:
				markCell(x, y - count, x, y - count + 1, current);
				markCell(x, y + count, x, y + count - 1, current);
				markLine(x, y, current, direction, count + 1);
				break;
			case 2:
				markCell(x - count, y - count, x - count + 1, y - count + 1, current);
				markCell(x + count, y + count, x + count - 1, y + count - 1, current);
				markLine(x, y, current, direction, count + 1);
				break;
			case 3:
				markCell(x - count, y + count, x - count + 1, y + count - 1, current);
				markCell(x + count, y - count, x + count - 1, y - count + 1, current);
				markLine(x, y, current, direction, count + 1);
				break;
			default:
				break;
			}
		}
	}
	
	private void markCell(int x, int y, int fromX, int fromY, CellState current) {
		// Only Player1 and Player2 cells are changed, and only next to the marked cell (fromX,fromY)
		// on the way back to the move. Other states and off-board cells are left alone.
		boolean joined = (fromX == x && fromY == y) || getCell(fromX, fromY) == CellState.WinPlayer1
				|| getCell(fromX, fromY) == CellState.WinPlayer2;
		// Checking winCount here as well as in markLine stops the second side from marking a fifth
		// cell within the same count step.
		if (winCount < 4 && getCell(x, y) == current && joined) {
			if(current == CellState.Player1) {
				setCell(x, y, CellState.WinPlayer1);
				winCount++;
			} else if(current == CellState.Player2) {
				setCell(x, y, CellState.WinPlayer2);
				winCount++;
			}
		}
	}

	private int countLine(int x, int y, CellState current, short direction) {
		// Counts consecutive cells equal to current, starting with (x,y) itself and stepping one
		// cell per call; it returns 0 as soon as a cell differs, off-board cells reading as
		// Unknown.
		if (getCell(x, y) == current) {
			switch (direction) {
			case up:
				return countLine(x - 1, y, current, up) + 1;
			case down:
				return countLine(x + 1, y, current, down) + 1;
			case left:
				return countLine(x, y - 1, current, left) + 1;
			case right:
				return countLine(x, y + 1, current, right) + 1;
			case upleft:
				return countLine(x - 1, y - 1, current, upleft) + 1;
			case upright:
				return countLine(x - 1, y + 1, current, upright) + 1;
			case downleft:
				return countLine(x + 1, y - 1, current, downleft) + 1;
			case downright:
				return countLine(x + 1, y + 1, current, downright) + 1;
			}
		}
		return 0;
	}
}
