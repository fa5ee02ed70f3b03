/*
 * Starts a continuous new game; posted 1000 ms after an Android-mode game ends, and cancelled by a
 * manual new game.
 */
package com.mellelor.gravityxo.game;

class NewGameRunnable implements Runnable {
    final GameActivity activity;

    NewGameRunnable(GameActivity activity) {

        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startNewGame(true);
    }
}
