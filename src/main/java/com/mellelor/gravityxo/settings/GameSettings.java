/*
 * Loads game options from the default shared preferences into fields and builds the two players
 * from the chosen opponent. The constructor runs a full load. reloadPreferences refreshes only the
 * display flags, theme, log and sound, and keeps the current players and android mode.
 * setupAndroidPlayers replaces both players with AI players at random levels. The two disable
 * methods change both the field and the stored preference, so later loads agree with them.
 */
package com.mellelor.gravityxo.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.mellelor.gravityxo.R;
import com.mellelor.gravityxo.ai.MinimaxPlayer;
import com.mellelor.gravityxo.board.CellState;

import java.util.Random;

/**
 * Contains settings from {@link SettingsActivity}.
 */
public class GameSettings {
    private final Context context;

    private Player player1;
    private Player player2;

    private boolean androidMode;
    private boolean showHint;
    private boolean showHelp;
    private boolean showNewGameHelp;
    private int boardTheme;
    private boolean showLog;
    private boolean soundEnabled;
    private int effectResId;

    public GameSettings(Context context) {
        this.context = context;
        init();
    }

    public Player getPlayer1() {
        return player1;
    }

    public Player getPlayer2() {
        return player2;
    }

    public boolean isAndroidMode() {
        return androidMode;
    }

    public boolean isShowHint() {
        return showHint;
    }

    public void disableHelp() {
        // Also leaves android mode, but only the help flag is written to preferences, so the
        // android mode change is not stored.
        androidMode = false;
        showHelp = false;
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putBoolean("settings_show_help", false).apply();
    }

    public boolean isShowHelp() {
        return showHelp;
    }

    public void disableNewGameHelp() {
        showNewGameHelp = false;
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putBoolean("settings_show_new_game_help", false).apply();
    }

    public boolean isShowNewGameHelp() {
        return showNewGameHelp;
    }

    public int getBoardTheme() {
        return boardTheme;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public boolean isShowLog() {
        return showLog;
    }

    public int getEffectResId() {
        return effectResId;
    }

    public void reloadPreferences() {
        loadSettings(false);
    }

    public void setupAndroidPlayers() {
        androidMode = true;
        Random random = new Random();
        // nextInt(2) yields 0 or 1, so each side gets the android0 or android1 setup and never
        // android2; the two draws are independent, so both sides may get the same setup.
        player1 = createPlayer("android" + random.nextInt(2), CellState.Player1);
        player2 = createPlayer("android" + random.nextInt(2), CellState.Player2);
    }

    /**
     * Full load: stops the strategies of the current players, clears android mode and rebuilds
     * both players from preferences; the constructor calls this.
     */
    public void init() {
        loadSettings(true);
    }

    /**
     * Theme id 1 maps to the paper effect and 2 to the casino chip effect; any other id, including
     * 3 for chess, uses the chess effect. This must run after boardTheme is assigned.
     */
    private int getEffectResource() {
        int resId;
        switch (boardTheme) {
            case 1:
                resId = R.raw.paper_draw_effect;
                break;
            case 2:
                resId = R.raw.casino_chip_effect;
                break;
            default:
                resId = R.raw.chess_figure_effect;
                break;
        }
        return resId;
    }

    private void loadSettings(boolean reload) {
        // Stops the strategies of the players about to be replaced; on the first call from the
        // constructor both players are still null and are skipped.
        if (reload && player1 != null) {
            player1.reset();
        }
        if (reload && player2 != null) {
            player2.reset();
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        if (reload) {
            androidMode = false;
        }
        showHint = prefs.getBoolean("settings_show_hint", true);
        showHelp = prefs.getBoolean("settings_show_help", true);
        showNewGameHelp = prefs.getBoolean("settings_show_new_game_help", true);
        // A missing or unrecognised theme string falls back to id 3, the same id as chess.
        boardTheme = toThemeId(prefs.getString("settings_board_theme", "chess"));
        if (reload) {
            Resources resources = context.getResources();
            // Player 2 is built first because player 1's label depends on it: a human opponent
            // makes player 1 use the player1 string, and an AI opponent makes it use the you
            // string.
            player2 = createPlayer(prefs.getString("settings_game_opponent", "android1"), CellState.Player2);
            String p1Name = player2.isHuman() ? resources.getString(R.string.player1) : resources.getString(R.string.you);
            player1 = new SettingsPlayer(CellState.Player1, p1Name);
        }
        showLog = prefs.getBoolean("settings_show_log", true);
        soundEnabled = prefs.getBoolean("settings_sound", true);
        // Recomputed on every load, so a theme change picked up by reloadPreferences also changes
        // the effect sound.
        effectResId = getEffectResource();
    }

    /**
     * android0, android1 and android2 give an AI player whose MinimaxPlayer is built with "H2" and
     * 0, 1 or 2, with matching labels. human gives a player with no strategy. Any other key falls
     * back to the android1 setup.
     */
    private Player createPlayer(String opponent, CellState playerId) {
        Player player;
        Resources resources = context.getResources();
        switch (opponent) {
            case "android0":
                player = new SettingsPlayer(
                        playerId,
                        resources.getString(R.string.android_easy),
                        new MinimaxPlayer("H2", 0));
                break;
            case "android2":
                player = new SettingsPlayer(
                        playerId,
                        resources.getString(R.string.android_experimental),
                        new MinimaxPlayer("H2", 2));
                break;
            case "android1":
                player = new SettingsPlayer(
                        playerId,
                        resources.getString(R.string.android_medium),
                        new MinimaxPlayer("H2", 1));
                break;
            case "human":
                player = new SettingsPlayer(
                        playerId,
                        resources.getString(R.string.player2));
                break;
            default:
                player = new SettingsPlayer(
                        playerId,
                        resources.getString(R.string.android_medium),
                        new MinimaxPlayer("H2", 1));
        }
        return player;
    }

    /**
     * casino maps to 2, minimal to 1, and chess or any other string to 3; getEffectResource reads
     * these ids, where 1 selects the paper effect.
     */
    private int toThemeId(String value) {
        int id;
        switch (value) {
            case "casino":
                id = 2;
                break;
            case "minimal":
                id = 1;
                break;
            case "chess":
            default:
                id = 3;
        }
        return id;
    }
}
