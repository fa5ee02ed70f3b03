/*
 * On index 0 it turns off new-game help in settings, so scheduleNewGameHelp then waits 15000 ms
 * instead of 5000.
 */
package com.mellelor.gravityxo.game;

class NewGameHelpListener extends com.a.a.b.a {
    final NewGameHelpRunnable parent;

    NewGameHelpListener(NewGameHelpRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void a(int index) {
        if (index == 0) {
            parent.activity.settings.disableNewGameHelp();
        }
    }
}
