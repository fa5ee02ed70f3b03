package com.mellelor.gravityxo.ai;

import com.mellelor.gravityxo.board.Position;

class MoveDelivery implements Runnable {
    final SearchTask task;
    final Position move;

    MoveDelivery(SearchTask task, Position move) {
        this.task = task;
        this.move = move;
    }

    @Override
    public void run() {
        // Read at delivery time, so a stop() or a newer requestMove before this runs discards the
        // move.
        if (task.player.listener != null && task.player.worker == task) {
            task.player.listener.onMove(move.getX(), move.getY(),task.player.settings);
        }
    }
}
