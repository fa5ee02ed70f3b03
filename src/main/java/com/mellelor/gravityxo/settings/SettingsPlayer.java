/*
 * Player whose behaviour depends on an optional AiPlayer strategy. With no strategy it is human,
 * and makeMove and reset do nothing. With a strategy, move requests are passed to it and reset
 * stops it.
 */
package com.mellelor.gravityxo.settings;

import com.mellelor.gravityxo.ai.AiPlayer;
import com.mellelor.gravityxo.ai.BasePlayer.MoveListener;
import com.mellelor.gravityxo.board.Board;
import com.mellelor.gravityxo.board.CellState;

public class SettingsPlayer implements Player {
    private final CellState cellState;
    private final String name;
    private boolean human;
    private AiPlayer strategy;

    SettingsPlayer(CellState cellState, String name) {
        this(cellState, name, null);
    }

    SettingsPlayer(CellState cellState, String name, AiPlayer strategy) {
        this.cellState = cellState;
        this.name = name;
        this.strategy = strategy;
        // Whether the player is human is fixed at construction by whether a strategy was supplied.
        this.human = this.strategy == null;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isHuman() {
        return human;
    }

    @Override
    public CellState getCellState() {
        return cellState;
    }

    @Override
    public void makeMove(Board board, MoveListener listener) {
        // Human players and null boards are skipped, so in those cases the listener gets no call
        // from here.
        if (!isHuman() && board != null) {
            strategy.requestMove(this, board, listener);
        }
    }

    @Override
    public void reset() {
        if (strategy != null) {
            strategy.stop();
        }
    }
}
