/*
 * Exercises GravityBoard on a 9 by 9 grid with the gravity centre at (4,4). It covers which cells
 * become hints, four-in-a-row detection and the WinPlayer marks it writes, serialisation with
 * three quarter-turn rotations, and copy independence. Boards are built with setCell directly
 * rather than through turns, so each test places exactly the stones it reasons about.
 */
package com.mellelor.gravityxo.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GravityBoardTest {

    /**
     * Comparing list and set sizes makes a hint listed twice fail the test. The set is returned so
     * that order does not matter in the comparisons.
     */
    private static Set<Position> hints(Board board) {
        List<Position> list = board.getHintPositions();
        Set<Position> set = new HashSet<>(list);
        assertEquals("no repeats", list.size(), set.size());
        return set;
    }

    @Test
    public void hintsAreThePlayableCellsNextToTheCentreOrAPiece() {
        // On an empty board the hints are the four cells sharing an edge with the centre, and the
        // centre itself is not playable.
        GravityBoard board = new GravityBoard();
        assertEquals(Set.of(new Position(3, 4), new Position(5, 4), new Position(4, 3), new Position(4, 5)),
                hints(board));
        assertFalse(board.isPlayable(4, 4));

        // Once (4,3) is taken it stops being a hint. Its own edge neighbours (3,3), (5,3) and
        // (4,2) join the remaining three centre neighbours, while diagonal neighbours such as
        // (3,2) stay Empty.
        board.setCell(4, 3, CellState.Player1);
        board.refreshHints();
        assertEquals(Set.of(new Position(3, 4), new Position(5, 4), new Position(4, 5),
                new Position(3, 3), new Position(5, 3), new Position(4, 2)), hints(board));
        assertEquals(CellState.Hint, board.getCell(4, 2));
        assertEquals(CellState.Empty, board.getCell(3, 2));
        assertFalse(board.isCenterOpen());
        assertTrue(board.isCenterSealed());

        // The corner stone (8,0) has only two neighbours on the board. The filter keeps the region
        // x > 6, y < 2, so that set must be exactly (7,0) and (8,1).
        board.setCell(8, 0, CellState.Player2);
        assertEquals(Set.of(new Position(7, 0), new Position(8, 1)),
                hints(board).stream().filter(p -> p.getX() > 6 && p.getY() < 2).collect(java.util.stream.Collectors.toSet()));
    }

    @Test
    public void fourInARowWinsInEachDirection() {
        // step x, step y, start x, start y
        int[][] lines = {{1, 0, 0, 0}, {0, 1, 0, 0}, {1, 1, 0, 0}, {1, -1, 0, 3}};
        // The last line starts at (0,3) and steps up and right through (1,2) and (2,1) to (3,0).
        for (int[] line : lines) {
            GravityBoard board = new GravityBoard();
            for (int i = 0; i < 3; i++) {
                board.setCell(line[2] + i * line[0], line[3] + i * line[1], CellState.Player2);
            }
            Position last = new Position(line[2] + 3 * line[0], line[3] + 3 * line[1]);
            // Three stones are no win, so the check from the third stone must fail before the
            // fourth is set.
            assertFalse(board.isWinningMove(new Position(line[2] + 2 * line[0], line[3] + 2 * line[1])));
            board.setCell(last, CellState.Player2);
            assertTrue(board.isWinningMove(last));
            // checkWin with true writes WinPlayer2 into the line's four cells, which the loop
            // below reads back.
            assertTrue(board.checkWin(last.getX(), last.getY(), true));
            for (int i = 0; i < 4; i++) {
                assertEquals(CellState.WinPlayer2, board.getCell(line[2] + i * line[0], line[3] + i * line[1]));
            }
        }
    }

    @Test
    public void winMarksStopAtFourAndAreClearedAgain() {
        GravityBoard board = new GravityBoard();
        // Five in a row: checkWin from the middle stone (2,0) must mark exactly four of the five
        // cells, not all of them.
        for (int x = 0; x < 5; x++) {
            board.setCell(x, 0, CellState.Player1);
        }
        board.setCell(0, 1, CellState.Player2);
        assertTrue(board.checkWin(2, 0, true));
        int marked = 0;
        for (int x = 0; x < 5; x++) {
            marked += board.getCell(x, 0) == CellState.WinPlayer1 ? 1 : 0;
        }
        assertEquals(4, marked);

        // clearTransientMarks turns the win marks back into plain Player1 stones and leaves the
        // Player2 stone as it was. That single stone is no win.
        board.clearTransientMarks();
        for (int x = 0; x < 5; x++) {
            assertEquals(CellState.Player1, board.getCell(x, 0));
        }
        assertEquals(CellState.Player2, board.getCell(0, 1));
        assertFalse(board.checkWin(0, 1, true));

        // A stone of the same player beyond a gap is not part of the row.
        GravityBoard gap = new GravityBoard();
        gap.setCell(0, 8, CellState.Player2);
        for (int x = 2; x < 6; x++) {
            gap.setCell(x, 8, CellState.Player2);
        }
        assertTrue(gap.checkWin(2, 8, true));
        // (1,8) is empty, so the run found from (2,8) is (2,8) to (5,8), and (0,8) stays unmarked.
        assertEquals(CellState.Player2, gap.getCell(0, 8));
        for (int x = 2; x < 6; x++) {
            assertEquals(CellState.WinPlayer2, gap.getCell(x, 8));
        }
    }

    @Test
    public void serializeGivesTheBoardAndItsQuarterTurns() {
        GravityBoard board = new GravityBoard();
        board.setCell(0, 0, CellState.Player1);
        board.setCell(1, 0, CellState.WinPlayer2);
        // serialize(true) gives the board plus three quarter turns, each 81 characters long.
        // Tracing the checks, cell (x,y) sits at index 9x + y: (0,0) at 0, (1,0) at 9, the hint
        // (4,3) at 39 and the centre (4,4) at 40.
        String[] rotations = board.serialize(true);
        assertEquals(4, rotations.length);
        assertEquals(81, rotations[0].length());
        assertEquals('2', rotations[0].charAt(0));
        assertEquals('3', rotations[0].charAt(9));
        assertEquals('1', rotations[0].charAt(4 * 9 + 3));
        assertEquals('6', rotations[0].charAt(4 * 9 + 4));
        // With false, the WinPlayer2 cell and the hint cell are written with other characters than
        // with true.
        assertEquals('5', board.serialize(false)[0].charAt(9));
        assertEquals('7', board.serialize(false)[0].charAt(4 * 9 + 3));
        // A quarter turn puts cell (x, y) at (y, 8 - x).
        assertEquals('2', rotations[1].charAt(8));
        // Tracing (x,y) to (y, 8 - x): (1,0) goes to (0,7), index 7. (0,0) goes to (0,8), index 8,
        // after one turn, to (8,8), index 80, after two, and to (8,0), index 72, after three.
        assertEquals('3', rotations[1].charAt(7));
        assertEquals('2', rotations[2].charAt(80));
        assertEquals('2', rotations[3].charAt(72));
    }

    @Test
    public void copyHoldsTheSameCellsApart() {
        GravityBoard board = new GravityBoard();
        board.setCell(4, 3, CellState.WinPlayer1);
        Board copy = board.copy();
        assertNotSame(board, copy);
        assertEquals(board.serialize(false)[0], copy.serialize(false)[0]);
        // Changing the copy at (4,5) leaves the original's hint there, so the two boards do not
        // share cells.
        copy.setCell(4, 5, CellState.Player2);
        assertEquals(CellState.Hint, board.getCell(4, 5));
    }
}
