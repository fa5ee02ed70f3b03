/*
 * Describes one side of a game, human or AI, that is asked for moves on a board and answers
 * through a listener.
 */
package com.mellelor.gravityxo.settings;

import com.mellelor.gravityxo.ai.BasePlayer.MoveListener;
import com.mellelor.gravityxo.board.Board;
import com.mellelor.gravityxo.board.CellState;

public interface Player {
    String getName();

    boolean isHuman();

    CellState getCellState();

    void makeMove(Board board, MoveListener listener);

    void reset();
}
