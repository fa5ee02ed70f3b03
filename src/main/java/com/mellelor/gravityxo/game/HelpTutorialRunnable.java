/*
 * Posted by scheduleHelp 800 ms after onStart while help is on. It sets helpShowing and starts a
 * continuous new game. It then builds three help items from the game_help strings, all in black at
 * alpha 120 of 255, wrapping the board view in o for the second and the toolbar's second child for
 * the third. Finally it attaches HelpTutorialListener and calls a() on the tutorial object.
 */
package com.mellelor.gravityxo.game;

import android.graphics.Color;

import com.a.a.o;
import com.mellelor.gravityxo.R;

class HelpTutorialRunnable implements Runnable {
    final GameActivity activity;

    HelpTutorialRunnable(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.helpShowing = true;
        // A continuous start keeps the current starting player and sets up players through
        // setupAndroidPlayers.
        activity.startNewGame(true);

        com.a.a.b tutorial = new com.a.a.b(activity);

        int backgroundColor = Color.argb(120, 0, 0, 0);

        tutorial.a(new com.a.a.a.a_2(activity)
                        .a(R.string.game_help_title_1)
                        .b(R.string.game_help_1)
                        .d(backgroundColor)
                        .a()
        );

        tutorial.a(new com.a.a.a.a_2(activity)
                        .a(R.string.game_help_title_2)
                        .b(R.string.game_help_2)
                        .a(new o(activity.findViewById(R.id.game_board)))
                        .c(backgroundColor)
                        .d(backgroundColor)
                        .a()
        );

        tutorial.a(new com.a.a.a.a_2(activity)
                        .a(R.string.game_help_title_3)
                        .b(R.string.game_help_3)
                        .a(new o(activity.toolbar.getChildAt(1)))
                        .c(backgroundColor)
                        .d(backgroundColor)
                        .a()
        );

        tutorial.a(new HelpTutorialListener(this));
        tutorial.a();
    }


}
