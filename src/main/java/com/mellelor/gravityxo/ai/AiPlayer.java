package com.mellelor.gravityxo.ai;

import com.mellelor.gravityxo.board.Board;
import com.mellelor.gravityxo.settings.Player;

/**
 * Implementations search off the calling thread and hand the chosen move back through a handler,
 * not as a return value.
 */
public interface AiPlayer {

    /**
     * Starts the AI search on a background thread.
     * When the result is calculated, the listener is called through the player's handler.
     *
     * @param settings  player settings
     * @param board     current state of board
     * @param listener  result receiver
     */
    void requestMove(Player settings, Board board, BasePlayer.MoveListener listener);

    /**
     * Stops the current calculation, if any.
     */
    void stop();

}
