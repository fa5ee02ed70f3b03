/*
 * Draws the board in a green felt style. BaseTheme renders the carpet drawable, with
 * drawBackground's green wash, grid and centre marker, once into a cached bitmap; draw then paints
 * pieces, hint rings and glowing winning pieces over it on each call. Piece geometry comes from
 * the inset, stroke and text sizes that onSizeChanged derives from cellSize and radius. Both paths
 * share the fill and stroke paints and recolour them before each use.
 */
package com.mellelor.gravityxo.board.views.theme;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.mellelor.gravityxo.R;

public class CarpetTheme extends BaseTheme {

    /**
     * Index 0 is the piece's fill and index 1 the colour of its rim marks and inner ring;
     * drawPiece reads only these two entries.
     */
    private final int[] player1Colors = new int[]{
            Color.BLACK,
            Color.LTGRAY
    };

    private final int[] player2Colors = new int[]{
            Color.rgb(110, 0, 0),
            Color.LTGRAY
    };

    /**
     * Colours for the centre marker that drawBackground bakes into the cached bitmap.
     */
    private final int[] centerColors = new int[]{
            Color.rgb(95, 95, 95),
            Color.rgb(65, 65, 65),
    };

    private float inset;
    private float strokeWidth;
    private float innerInset;
    private int textSize;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint glowPaint;
    private final Paint fillPaint;
    private final Paint piecePaint;

    public CarpetTheme() {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.argb(100, 0, 30, 15));
        linePaint.setStrokeWidth(3f);

        glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        glowPaint.setStyle(Paint.Style.STROKE);
        glowPaint.setColor(Color.YELLOW);
        glowPaint.setAlpha(110);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        piecePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        piecePaint.setStyle(Paint.Style.STROKE);
        piecePaint.setColor(Color.WHITE);
    }

    @Override
    protected void onSizeChanged(boolean reset) {
        // Runs from configure after cellSize and radius are stored. With radius 40: inset 5,
        // strokeWidth 8 and innerInset about 13.3, so the 8-px rim stroke centred 5 px inside the
        // edge covers 1 to 9 px in from it. With cellSize 80, textSize is (int)(80 / 2.2) = 36.
        textSize = (int) (cellSize / 2.2);
        inset = radius / 8;
        strokeWidth = inset * 2 - 2;
        innerInset = (float) (radius / 3.0);

        // The glow width is set only here, so a winning ring keeps radius / 10 until the next size
        // change.
        if (reset) {
            glowPaint.setStrokeWidth(radius / 10);
        }
    }

    @Override
    public int getDrawableRes() {
        return R.drawable.carpet;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public int getPlayer1Color() {
        // Reports the fill colour, index 0, as this player's colour.
        return player1Colors[0];
    }

    @Override
    public int getPlayer2Color() {
        return player2Colors[0];
    }

    @Override
    public void draw(Canvas canvas, int alphaOverride) {
        // super.draw first blits the cached background, so everything below lands on top of it.
        super.draw(canvas, alphaOverride);

        for (int i = 0; i < board.getSize(); i++) {
            for (int j = 0; j < board.getSize(); j++) {
                fillPaint.setAlpha(255);

                // Only the selected cell fades with alphaOverride; other ordinary pieces stay
                // fully opaque.
                boolean overriding = (board.getSelection() != null && board.getSelection().getX() == i && board.getSelection().getY() == j);
                int alpha = overriding ? alphaOverride : 255;

                // The +1 matches the 1-px offset of the grid lines in drawBackground; with
                // cellSize 80, cell (2, 0) is centred at (201, 41).
                float cx = (float) (cellSize * (i + 0.5)) + 1;
                float cy = (float) (cellSize * (j + 0.5)) + 1;

                switch (board.getCell(i, j)) {
                    case Player1:
                        drawPiece(canvas, cx, cy, player1Colors, alpha);
                        break;
                    case Player2:
                        drawPiece(canvas, cx, cy, player2Colors, alpha);
                        break;
                    case Hint:
                        if (showHints) {
                            // A hint is a plain piece-sized outline in the translucent grid-line
                            // paint.
                            canvas.drawCircle(cx, cy, radius, linePaint);
                        }
                        break;
                    // Winning pieces always use alphaOverride, selected or not, and get a yellow
                    // ring on top.
                    case WinPlayer1:
                        drawPiece(canvas, cx, cy, player1Colors, alphaOverride);
                        glowPaint.setAlpha(alphaOverride);
                        canvas.drawCircle(cx, cy, radius, glowPaint);
                        break;
                    case WinPlayer2:
                        drawPiece(canvas, cx, cy, player2Colors, alphaOverride);
                        glowPaint.setAlpha(alphaOverride);
                        canvas.drawCircle(cx, cy, radius, glowPaint);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void drawBackground(Canvas canvas) {
        // A mostly opaque green wash over the carpet drawable that BaseTheme.draw has already
        // painted.
        canvas.drawARGB(240, 10, 110, 70);

        // Inner lines only; for size 9 and cellSize 80 they sit at 81, 161, up to 641.
        for (int i = 1; i < board.getSize(); i++) {
            float origin = i * cellSize + 1;

            canvas.drawLine(origin, 0, origin, boardSize, linePaint);
            canvas.drawLine(0, origin, boardSize, origin, linePaint);
        }

        canvas.drawLine(2f, 0, boardSize, 0, linePaint);
        canvas.drawLine(0, 2f, 0, boardSize, linePaint);
        // The bottom and right edges sit 2 px inside boardSize, since a line at boardSize would
        // mostly fall outside the bitmap.
        canvas.drawLine(0, boardSize - 2, boardSize, boardSize - 2, linePaint);
        canvas.drawLine(boardSize - 2, 0, boardSize - 2, boardSize, linePaint);

        // Centre of cell (4, 4) by the same formula draw uses; with cellSize 80 that is 361.
        float cx = (float) (cellSize * 4.5) + 1;
        float cy = cx;

        drawPiece(canvas, cx, cy, centerColors);

        fillPaint.setColor(Color.WHITE);
        fillPaint.setTextSize(textSize);
        // textSize is an int, so textSize / 3 truncates: 36 gives 12, shifting the G left and down
        // onto the marker.
        canvas.drawText("G", cx - textSize / 3, cy + textSize / 3, fillPaint);
    }

    private void drawPiece(Canvas canvas, float cx, float cy, int colors[]) {
        // Full-opacity form, used for the marker baked into the background.
        drawPiece(canvas, cx, cy, colors, 255);
    }

    /**
     * Builds a piece from a filled disc and stroked arcs, all at the given alpha. Each setColor is
     * followed by setAlpha because setColor also replaces the paint's alpha with the colour's own.
     */
    private void drawPiece(Canvas canvas, float cx, float cy, int colors[], int alpha) {
        fillPaint.setColor(colors[0]);
        fillPaint.setAlpha(alpha);
        canvas.drawCircle(cx, cy, radius, fillPaint);

        piecePaint.setStrokeWidth(strokeWidth);
        piecePaint.setColor(colors[1]);
        piecePaint.setAlpha(alpha);

        RectF rect = new RectF();
        rect.set(cx - radius + inset, cy - radius + inset, cx + radius - inset, cy + radius - inset);

        // Six 25-degree rim marks every 60 degrees, starting at 77, 137, 197, 257, 317 and 377
        // (that is, 17) degrees, measured clockwise from three o'clock.
        for (int i = 1; i <= 6; i++) {
            canvas.drawArc(rect, i * 60 + 17, 25f, false, piecePaint);
        }

        piecePaint.setStrokeWidth(2f);
        piecePaint.setColor(colors[1]);
        piecePaint.setAlpha(alpha);
        // Inner ring at radius minus innerInset, nudged 1 px right.
        canvas.drawCircle(cx + 1f, cy, radius - innerInset, piecePaint);

        piecePaint.setColor(Color.DKGRAY);
        piecePaint.setAlpha(alpha);
        rect.set(cx - radius + innerInset + 1f, cy - radius + innerInset, cx + radius - innerInset, cy + radius - innerInset);

        // Twelve 15-degree dark ticks, one every 30 degrees, on the inner ring's rectangle.
        for (int i = 1; i <= 12; i++) {
            canvas.drawArc(rect, i * 30f, 15f, false, piecePaint);
        }

        // Outer rim at full radius, still with the 2-px stroke: 180 to 360 degrees is the upper
        // half, drawn black, and 0 to 180 the lower half, drawn light grey.
        rect.set(cx - radius, cy - radius, cx + radius, cy + radius);

        piecePaint.setColor(Color.BLACK);
        piecePaint.setAlpha(alpha);
        canvas.drawArc(rect, 180f, 180f, false, piecePaint);
        piecePaint.setColor(Color.rgb(220, 220, 220));
        piecePaint.setAlpha(alpha);
        canvas.drawArc(rect, 0f, 180f, false, piecePaint);

        // Short shaded arcs on each side of the two joins between the halves, at three and nine
        // o'clock.
        piecePaint.setColor(Color.DKGRAY);
        piecePaint.setAlpha(alpha);
        canvas.drawArc(rect, 330f, 30f, false, piecePaint);
        canvas.drawArc(rect, 180f, 30f, false, piecePaint);

        piecePaint.setColor(Color.LTGRAY);
        piecePaint.setAlpha(alpha);
        canvas.drawArc(rect, 360f, 30f, false, piecePaint);
        canvas.drawArc(rect, 150f, 30f, false, piecePaint);

        piecePaint.setColor(Color.GRAY);
        piecePaint.setAlpha(alpha);
        canvas.drawArc(rect, 355f, 14f, false, piecePaint);
        canvas.drawArc(rect, 175f, 14f, false, piecePaint);
    }
}
