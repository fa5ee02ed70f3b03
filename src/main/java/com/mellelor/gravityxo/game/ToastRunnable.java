/*
 * Shows a short toast with a fixed message through the application context; GameActivity posts one
 * 400 ms after a win, and onStop drops it if it is still pending.
 */
package com.mellelor.gravityxo.game;

import android.widget.Toast;

class ToastRunnable implements Runnable {

    final GameActivity activity;
    final String message;

    ToastRunnable(GameActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(activity.getApplicationContext(),
                message, Toast.LENGTH_SHORT).show();
    }
}
