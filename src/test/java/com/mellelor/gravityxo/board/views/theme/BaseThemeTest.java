package com.mellelor.gravityxo.board.views.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mellelor.gravityxo.board.GravityBoard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseThemeTest {

    @Test
    public void typeChoosesTheThemeAndUnknownFallsBackToPaper() {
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
        assertSame(wood, BaseTheme.getTheme(3));
        Theme carpet = BaseTheme.getTheme(2);
        assertNotSame(wood, carpet);
        assertSame(carpet, wood.configure(RuntimeEnvironment.getApplication(), new GravityBoard(), 90, 10, 2, true));
    }
}
