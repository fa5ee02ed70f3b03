package com.mellelor.gravityxo.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.TextView;

import com.mellelor.gravityxo.R;
import com.mellelor.gravityxo.board.views.BoardView;
import com.mellelor.gravityxo.board.views.theme.Theme;
import com.mellelor.gravityxo.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsAndHelpTest {

    private static String text(GameScreen game, int id) {
        return ((TextView) game.view(id)).getText().toString();
    }

    @Test
    public void settingsScreenShowsEachPreferenceAndTheChosenEntries() {
        GameScreen game = new GameScreen("settings_game_opponent", "android2");
        game.menu(R.id.action_settings);
        Intent intent = shadowOf(game.activity).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();

        assertTrue((settings.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(android.R.id.content);
        for (String key : new String[]{"settings_game_opponent", "settings_board_theme", "settings_show_hint",
                "settings_show_log", "settings_sound", "settings_show_help", "settings_show_new_game_help"}) {
            assertNotNull(key, fragment.findPreference(key));
        }
        ListPreference opponent = (ListPreference) fragment.findPreference("settings_game_opponent");
        assertEquals(settings.getString(R.string.android_experimental), opponent.getSummary());
        assertEquals("Chess", fragment.findPreference("settings_board_theme").getSummary());

        fragment.getPreferenceScreen().onItemClick(null, null, 0, 0);
        game.idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        game.idle();
        assertEquals("human", opponent.getValue());
        assertEquals(settings.getString(R.string.player2), opponent.getSummary());

        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void changedSettingsApplyBackInTheGame() {
        GameScreen game = new GameScreen("settings_game_opponent", "android1", "settings_board_theme", "chess");
        game.tap(4, 3);
        game.controller.pause().stop();
        PreferenceManager.getDefaultSharedPreferences(game.activity).edit()
                .putString("settings_board_theme", "casino").putBoolean("settings_show_hint", false)
                .putBoolean("settings_show_log", false).putString("settings_game_opponent", "human").commit();
        game.controller.start().resume();
        game.idle();

        BoardView board = (BoardView) game.view(R.id.game_board);
        assertEquals(2, board.getThemeDrawer().getType());
        assertEquals(false, GameScreen.field(board, "hintsEnabled"));
        assertEquals(View.INVISIBLE, game.view(R.id.game_log).getVisibility());
        assertEquals(game.activity.getString(R.string.android_medium), text(game, R.id.game_p2_title));

        game.menu(R.id.action_new);
        assertEquals(game.activity.getString(R.string.player1), text(game, R.id.game_p1_title));
        assertEquals(game.activity.getString(R.string.player2), text(game, R.id.game_p2_title));
    }

    /** How many pixels inside cell p differ from those inside cell q. */
    private static int cellDifference(Bitmap image, int cell, int[] p, int[] q) {
        int count = 0;
        for (int i = 3; i < cell - 3; i++) {
            for (int j = 3; j < cell - 3; j++) {
                if (image.getPixel(p[0] * cell + i, p[1] * cell + j) != image.getPixel(q[0] * cell + i, q[1] * cell + j)) {
                    count++;
                }
            }
        }
        return count;
    }

    private static int iconCentre(GameScreen game, int id) {
        Bitmap icon = game.icon(id);
        return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
    }

    @Test
    public void eachThemeDrawsCentrePiecesHintsAndGlow() {
        int[] empty = {8, 8};
        int[] centre = {4, 4};
        int[] piece1 = {5, 4};
        int[] piece2 = {3, 4};
        int[] hint = {6, 4};
        int[] winning = {4, 1};
        for (String theme : new String[]{"minimal", "casino", "chess"}) {
            for (boolean hints : new boolean[]{true, false}) {
                GameScreen game = new GameScreen("settings_game_opponent", "human",
                        "settings_board_theme", theme, "settings_show_hint", hints);
                int[][] moves = {piece1, piece2, {4, 3}, {2, 4}, {4, 2}, {3, 5}, winning, {3, 3}, {4, 0}};
                for (int[] move : moves) {
                    game.tap(move[0], move[1]);
                }
                game.advance(600);
                View view = game.view(R.id.game_board);
                Bitmap image = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(image));
                int cell = view.getWidth() / 9;

                String what = theme + ", hints " + hints;
                assertTrue(what, cellDifference(image, cell, centre, empty) > 0);
                assertTrue(what, cellDifference(image, cell, piece1, empty) > 0);
                assertTrue(what, cellDifference(image, cell, piece2, piece1) > 0);
                assertEquals(what, hints, cellDifference(image, cell, hint, empty) > 0);
                assertTrue(what, cellDifference(image, cell, winning, piece1) > 0);

                Theme drawer = ((BoardView) view).getThemeDrawer();
                assertEquals(drawer.getPlayer1Color(), iconCentre(game, R.id.game_p1_ball));
                assertEquals(drawer.getPlayer2Color(), iconCentre(game, R.id.game_p2_ball));
                game.controller.pause().stop().destroy();
            }
        }
    }

    @Test
    public void helpTutorialRunsOverACpuGameUntilItsLastStep() throws InterruptedException {
        GameScreen game = new GameScreen("settings_show_help", true);
        // The launch itself moves the clock by a few frames.
        game.advance(700);
        assertEquals(0, game.overlays().size());
        game.advance(100);
        assertEquals(1, game.overlays().size());
        assertTrue(game.activity.settings.isAndroidMode());
        assertFalse(game.activity.settings.getPlayer1().isHuman());
        assertTrue(game.activity.toolbar.getChildAt(1) instanceof ActionMenuView);

        long end = System.nanoTime() + 120_000_000_000L;
        while (game.state() != GameState.Finished && System.nanoTime() < end) {
            Thread.sleep(20);
            game.idle();
        }
        assertEquals(GameState.Finished, game.state());
        assertEquals(View.GONE, game.view(R.id.game_google_add).getVisibility());
        game.advance(1000);
        assertTrue(game.moves().size() <= 1);

        for (int step = 0; step < 3; step++) {
            game.overlays().get(0).performClick();
            game.idle();
        }
        assertEquals(0, game.overlays().size());
        assertFalse(game.activity.helpShowing);
        assertFalse(game.activity.settings.isAndroidMode());
        assertTrue(game.activity.settings.getPlayer1().isHuman());
        assertEquals(0, game.moves().size());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(game.activity).getBoolean("settings_show_help", true));

        GameActivity next = Robolectric.buildActivity(GameActivity.class).setup().get();
        game.advance(1000);
        assertFalse(next.helpShowing);
        assertFalse(next.settings.isAndroidMode());
    }

    @Test
    public void newGameReminderPointsAtTheNewGameButton() {
        GameScreen game = new GameScreen("settings_game_opponent", "human");
        game.playColumnWin();
        game.advance(4999);
        assertEquals(0, game.overlays().size());
        game.advance(1);
        assertEquals(1, game.overlays().size());
        View newGame = ((ViewGroup) game.activity.toolbar.getChildAt(1)).getChildAt(0);
        assertEquals(game.activity.getString(R.string.action_new), ((TextView) newGame).getText().toString());

        game.overlays().get(0).performClick();
        assertFalse(game.activity.settings.isShowNewGameHelp());
        game.menu(R.id.action_new);
        game.playColumnWin();
        game.advance(14999);
        assertEquals(0, game.overlays().size());
        game.advance(1);
        assertEquals(1, game.overlays().size());
        game.overlays().get(0).performClick();

        game.menu(R.id.action_new);
        game.playColumnWin();
        game.menu(R.id.action_new);
        game.advance(20000);
        assertEquals(0, game.overlays().size());
    }
}
