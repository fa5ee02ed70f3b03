/*
 * Checks under Robolectric that GameSettings turns the stored opponent and board theme strings
 * into players, a theme number and a sound effect. Each case goes through with(), which writes one
 * string to the default shared preferences and then builds a new GameSettings. The expected values
 * come from tables, so adding a case means adding a row.
 */
package com.mellelor.gravityxo.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.mellelor.gravityxo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameSettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Commits the value before constructing GameSettings, so the new object is created after the
     * preference is stored. Keys written earlier in the same test stay in the preferences.
     */
    private GameSettings with(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
        return new GameSettings(context);
    }

    @Test
    public void opponentValuesPickTheCpuLevelOrAPerson() {
        // Each row holds a stored value and the name of the string resource expected for the
        // computer player. "android9" is not a listed level and expects android_medium, so an
        // unknown level falls back to medium.
        String[][] cases = {
                {"android0", "android_easy"}, {"android1", "android_medium"},
                {"android2", "android_experimental"}, {"android9", "android_medium"}};
        for (String[] opponent : cases) {
            GameSettings settings = with("settings_game_opponent", opponent[0]);
            // Turns the resource name from the row into its id, for example "android_easy" to
            // R.string.android_easy, so the expected name is the app's own string.
            int name = context.getResources().getIdentifier(opponent[1], "string", context.getPackageName());
            assertEquals(context.getString(name), settings.getPlayer2().getName());
            assertFalse(settings.getPlayer2().isHuman());
            assertEquals(context.getString(R.string.you), settings.getPlayer1().getName());
            assertTrue(settings.getPlayer1().isHuman());
        }
        // Against a person, both players are human and take the generic Player 1 and Player 2
        // names instead of "you".
        GameSettings person = with("settings_game_opponent", "human");
        assertTrue(person.getPlayer2().isHuman());
        assertEquals(context.getString(R.string.player2), person.getPlayer2().getName());
        assertEquals(context.getString(R.string.player1), person.getPlayer1().getName());
    }

    @Test
    public void themeNamesPickTheThemeAndItsEffect() {
        // Each row holds the stored name, the expected getBoardTheme number and the expected
        // effect raw id. "marble" expects the same theme 3 and chess effect as "chess".
        Object[][] cases = {
                {"minimal", 1, R.raw.paper_draw_effect}, {"casino", 2, R.raw.casino_chip_effect},
                {"chess", 3, R.raw.chess_figure_effect}, {"marble", 3, R.raw.chess_figure_effect}};
        for (Object[] theme : cases) {
            GameSettings settings = with("settings_board_theme", (String) theme[0]);
            assertEquals(theme[1], settings.getBoardTheme());
            assertEquals(theme[2], settings.getEffectResId());
        }
    }
}
