package com.mellelor.gravityxo.game;

import android.widget.Toast;

/**
 * Shows a short toast when run; posted 400 ms after a win.
 */
class ToastRunnable implements Runnable {

    final GameActivity activity;
    final String message;

    ToastRunnable(GameActivity a_activity, String a_message) {
        this.activity = a_activity;
        this.message = a_message;
    }

    @Override
    public void run() {
        Toast.makeText(activity.getApplicationContext(),
                message, Toast.LENGTH_SHORT).show();
    }
}
