/*
 * Draws the board as a wooden checkerboard. BaseTheme caches the wood drawable with
 * drawBackground's translucent squares and centre marker. draw then paints pieces, the gravity
 * centre, hint rings and winning rings over that, and draws the border last. Pieces are concentric
 * arc rings shaded from five-colour arrays ordered darkest first. The light flag toggles in the
 * same cell order in draw and drawBackground, so draw can give each hint ring the colour opposite
 * its square. linePaint is shared by hints, win rings and the border, so each use sets width and
 * colour first.
 */
package com.mellelor.gravityxo.board.views.theme;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.mellelor.gravityxo.R;

public class WoodTheme extends BaseTheme {

    /**
     * Both square colours are slightly translucent, so the wood drawable shows through.
     */
    private int darkSquare = Color.argb(240, 175, 112, 49);
    private int lightSquare = Color.argb(240, 210, 163, 110);

    /**
     * Five shades each. Index 2 is the disc fill and the player colour, indices 0 and 4 colour the
     * ring halves, and 1 and 3 the short arcs where the halves meet. drawPiece reads all five
     * entries.
     */
    private final int[] player1Colors = new int[]{
            Color.rgb(50, 45, 8),
            Color.rgb(75, 60, 20),
            Color.rgb(105, 75, 37),
            Color.rgb(120, 90, 35),
            Color.rgb(150, 110, 45)
    };
    private final int[] player2Colors = new int[]{
            Color.rgb(120, 105, 85),
            Color.rgb(165, 145, 120),
            Color.rgb(219, 196, 152),
            Color.rgb(230, 210, 182),
            Color.rgb(245, 230, 212)
    };
    private final int[] centerColors = new int[]{
            Color.BLACK,
            Color.rgb(30, 30, 30),
            Color.DKGRAY,
            Color.GRAY,
            Color.LTGRAY

    };

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint;
    private final Paint pieceStroke;
    private int textSize;

    public WoodTheme() {
        linePaint.setColor(Color.BLACK);
        linePaint.setStrokeWidth(3f);
        linePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        pieceStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        pieceStroke.setColor(Color.WHITE);
        pieceStroke.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onSizeChanged(boolean reset) {
        // Only the text size depends on size here; with cellSize 80 it is (int)(80 / 2.8) = 28.
        // Ring widths come from radius during drawing.
        textSize = (int) (cellSize / 2.8);
    }

    @Override
    public int getDrawableRes() {
        return R.drawable.wood;
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public int getPlayer1Color() {
        return player1Colors[2];
    }

    @Override
    public int getPlayer2Color() {
        return player2Colors[2];
    }

    @Override
    public void draw(Canvas canvas, int alphaOverride) {
        super.draw(canvas, alphaOverride);

        // Toggled before each cell in the same order as drawBackground, so cell (i, j) is light
        // when i * size + j is even; cell (0, 0) is light.
        boolean light = false;
        for (int i = 0; i < board.getSize(); i++) {
            for (int j = 0; j < board.getSize(); j++) {
                if (!light) {
                    light = true;
                } else {
                    light = false;
                }

                float cx = (float) (cellSize * (i + 0.5)) + 1;
                float cy = (float) (cellSize * (j + 0.5)) + 1;

                boolean overriding = (board.getSelection() != null && board.getSelection().getX() == i && board.getSelection().getY() == j);
                int alpha = overriding ? alphaOverride : 255;

                fillPaint.setAlpha(255);

                switch (board.getCell(i, j)) {
                    case Player1:
                        drawPiece(canvas, cx, cy, player1Colors, alpha);
                        break;
                    case Player2:
                        drawPiece(canvas, cx, cy, player2Colors, alpha);
                        break;
                    // The gravity-centre cell gets the full-opacity marker and a white G, the same
                    // as the one baked into the background at cell (4, 4).
                    case GravityCenter:
                        drawPiece(canvas, cx, cy, centerColors);
                        fillPaint.setColor(Color.WHITE);
                        fillPaint.setTextSize(textSize);
                        canvas.drawText("G", cx - textSize / 3, cy + textSize / 3, fillPaint);
                        break;
                    case Hint:
                        if (showHints) {
                            linePaint.setStrokeWidth(3f);
                            // Light cells are filled with darkSquare in drawBackground, so the
                            // ring takes the other colour; the alpha of 225 must be set after the
                            // colour, because setColor resets it.
                            linePaint.setColor(light ? lightSquare : darkSquare);
                            linePaint.setAlpha(225);
                            canvas.drawCircle(cx, cy, radius, linePaint);
                        }
                        break;
                    case WinPlayer1:
                        drawPiece(canvas, cx, cy, player1Colors, alphaOverride);
                        // Win rings widen linePaint to radius / 10 and turn it yellow; the border
                        // code below restores both.
                        linePaint.setStrokeWidth(radius / 10);
                        linePaint.setColor(Color.YELLOW);
                        linePaint.setAlpha(alphaOverride);
                        canvas.drawCircle(cx, cy, radius, linePaint);
                        break;
                    case WinPlayer2:
                        drawPiece(canvas, cx, cy, player2Colors, alphaOverride);
                        linePaint.setStrokeWidth(radius / 10);
                        linePaint.setColor(Color.YELLOW);
                        linePaint.setAlpha(alphaOverride);
                        canvas.drawCircle(cx, cy, radius, linePaint);
                        break;
                    default:
                        break;
                }
            }
        }

        // The border is drawn after the pieces so it stays on top, back at the normal width that
        // a win cell leaves wider.
        linePaint.setStrokeWidth(3f);
        linePaint.setColor(Color.BLACK);
        canvas.drawLine(2f, 0, boardSize, 0, linePaint);
        canvas.drawLine(0, 2f, 0, boardSize, linePaint);
        canvas.drawLine(0, boardSize - 2, boardSize, boardSize - 2, linePaint);
        canvas.drawLine(boardSize - 2, 0, boardSize - 2, boardSize, linePaint);
    }

    @Override
    protected void drawBackground(Canvas canvas) {
        // A local fill paint for the squares, leaving fillPaint for pieces and the G.
        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        boolean light = false;

        for (int i = 0; i < board.getSize(); i++) {
            for (int j = 0; j < board.getSize(); j++) {
                if (!light) {
                    light = true;
                } else {
                    light = false;
                }

                // Each square starts 1 px in, matching the grid offset, and the last row and
                // column stretch to boardSize. With size 9, cellSize 40 and boardSize 362, the
                // last column spans 321 to 362.
                float xorigin = (cellSize * i) + 1;
                float yorigin = (cellSize * j) + 1;
                float xend = (i < board.getSize() - 1) ? (cellSize * (i + 1)) + 1 : boardSize;
                float yend = (j < board.getSize() - 1) ? (cellSize * (j + 1)) + 1 : boardSize;

                // Cells flagged light get darkSquare, and draw's hint colour depends on this
                // inversion.
                p.setColor(light ? darkSquare : lightSquare);
                canvas.drawRect(xorigin, yorigin, xend, yend, p);
            }
        }

        // Centre marker at cell (4, 4), drawn at full opacity into the cached bitmap.
        float cx = (float) (cellSize * 4.5) + 1;
        float cy = cx;

        drawPiece(canvas, cx, cy, centerColors);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setTextSize(textSize);
        canvas.drawText("G", cx - textSize / 3, cy + textSize / 3, fillPaint);
    }

    private void drawPiece(Canvas canvas, float cx, float cy, int colors[]) {
        drawPiece(canvas, cx, cy, colors, 255);
    }

    /**
     * Fills a disc in colors[2], then strokes five concentric rings stepping inward by inset. Each
     * setColor is followed by setAlpha, since setColor also sets the alpha from the colour.
     */
    private void drawPiece(Canvas canvas, float cx, float cy, int colors[], int alpha) {
        fillPaint.setColor(colors[2]);
        fillPaint.setAlpha(alpha);
        canvas.drawCircle(cx, cy, radius, fillPaint);

        int inset;
        RectF rect = new RectF();

        pieceStroke.setStrokeWidth(2f);
        // Truncated to whole pixels: radius 36 gives inset 6 and rings of radius 36, 30, 24, 18
        // and 12. A radius under 6 gives 0, and all five rings then coincide.
        inset = (int) (radius / 6);

        for (int i = 0; i <= 4; i++) {
            rect.set(cx - radius + inset * i, cy - radius + inset * i, cx + radius - inset * i, cy + radius - inset * i);

            pieceStroke.setStrokeWidth(2f);
            pieceStroke.setColor(colors[4]);
            pieceStroke.setAlpha(alpha);
            // Even rings have their light half below (0 to 180 degrees, clockwise from three
            // o'clock) and their dark half above; odd rings swap the two halves.
            canvas.drawArc(rect, (i % 2 == 0) ? 0f : 180f, 180f, false, pieceStroke);

            pieceStroke.setColor(colors[0]);
            pieceStroke.setAlpha(alpha);
            canvas.drawArc(rect, (i % 2 == 0) ? 180f : 0f, 180f, false, pieceStroke);

            // 30-degree shades on each side of the two joins between the halves, swapped by ring
            // parity like the halves.
            pieceStroke.setColor(colors[3]);
            pieceStroke.setAlpha(alpha);
            canvas.drawArc(rect, (i % 2 == 0) ? 360f : 330f, 30f, false, pieceStroke);
            canvas.drawArc(rect, (i % 2 == 0) ? 150f : 180f, 30f, false, pieceStroke);

            pieceStroke.setColor(colors[1]);
            pieceStroke.setAlpha(alpha);
            canvas.drawArc(rect, (i % 2 == 0) ? 330f : 360f, 30f, false, pieceStroke);
            canvas.drawArc(rect, (i % 2 == 0) ? 180f : 150f, 30f, false, pieceStroke);

            // Thin 14-degree marks across each join, from 355 to 9 and from 175 to 189 degrees.
            pieceStroke.setStrokeWidth(1f);
            pieceStroke.setColor(colors[1]);
            pieceStroke.setAlpha(alpha);
            canvas.drawArc(rect, 355f, 14f, false, pieceStroke);
            canvas.drawArc(rect, 175f, 14f, false, pieceStroke);
        }
    }
}
