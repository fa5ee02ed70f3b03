/*
 * Covers the settings screen and its effect on a running game, the drawing of each board theme,
 * and the two help overlays: the first-launch tutorial and the reminder after a finish. Settings
 * are opened from the game's menu and driven through the preference fragment and its list dialog.
 * Theme drawing is checked with a recording canvas that files each draw call under a board cell.
 * Help timing is checked by moving Robolectric's paused clock to one millisecond either side of
 * each expected moment.
 */
package com.mellelor.gravityxo.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndHelpTest {

    @Test
    public void settingsScreenShowsEachPreferenceAndTheChosenEntries() {
        GameScreen game = new GameScreen("settings_game_opponent", "android2");
        game.menu(R.id.action_settings);
        // The menu action starts SettingsActivity, and its intent is reused to build the screen
        // under test.
        Intent intent = shadowOf(game.activity).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();

        // The action bar shows the up affordance.
        assertTrue((settings.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(android.R.id.content);
        for (String key : new String[]{"settings_game_opponent", "settings_board_theme", "settings_show_hint",
                "settings_show_log", "settings_sound", "settings_show_help", "settings_show_new_game_help"}) {
            assertNotNull(key, fragment.findPreference(key));
        }
        ListPreference opponent = (ListPreference) fragment.findPreference("settings_game_opponent");
        // Summaries show the chosen entry's text: the experimental label for android2, and "Chess"
        // for the theme, which this screen left unset.
        assertEquals(settings.getString(R.string.android_experimental), opponent.getSummary());
        assertEquals("Chess", fragment.findPreference("settings_board_theme").getSummary());

        // Clicking the first preference opens its list dialog. Choosing entry 3 stores "human",
        // and the summary follows with the player two label.
        fragment.getPreferenceScreen().onItemClick(null, null, 0, 0);
        game.idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        game.idle();
        assertEquals("human", opponent.getValue());
        assertEquals(settings.getString(R.string.player2), opponent.getSummary());

        // Both the up button and back finish the settings activity.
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
        // The preferences change while the game is stopped, as they would from the settings
        // screen, and are picked up again on start and resume.
        game.controller.pause().stop();
        PreferenceManager.getDefaultSharedPreferences(game.activity).edit()
                .putString("settings_board_theme", "casino").putBoolean("settings_show_hint", false)
                .putBoolean("settings_show_log", false).putString("settings_game_opponent", "human").commit();
        game.controller.start().resume();
        game.idle();

        BoardView board = (BoardView) game.view(R.id.game_board);
        // The casino theme has type 2.
        assertEquals(2, board.getThemeDrawer().getType());
        assertEquals(false, GameScreen.field(board, "hintsEnabled"));
        assertEquals(View.INVISIBLE, game.view(R.id.game_log).getVisibility());
        // Switching the opponent to a person leaves the game under way alone. Player 2 keeps the
        // medium CPU title until a new game begins.
        assertEquals(game.activity.getString(R.string.android_medium), game.text(R.id.game_p2_title));

        game.menu(R.id.action_new);
        assertEquals(game.activity.getString(R.string.player1), game.text(R.id.game_p1_title));
        assertEquals(game.activity.getString(R.string.player2), game.text(R.id.game_p2_title));
    }

    /**
     * Records the draw calls that the themes make: each under the cell that holds its middle, with
     * its place in that cell and its paint colour, or under the whole board when it spans more.
     */
    private static class RecordingCanvas extends Canvas {
        final Map<List<Integer>, List<String>> calls = new HashMap<>();
        final int cell;

        RecordingCanvas(int cell) {
            this.cell = cell;
        }

        private void record(String shape, float x1, float y1, float x2, float y2, int color) {
            // A call whose box spans more than two cells either way is filed under the empty key
            // as board-wide, with absolute coordinates.
            boolean board = Math.abs(x2 - x1) > 2 * cell || Math.abs(y2 - y1) > 2 * cell;
            // Otherwise the key is the cell holding the box's middle, and coordinates become
            // relative to that cell's corner. With cell = 100, a circle at (550, 450) of radius 40
            // goes under [5, 4] as "circle 10 10 90 90" plus its colour.
            int i = board ? 0 : (int) ((x1 + x2) / 2 / cell);
            int j = board ? 0 : (int) ((y1 + y2) / 2 / cell);
            List<Integer> key = board ? List.of() : List.of(i, j);
            // The colour is written as eight hex digits, alpha first, so calls compare as plain
            // strings.
            calls.computeIfAbsent(key, k -> new ArrayList<>()).add(String.format("%s %.0f %.0f %.0f %.0f %08x",
                    shape, x1 - i * cell, y1 - j * cell, x2 - i * cell, y2 - j * cell, color));
        }

        List<String> at(int[] p) {
            return calls.getOrDefault(List.of(p[0], p[1]), List.of());
        }

        boolean hasColor(int[] p, int color) {
            return at(p).stream().anyMatch(call -> call.endsWith(String.format(" %08x", color)));
        }

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            record("circle", cx - radius, cy - radius, cx + radius, cy + radius, paint.getColor());
        }

        @Override
        public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
            record("arc " + startAngle + " " + sweepAngle, oval.left, oval.top, oval.right, oval.bottom, paint.getColor());
        }

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            record("line", startX, startY, stopX, stopY, paint.getColor());
        }

        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            record("rect", left, top, right, bottom, paint.getColor());
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // Text has no extent here, so it is filed by its anchor point.
            record("text " + text, x, y, x, y, paint.getColor());
        }

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            // Bitmaps are recorded with colour 0, which the board-wide bitmap check below relies
            // on.
            record("bitmap", left, top, left + bitmap.getWidth(), top + bitmap.getHeight(), 0);
        }

        @Override
        public void drawARGB(int a, int r, int g, int b) {
            // drawARGB covers the whole 9-cell board, so it is filed as board-wide.
            record("fill", 0, 0, 9 * cell, 9 * cell, Color.argb(a, r, g, b));
        }
    }

    @Test
    public void eachThemeDrawsCentrePiecesHintsAndGlow() throws ReflectiveOperationException {
        // The cells are (6,6) empty, (5,4) and (3,4) the first stones of players 1 and 2, and
        // (6,4) a hint beside (5,4). (4,1) is a player 1 stone that becomes part of the winning
        // column.
        int[] empty = {6, 6};
        int[] centre = {4, 4};
        int[] piece1 = {5, 4};
        int[] piece2 = {3, 4};
        int[] hint = {6, 4};
        int[] winning = {4, 1};
        for (String theme : new String[]{"minimal", "casino", "chess"}) {
            for (boolean hints : new boolean[]{true, false}) {
                GameScreen game = new GameScreen("settings_game_opponent", "human",
                        "settings_board_theme", theme, "settings_show_hint", hints);
                // Moves alternate from player 1, whose (4,3), (4,2), (4,1) and (4,0) make the
                // column, so the last tap ends the game.
                int[][] moves = {piece1, piece2, {4, 3}, {2, 4}, {4, 2}, {3, 5}, winning, {3, 3}, {4, 0}};
                for (int[] move : moves) {
                    game.tap(move[0], move[1]);
                }
                // The clock moves 600 ms past the last tap before recording.
                game.advance(600);
                View view = game.view(R.id.game_board);
                Theme drawer = ((BoardView) view).getThemeDrawer();
                // One cell is the view's width split nine ways.
                RecordingCanvas canvas = new RecordingCanvas(view.getWidth() / 9);
                // BaseTheme draws the background, which holds the centre of two themes, once into a
                // cached bitmap on a canvas of its own; the recorder takes it from the theme as well.
                Method background = drawer.getClass().getDeclaredMethod("drawBackground", Canvas.class);
                background.setAccessible(true);
                background.invoke(drawer, canvas);
                view.draw(canvas);

                String what = theme + ", hints " + hints;
                // The cached background appears as one board-wide bitmap the size of the view,
                // drawn at the origin.
                assertTrue(what, canvas.calls.get(List.of()).contains(
                        String.format("bitmap 0 0 %d %d 00000000", view.getWidth(), view.getHeight())));
                // Each cell's list of calls must differ from the other: the centre from empty,
                // each player's stone from empty and from the other's, and the winning stone from
                // an ordinary one.
                assertNotEquals(what, canvas.at(empty), canvas.at(centre));
                assertNotEquals(what, canvas.at(empty), canvas.at(piece1));
                assertNotEquals(what, canvas.at(piece1), canvas.at(piece2));
                // A hint cell draws differently from an empty one exactly when hints are on.
                assertEquals(what, hints, !canvas.at(hint).equals(canvas.at(empty)));
                assertNotEquals(what, canvas.at(piece1), canvas.at(winning));
                // Each player's stone is drawn with that player's colour from the theme.
                assertTrue(what, canvas.hasColor(piece1, drawer.getPlayer1Color()));
                assertTrue(what, canvas.hasColor(piece2, drawer.getPlayer2Color()));
                game.controller.pause().stop().destroy();
            }
        }
    }

    @Test
    public void helpTutorialRunsOverACpuGameUntilItsLastStep() throws InterruptedException {
        GameScreen game = new GameScreen("settings_show_help", true);
        // The launch itself moves the clock by a few frames.
        game.advance(700);
        // No overlay has appeared at 700 ms, and one is shown by 800 ms.
        assertEquals(0, game.overlays().size());
        game.advance(100);
        assertEquals(1, game.overlays().size());
        // During the tutorial the game is in Android mode and player 1 is a CPU as well, so the
        // game runs without taps. The toolbar's second child is its action menu.
        assertTrue(game.activity.settings.isAndroidMode());
        assertFalse(game.activity.settings.getPlayer1().isHuman());
        assertTrue(game.activity.toolbar.getChildAt(1) instanceof ActionMenuView);

        // Waits up to 120 s in real time for the CPU moves to finish the game.
        long end = System.nanoTime() + 120_000_000_000L;
        while (game.state() != GameState.Finished && System.nanoTime() < end) {
            Thread.sleep(20);
            game.idle();
        }
        assertEquals(GameState.Finished, game.state());
        // Unlike a normal finished game, the ad stays GONE under the tutorial.
        assertEquals(View.GONE, game.view(R.id.game_google_add).getVisibility());
        game.advance(1000);
        // One second later the history holds at most one move.
        assertTrue(game.moves().size() <= 1);

        // Three clicks step through and close the overlay. Afterwards Android mode is off, player
        // 1 is a person again, the history is empty and show-help is stored as false.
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

        // A later launch, built here without the launcher intent, reads that stored false and
        // shows no tutorial.
        GameActivity next = Robolectric.buildActivity(GameActivity.class).setup().get();
        game.advance(1000);
        assertFalse(next.helpShowing);
        assertFalse(next.settings.isAndroidMode());
    }

    @Test
    public void newGameReminderPointsAtTheNewGameButton() {
        GameScreen game = new GameScreen("settings_game_opponent", "human");
        game.playColumnWin();
        // The reminder appears exactly 5000 ms after the winning tap, and not a millisecond
        // sooner.
        game.advance(4999);
        assertEquals(0, game.overlays().size());
        game.advance(1);
        assertEquals(1, game.overlays().size());
        // It points at the first entry of the action menu view, the New game button.
        View newGame = ((ViewGroup) game.activity.toolbar.getChildAt(1)).getChildAt(0);
        assertEquals(game.activity.getString(R.string.action_new), ((TextView) newGame).getText().toString());

        // Dismissing the reminder clears the show-new-game-help setting. A later reminder still
        // comes, but 15000 ms after the win instead of 5000.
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
        // Starting a new game right after the win leaves no reminder within 20 s.
        game.menu(R.id.action_new);
        game.advance(20000);
        assertEquals(0, game.overlays().size());
    }
}
