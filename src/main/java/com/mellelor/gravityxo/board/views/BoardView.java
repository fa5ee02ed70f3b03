/*
 * Draws a Board as a square Android view through a Theme picked from GameSettings, and maps finger
 * lifts to cell coordinates for a TouchListener. onMeasure derives the side length, cell size and
 * inset from the smaller measured dimension and passes them, with the board, to the theme;
 * applySettings does the same when settings change. An inner PulseAnimator, driven by PulseTask on
 * a Handler, steps an alpha value that onDraw hands to the theme on each redraw.
 */
package com.mellelor.gravityxo.board.views;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mellelor.gravityxo.board.Board;
import com.mellelor.gravityxo.board.GravityBoard;
import com.mellelor.gravityxo.board.views.theme.BaseTheme;
import com.mellelor.gravityxo.board.views.theme.Theme;
import com.mellelor.gravityxo.settings.GameSettings;

public class BoardView extends View {
	private boolean hintsEnabled = true;

	public interface TouchListener {
		void onCellSelected(int x, int y);
	}

	public Theme getThemeDrawer() {
		return themeDrawer;
	}

	private Theme themeDrawer;
	private Board board;
	private int viewSize;
	private float cellSize;
	private float inset;

	public BoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		board = new GravityBoard();
	}

	public void setBoard(Board board) {
		this.board = board;
	}

	public void applySettings(GameSettings settings) {
		hintsEnabled = settings.isShowHint();
		// Uses the sizes from the last onMeasure, which are zero before any measure; onMeasure
		// calls configure again once sizes are known.
		themeDrawer = BaseTheme.getTheme(settings.getBoardTheme())
				.configure(getContext(), board, viewSize, cellSize, inset, hintsEnabled);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int minSize = height;
		if(measuredWidth != 0) {
			if(height == 0) {
				minSize = measuredWidth;
			} else if(measuredWidth < height) {
				minSize = measuredWidth;
			} else {
				minSize = height;
			}
		}
		viewSize = minSize;
		setMeasuredDimension(viewSize, viewSize);
		// Integer division: a 1000 px view gives cellSize 111 rather than 111.1, and inset 111 / 2
		// - 3 = 52.5.
		cellSize = viewSize / board.getSize();
		inset = cellSize / 2f - 3;

		if (themeDrawer != null)
			themeDrawer.configure(getContext(), board, viewSize, cellSize, inset, hintsEnabled);
	}

	@Override protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// themeDrawer is not null-checked here, so applySettings must run before the first draw.
		themeDrawer.draw(canvas, pulse.getAlpha());
	}

	@Override public boolean onTouchEvent(MotionEvent event) {
		if (touchListener == null)
			return false;
		else {
			// ACTION_DOWN is consumed so the view receives the matching ACTION_UP.
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				return true;
			else if (event.getAction() == MotionEvent.ACTION_UP) {	
				// The coordinate is truncated before scaling: a lift at x = 500 in a 1080 px view
				// gives 500 * 9 / 1080 = 4.
				int cellX = (int) event.getX() * board.getSize() / viewSize;
				int cellY = (int) event.getY() * board.getSize() / viewSize;
				touchListener.onCellSelected(cellX, cellY);
				return true;
			} else
				return false;
		}
	}

	public void setTouchListener(TouchListener touchListener) {
		this.touchListener = touchListener;
	}

	class PulseAnimator {
		final View view;
		final int duration;
		final int frameInterval;
		private final int alphaStep = 51;
		private final int maxCycles = 3;
		final Handler handler = new Handler();
		final Runnable frameTask = new PulseTask(this);

		int alpha;
		long startTime;
		private boolean rising;

		PulseAnimator(View view, int duration) {
			this.view = view;
			this.duration = duration;
			// 500 / 14 gives 35 ms between frames.
			frameInterval = this.duration / 14;
		}

		/**
		 * From start the alpha goes 51, 102, 153, 204, 255, then back down by 51 to 0 and up
		 * again, one step per frame.
		 */
		final void stepAlpha() {
			if (alpha < alphaStep && !rising) {
				rising = true;
			} else if (alpha > 240 && rising) {
				rising = false;
			}
			alpha = rising ? alpha + alphaStep : alpha - alphaStep;
		}

		void start() {
			alpha = 0;
			rising = true;
			startTime = SystemClock.uptimeMillis();
			// Dropping a pending frame first keeps a restart from running two frame chains at
			// once.
			handler.removeCallbacks(frameTask);
			handler.post(frameTask);
		}

		int getAlpha() {
			return alpha;
		}
	}
	private BoardView.TouchListener touchListener;
	public void startPulse() { pulse.start(); }
	private final PulseAnimator pulse = new PulseAnimator(this, 500);
}
