/*
 * Runs one pulse frame: while the animator's duration has not elapsed it steps the alpha, redraws
 * and reposts itself after frameInterval; afterwards it fixes alpha at 255, redraws once more and
 * drops pending posts.
 */
package com.mellelor.gravityxo.board.views;

import android.os.SystemClock;

class PulseTask implements Runnable {
	final BoardView.PulseAnimator pulseAnimator;

	PulseTask(BoardView.PulseAnimator pulseAnimator) {
		this.pulseAnimator = pulseAnimator;
	}

	@Override
	public void run() {
		long elapsed = SystemClock.uptimeMillis() - pulseAnimator.startTime;
		if (elapsed <= pulseAnimator.duration) {
			pulseAnimator.stepAlpha();
			pulseAnimator.view.invalidate();
			pulseAnimator.handler.postDelayed(this, pulseAnimator.frameInterval);	
		} else {
			pulseAnimator.alpha = 255;
			pulseAnimator.view.invalidate();
			pulseAnimator.handler.removeCallbacks(pulseAnimator.frameTask);
		}
	}
}
