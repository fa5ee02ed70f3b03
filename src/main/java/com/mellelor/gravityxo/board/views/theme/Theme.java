/*
 * Contract a board theme implements: getType identifies it, configure supplies the board and
 * sizes, and draw renders it.
 */
package com.mellelor.gravityxo.board.views.theme;

import android.content.Context;
import android.graphics.Canvas;

import com.mellelor.gravityxo.board.Board;

public interface Theme {
    int getDrawableRes();

    int getType();

    int getPlayer1Color();
    int getPlayer2Color();

    Theme configure(Context context, Board board, int boardSize, float cellSize, float radius, boolean showHints);
    void draw(Canvas canvas, int alphaOverride);

}
