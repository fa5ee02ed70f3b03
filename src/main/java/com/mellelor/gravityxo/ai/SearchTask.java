package com.mellelor.gravityxo.ai;

import com.mellelor.gravityxo.board.Board;
import com.mellelor.gravityxo.board.Position;
import com.mellelor.gravityxo.settings.Player;

class SearchTask implements Runnable {
    final BasePlayer player;
    final Player settings;
    final Board board;

    SearchTask(BasePlayer player, Player settings, Board board) {
        this.player = player;
        this.settings = settings;
        this.board = board;
    }

    @Override
    public void run() {
        // Runs on the worker thread; posting the move makes the listener run on the handler's
        // thread. The player's fields serve one search at a time, so searches take turns.
        final Position p;
        synchronized (player) {
            player.settings = settings;
            player.board = board;
            p = player.chooseMove(settings.getCellState());
        }
        player.handler.post(new MoveDelivery(this, p));
    }
}
