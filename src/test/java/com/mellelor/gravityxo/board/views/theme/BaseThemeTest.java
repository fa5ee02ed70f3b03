/*
 * Checks how BaseTheme.getTheme maps a type number to a theme class and reuses one instance per
 * requested type. It also checks that PaperTheme redraws its cached background bitmap when
 * configured with a new size. Robolectric supplies the application context that configure takes.
 */
package com.mellelor.gravityxo.board.views.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.mellelor.gravityxo.board.GravityBoard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseThemeTest {

    @Test
    public void typeChoosesTheThemeAndUnknownFallsBackToPaper() {
        // Types 1, 2 and 3 pick Paper, Carpet and Wood. Type 7, which has no theme of its own,
        // yields a PaperTheme that reports type 1.
        assertTrue(BaseTheme.getTheme(1) instanceof PaperTheme);
        assertTrue(BaseTheme.getTheme(2) instanceof CarpetTheme);
        assertTrue(BaseTheme.getTheme(3) instanceof WoodTheme);
        Theme fallback = BaseTheme.getTheme(7);
        assertTrue(fallback instanceof PaperTheme);
        assertEquals(1, fallback.getType());
    }

    @Test
    public void oneThemeIsSharedUntilAnotherTypeIsAskedFor() {
        Theme wood = BaseTheme.getTheme(3);
        // Asking again for the same type returns the very same object.
        assertSame(wood, BaseTheme.getTheme(3));
        Theme carpet = BaseTheme.getTheme(2);
        assertNotSame(wood, carpet);
        // configure called on the earlier wood theme returns the carpet theme, the one getTheme
        // handed out last, not the object it was called on.
        assertSame(carpet, wood.configure(RuntimeEnvironment.getApplication(), new GravityBoard(), 90, 10, 2, true));
    }

    @Test
    public void aNewSizeRedrawsTheBackgroundInItsOwnColours() {
        List<Integer> bitmapWidths = new ArrayList<>();
        List<Integer> lineColors = new ArrayList<>();
        // The canvas records only each drawn bitmap's width and each drawn line's paint colour.
        Canvas canvas = new Canvas() {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                bitmapWidths.add(bitmap.getWidth());
            }

            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                lineColors.add(paint.getColor());
            }
        };
        PaperTheme paper = new PaperTheme();
        paper.configure(RuntimeEnvironment.getApplication(), new GravityBoard(), 90, 10, 2, true);
        paper.draw(canvas, 255);
        paper.configure(RuntimeEnvironment.getApplication(), new GravityBoard(), 180, 20, 4, true);
        paper.draw(canvas, 255);
        // There is one bitmap per draw, 90 and then 180 wide, matching each configure's width. So
        // the second configure rebuilt the cached background instead of reusing the first.
        assertEquals(List.of(90, 180), bitmapWidths);

        lineColors.clear();
        // Drawing the background straight onto the recorder shows its first line in dark grey.
        paper.drawBackground(canvas);
        assertEquals(Color.DKGRAY, (int) lineColors.get(0));
    }
}
