/*
 * Draws the board as pen marks on paper, with player 1 as an X of two diagonal strokes and player
 * 2 as an O. The grid and a dark centre square are baked into BaseTheme's cached bitmap over the
 * paper drawable. onSizeChanged derives insets, text size and stroke widths from cellSize. draw
 * reads those on each call and picks the hint shape from the state of the selected cell.
 */
package com.mellelor.gravityxo.board.views.theme;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.mellelor.gravityxo.R;
import com.mellelor.gravityxo.board.CellState;

public class PaperTheme extends BaseTheme {

    /**
     * The X and O colours, also returned as the players' colours.
     */
    private final int player1Color = Color.rgb(50, 50, 200);
    private final int player2Color = Color.rgb(200, 50, 50);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint piecePaint;
    private final Paint glowPaint;

    private float cellInset;
    private float pieceInset;
    private int textSize;

    public PaperTheme() {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3f);
        linePaint.setColor(Color.DKGRAY);

        piecePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        piecePaint.setStyle(Paint.Style.STROKE);

        glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        glowPaint.setStyle(Paint.Style.STROKE);
        glowPaint.setColor(Color.YELLOW);
    }

    @Override
    protected void onSizeChanged(boolean reset) {
        // With cellSize 80: cellInset about 11.4, pieceInset 8, textSize 36, piece stroke 10 and
        // glow stroke 18, so a glow under a piece shows 4 px beyond each side of its stroke.
        cellInset = cellSize / 7f;
        pieceInset = cellSize / 10f;

        textSize = (int) (cellSize / 2.2);

        if (reset) {
            piecePaint.setStrokeWidth(cellSize / 8);
            glowPaint.setStrokeWidth(cellSize / 8 + pieceInset);
        }
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int getDrawableRes() {
        return R.drawable.paper;
    }

    @Override
    public int getPlayer1Color() {
        return player1Color;
    }

    @Override
    public int getPlayer2Color() {
        return player2Color;
    }

    @Override
    public void draw(Canvas canvas, int alphaOverride) {
        super.draw(canvas, alphaOverride);

        // Hint shape follows the selected cell. If it holds Player1, hints are drawn as O.
        // Otherwise they are drawn as X, which covers no selection (treated as Player2) and a win
        // state.
        CellState lastCell = board.getSelection() == null ? CellState.Player2 : board.getCell(board.getSelection());

        for (int i = 0; i < board.getSize(); i++) {
            for (int j = 0; j < board.getSize(); j++) {
                linePaint.setAlpha(255);

                // Only the selected cell takes alphaOverride; other ordinary marks are opaque.
                boolean overriding = (board.getSelection() != null && board.getSelection().getX() == i && board.getSelection().getY() == j);
                int alpha = overriding ? alphaOverride : 255;

                float cx = (float) (cellSize * (i + 0.5)) + 1;
                float cy = (float) (cellSize * (j + 0.5)) + 1;
                // The X spans the cell minus cellInset on each side; with cellSize 80, cell (0, 0)
                // runs from about 11.4 to 68.6 on both axes.
                float left = (cellSize * i + cellInset);
                float right = (cellSize * (i + 1) - cellInset);
                float top = (cellSize * j + cellInset);
                float bottom = (cellSize * (j + 1) - cellInset);

                switch (board.getCell(i, j)) {
                    case Player1:
                        piecePaint.setColor(player1Color);
                        piecePaint.setAlpha(alpha);
                        canvas.drawLine(left, top, right, bottom, piecePaint);
                        canvas.drawLine(left, bottom, right, top, piecePaint);
                        break;
                    case Player2:
                        piecePaint.setColor(player2Color);
                        piecePaint.setAlpha(alpha);
                        canvas.drawCircle(cx, cy, radius - pieceInset, piecePaint);
                        break;
                    case Hint:
                        if (showHints) {
                            // Hints use full-opacity light grey, because setColor resets the
                            // alpha, and keep the current piece stroke width.
                            piecePaint.setColor(Color.rgb(190, 190, 190));
                            if (lastCell == CellState.Player1) {
                                canvas.drawCircle(cx, cy, radius - pieceInset, piecePaint);
                            } else {
                                canvas.drawLine(left, top, right, bottom, piecePaint);
                                canvas.drawLine(left, bottom, right, top, piecePaint);
                            }
                        }
                        break;
                    case WinPlayer1:
                        // Glow strokes run pieceInset / 2 past each end and go down before the X,
                        // so the X covers their middle and leaves a yellow edge.
                        glowPaint.setAlpha(alphaOverride);
                        canvas.drawLine(left - pieceInset / 2, top - pieceInset / 2, right + pieceInset / 2, bottom + pieceInset / 2, glowPaint);
                        canvas.drawLine(left - pieceInset / 2, bottom + pieceInset / 2, right + pieceInset / 2, top - pieceInset / 2, glowPaint);

                        piecePaint.setColor(player1Color);
                        piecePaint.setAlpha(alphaOverride);
                        canvas.drawLine(left, top, right, bottom, piecePaint);
                        canvas.drawLine(left, bottom, right, top, piecePaint);
                        break;
                    case WinPlayer2:
                        // Same circle as the O but with the wider glow stroke, drawn first so the
                        // O lies on top.
                        glowPaint.setAlpha(alphaOverride);
                        canvas.drawCircle(cx, cy, radius - pieceInset, glowPaint);
                        piecePaint.setColor(player2Color);
                        piecePaint.setAlpha(alphaOverride);
                        canvas.drawCircle(cx, cy, radius - pieceInset, piecePaint);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void drawBackground(Canvas canvas) {
        // The G below leaves the line paint light grey.
        linePaint.setColor(Color.DKGRAY);
        // Inner grid lines only, offset by the same 1 px as piece centres in draw.
        for (int i = 1; i < board.getSize(); i++) {
            float origin = i * cellSize + 1;

            canvas.drawLine(origin, 0, origin, boardSize, linePaint);
            canvas.drawLine(0, origin, boardSize, origin, linePaint);
        }

        canvas.drawLine(2f, 0, boardSize, 0, linePaint);
        canvas.drawLine(0, 2f, 0, boardSize, linePaint);
        // The bottom and right edges sit 2 px inside boardSize so their stroke does not mostly
        // fall outside the bitmap.
        canvas.drawLine(0, boardSize - 2, boardSize, boardSize - 2, linePaint);
        canvas.drawLine(boardSize - 2, 0, boardSize - 2, boardSize, linePaint);

        // A separate fill paint for the centre square, since linePaint only strokes.
        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.DKGRAY);

        float cx = (float) (cellSize * 4.5) + 1;
        float cy = cx;

        // Dark square over centre cell (4, 4), 3 px smaller than the cell on each side.
        canvas.drawRect(cx - cellSize / 2f + 3, cy - cellSize / 2f + 3, cx + cellSize / 2f - 3, cy + cellSize / 2f - 3, p);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setTextSize(textSize);
        // linePaint is a 3-px stroke paint, so the G is drawn as an outline. The int textSize
        // makes textSize / 3 truncate, so 36 gives 12.
        canvas.drawText("G", cx - textSize / 3, cy + textSize / 3, linePaint);
    }
}
