/*
 * Posted after a game finishes outside Android mode; startNewGame and onStop cancel it through the
 * activity's shared field. It builds one help item around the first child of the toolbar's second
 * child, in black at alpha 120, and attaches NewGameHelpListener.
 */
package com.mellelor.gravityxo.game;

import android.graphics.Color;
import android.view.ViewGroup;

import com.a.a.o;
import com.mellelor.gravityxo.R;

class NewGameHelpRunnable
        implements Runnable {
    final GameActivity activity;

    NewGameHelpRunnable(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        com.a.a.b tutorial = new com.a.a.b(activity);
        int backgroundColor = Color.argb(120, 0, 0, 0);

        tutorial.a(new com.a.a.a.a_2(activity)
                        .a(R.string.game_help_new_game_title)
                        .b(R.string.game_help_new_game)
                        .d(backgroundColor)
                        .a(new o(((ViewGroup) this.activity.toolbar.getChildAt(1)).getChildAt(0)))
                        .a()
        );

        tutorial.a(new NewGameHelpListener(this));
        tutorial.a();
    }
}
