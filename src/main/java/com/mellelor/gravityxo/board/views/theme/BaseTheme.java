package com.mellelor.gravityxo.board.views.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.mellelor.gravityxo.board.Board;

public abstract class BaseTheme implements Theme {

    /**
     * One theme instance is shared. Asking for a different type replaces it, and the old
     * instance's cached bitmap and sizes go with it.
     */
    private static Theme cachedTheme;

    private Context context;

    Board board;
    int boardSize;
    float cellSize;
    float radius;
    boolean showHints;

    private Bitmap cachedBitmap;

    private Paint paint = new Paint(Paint.DITHER_FLAG);

    public static Theme getTheme(int type) {
        if (cachedTheme == null || cachedTheme.getType() != type) {
            cachedTheme = createTheme(type);
        }
        return cachedTheme;
    }

    private static Theme createTheme(int type) {
        BaseTheme theme;

        switch (type) {
            case 1:
                theme = new PaperTheme();
                break;

            case 2:
                theme = new CarpetTheme();
                break;

            case 3:
                theme = new WoodTheme();
                break;

            // Unknown types fall back to paper. Its getType() is 1, so a later call with the same
            // unknown type fails the check above and builds a fresh instance each time.
            default:
                theme = new PaperTheme();
                break;
        }

        return theme;
    }

    BaseTheme() {
        paint.setAntiAlias(true);
    }

    @Override
    public Theme configure(Context context, Board board, int boardSize, float cellSize, float radius, boolean showHints) {
        // The shared theme outlives the activity, so it keeps the application's context.
        this.context = context.getApplicationContext();

        // A zero or negative size is stored but skips onSizeChanged, so derived sizes keep their
        // old values.
        boolean sizeChanged = (boardSize != this.boardSize && boardSize > 0);

        this.board = board;
        this.boardSize = boardSize;
        this.cellSize = cellSize;
        this.radius = radius;
        this.showHints = showHints;

        if (sizeChanged) {
            // The background is drawn again at the new size.
            cachedBitmap = null;
            onSizeChanged(true);
        }

        // Returns the shared static instance, which may differ from this object.
        return cachedTheme;
    }

    protected abstract void onSizeChanged(boolean reset);

    @Override
    public void draw(Canvas canvas, int alphaOverride) {
        // The static background is rendered once into a bitmap and reused until the size changes
        if (cachedBitmap == null) {
            // Sized from boardSize at the first draw after a size change. configure must have set a
            // positive size first, because createBitmap rejects a zero width.
            cachedBitmap = Bitmap.createBitmap(boardSize, boardSize, Bitmap.Config.ARGB_8888);
            Canvas canvas2 = new Canvas(cachedBitmap);

            // The drawable is painted first so drawBackground draws over it.
            Drawable d = context.getResources().getDrawable(getDrawableRes());
            if (d != null) {
                d.setBounds(0, 0, boardSize, boardSize);
                d.draw(canvas2);
            }

            drawBackground(canvas2);
        }

        canvas.drawBitmap(cachedBitmap, 0, 0, paint);
    }

    protected abstract void drawBackground(Canvas canvas);
}
