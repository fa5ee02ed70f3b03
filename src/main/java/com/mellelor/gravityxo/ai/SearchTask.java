package com.mellelor.gravityxo.ai;

import com.mellelor.gravityxo.board.Position;

class SearchTask implements Runnable {
    final BasePlayer player;

    SearchTask(BasePlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        // Runs on the worker thread; posting the move makes the listener run on the handler's
        // thread.
        final Position p = player.chooseMove(player.settings.getBoard());
        player.handler.post(new MoveDelivery(this, p));
    }
}
