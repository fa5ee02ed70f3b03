/*
 * Checks MinimaxPlayer in two ways. chooseMove runs on fixed boards, where completing its own four
 * comes before blocking the opponent's, and otherwise some hint is taken. requestMove is paired
 * with stop: the answer arrives later, and a stopped or superseded request delivers nothing. The
 * asynchronous checks sleep in real time and then drain Robolectric's main looper before reading
 * what was delivered.
 */
package com.mellelor.gravityxo.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mellelor.gravityxo.board.CellState;
import com.mellelor.gravityxo.board.GravityBoard;
import com.mellelor.gravityxo.board.Position;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MinimaxPlayerTest {

    /** Player 2 has three in the column x = 4 and player 1 three in the row y = 4. */
    private static GravityBoard twoThreats(boolean ownThree) {
        // Player 1 gets (1,4), (2,4) and (3,4), and (4,4) is the unplayable centre, so (0,4) is
        // the only cell that makes that row four. With ownThree, player 2 also holds (4,1) to
        // (4,3), so (4,0) wins the column.
        GravityBoard board = new GravityBoard();
        for (int i = 1; i < 4; i++) {
            board.setCell(4 - i, 4, CellState.Player1);
            if (ownThree) {
                board.setCell(4, 4 - i, CellState.Player2);
            }
        }
        board.setCell(5, 4, CellState.Player2);
        // The hint list is rebuilt from the placed stones before the player reads it.
        board.refreshHints();
        return board;
    }

    @Test
    public void winsFirstThenBlocksElsePicksAHint() {
        MinimaxPlayer player = new MinimaxPlayer("test", 2);
        player.board = twoThreats(true);
        // Both threats are open here, so getting (4,0) rather than the block at (0,4) shows the
        // win is preferred.
        assertEquals(new Position(4, 0), player.chooseMove(CellState.Player2));

        player.board = twoThreats(false);
        assertEquals(new Position(0, 4), player.chooseMove(CellState.Player2));

        GravityBoard board = new GravityBoard();
        board.setCell(4, 3, CellState.Player1);
        board.refreshHints();
        player.board = board;
        // With one stone and no threat, any hint cell is accepted rather than a particular one.
        assertTrue(board.getHintPositions().contains(player.chooseMove(CellState.Player2)));
    }

    @Test
    public void stopDropsTheMoveStillUnderWay() throws InterruptedException {
        MinimaxPlayer player = new MinimaxPlayer("test", 0);
        List<Position> delivered = new ArrayList<>();
        BasePlayer.MoveListener listener = (x, y, settings) -> delivered.add(new Position(x, y));
        com.mellelor.gravityxo.settings.Player side = new com.mellelor.gravityxo.settings.Player() {
            public String getName() { return "cpu"; }
            public boolean isHuman() { return false; }
            public CellState getCellState() { return CellState.Player2; }
            public void makeMove(com.mellelor.gravityxo.board.Board board, BasePlayer.MoveListener l) { }
            public void reset() { }
        };
        GravityBoard board = new GravityBoard();

        player.requestMove(side, board, listener);
        // The request is stopped at once, so after 1.5 s and a looper drain no move has reached
        // the listener.
        player.stop();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, delivered.size());

        player.requestMove(side, board, listener);
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, delivered.size());
        assertTrue(board.getHintPositions().contains(delivered.get(0)));
        // The delivered cell still reads Hint, so the search left no stone on the board passed in.
        assertEquals(CellState.Hint, board.getCell(delivered.get(0)));

        // Asked again while the first search still runs: only the newer search's move arrives.
        GravityBoard next = new GravityBoard();
        next.setCell(4, 3, CellState.Player1);
        next.refreshHints();
        delivered.clear();
        player.requestMove(side, board, listener);
        player.requestMove(side, next, listener);
        Thread.sleep(3000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, delivered.size());
        // The move is checked against next, the board given to the later request.
        assertEquals(CellState.Hint, next.getCell(delivered.get(0)));
    }
}
