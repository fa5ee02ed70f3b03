/*
 * Listener for the first-run help: on index 2 it clears helpShowing, turns help off in settings
 * and starts a fresh non-continuous game.
 */
package com.mellelor.gravityxo.game;

class HelpTutorialListener extends com.a.a.b.a {
    final HelpTutorialRunnable parent;

    HelpTutorialListener(HelpTutorialRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void a(int index) {
        if (index == 2) {
            parent.activity.helpShowing = false;
            parent.activity.settings.disableHelp();
            parent.activity.startNewGame(false);
        }
    }
}
