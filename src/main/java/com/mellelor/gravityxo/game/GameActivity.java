/*
 * Runs one game screen: a GravityBoard shown in a BoardView, two players taken from GameSettings,
 * and a text move log. Human taps on hint cells and computer players' onMove callbacks both go
 * through makeMove, which updates board and history, derives the next GameState and calls
 * refreshControls. refreshControls sets the menu items and, when a non-human is on move, asks that
 * player to move with this activity as listener, which closes the loop. A Handler posts delayed
 * helpers (ad load, help tutorials, win toast, automatic restart), and onStop drops all of them.
 * onStop parks the phase as Paused and onStart restores it, and the first game starts only once
 * onCreateOptionsMenu has cached the menu items refreshControls needs.
 */
package com.mellelor.gravityxo.game;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.a.m;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellelor.gravityxo.R;
import com.mellelor.gravityxo.ai.BasePlayer.MoveListener;
import com.mellelor.gravityxo.board.Board;
import com.mellelor.gravityxo.board.CellState;
import com.mellelor.gravityxo.board.GravityBoard;
import com.mellelor.gravityxo.board.Position;
import com.mellelor.gravityxo.board.views.BoardView;
import com.mellelor.gravityxo.board.views.BoardView.TouchListener;
import com.mellelor.gravityxo.settings.GameSettings;
import com.mellelor.gravityxo.settings.Player;
import com.mellelor.gravityxo.settings.SettingsActivity;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the main game.
 */
public class GameActivity extends m implements MoveListener, TouchListener {

    private static final String TAG = GameActivity.class.getSimpleName();

    /**
     * Current phase; set to Paused while stopped, with the real phase kept in savedState until
     * onStart restores it.
     */
    private GameState state = GameState.Uninitialized;
    private GameState savedState;
    /**
     * Which player opens the next game; flipped by each non-continuous new game, left unchanged by
     * continuous ones.
     */
    private boolean player1Starts;
    /**
     * Cells played, in order; undo pops from the end, and a finished game reads the last entry to
     * name the winner.
     */
    private final List<Position> moveHistory = new ArrayList<>();

    private Board board;
    private BoardView boardView;
    private TextView logView;
    private TextView player1Title;
    private TextView player2Title;
    private ImageView player1Ball;
    private ImageView player2Ball;
    /**
     * Package-visible for AdLoadRunnable; refreshControls hides it on every refresh and shows it
     * only for a finished game outside Android mode.
     */
    AdView adView;
    /**
     * Package-visible so the help runnables can take toolbar children for their help items.
     */
    Toolbar toolbar;
    private Handler handler;

    private MenuItem newGameItem;
    private MenuItem undoItem;
    private MenuItem settingsItem;

    /**
     * Package-visible so the help listeners can turn off help flags.
     */
    GameSettings settings;

    private MediaPlayer tapSound;
    private MediaPlayer moveSound;
    private View cpuCalculatingView;

    /**
     * Kept as fields so the Handler can cancel these exact instances with removeCallbacks.
     */
    private Runnable restartTask = new NewGameRunnable(this);

    private Runnable newGameHelpTask = new NewGameHelpRunnable(this);

    /**
     * True from the moment HelpTutorialRunnable runs until its listener gets index 2; while true,
     * scheduleHelp posts no second tutorial.
     */
    boolean helpShowing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_game);

        toolbar = findViewById(R.id.toolbar);
        a(toolbar);

        super.onCreate(savedInstanceState);

        cpuCalculatingView = findViewById(R.id.game_cpu_calculating);

        adView = findViewById(R.id.game_google_add);
        logView = findViewById(R.id.game_log);
        player1Title = findViewById(R.id.game_p1_title);
        player2Title = findViewById(R.id.game_p2_title);
        player1Ball = findViewById(R.id.game_p1_ball);
        player2Ball = findViewById(R.id.game_p2_ball);
        boardView = findViewById(R.id.game_board);
        boardView.setTouchListener(this);
        settings = new GameSettings(getBaseContext());

        handler = new Handler();
        scheduleAdLoad();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Restores the phase parked by onStop; makeMove may have replaced it if a move arrived
        // while stopped.
        state = savedState;
        savedState = null;

        settings.reloadPreferences();
        // Releases and drops the cached move sound so the next move recreates it from a possibly
        // changed effect setting.
        if (moveSound != null) {
            moveSound.release();
        }
        moveSound = null;
        boardView.applySettings(settings);
        logView.setVisibility(settings.isShowLog() ? View.VISIBLE : View.INVISIBLE);
        updatePlayerIcons();

        // The menu items exist only after onCreateOptionsMenu and refreshControls dereferences
        // them, so a start before the menu is built skips this.
        if (newGameItem != null && undoItem != null && settingsItem != null) {
            refreshControls();
        }
        scheduleHelp();
    }

    @Override
    protected void onStop() {
        // Drops every pending delayed task: ad load, help, toast and automatic restart.
        handler.removeCallbacksAndMessages(null);
        savedState = state;
        state = GameState.Paused;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Frees the sounds' players; nothing plays once the activity is gone.
        if (tapSound != null) {
            tapSound.release();
        }
        if (moveSound != null) {
            moveSound.release();
        }
        super.onDestroy();
    }

    private void updatePlayerIcons() {
        // Icons are sized from the measured width; before layout this is 0 and nothing is drawn.
        int size = player1Ball.getMeasuredWidth();
        if (size == 0) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap image = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(boardView.getThemeDrawer().getPlayer1Color());
        Canvas canvas = new Canvas(image);
        // For size 100: fill radius 49; the player on move gets a yellow ring of width 10 at
        // radius 45, the other a white ring of width 5 at radius 48, all by integer division.
        canvas.drawCircle(size / 2, size / 2, size / 2 - 1, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth((state == GameState.PlayerOneOnMove) ? size / 10 : size / 20);
        paint.setColor((state == GameState.PlayerOneOnMove) ? Color.YELLOW : Color.WHITE);
        float radius = (state == GameState.PlayerOneOnMove) ? size / 2 - size / 20 : size / 2 - size / 40;
        canvas.drawCircle(size / 2, size / 2, radius, paint);
        player1Ball.setImageBitmap(image);

        image = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(boardView.getThemeDrawer().getPlayer2Color());
        // Reuses the same canvas and paint by pointing the canvas at a fresh bitmap for player 2.
        canvas.setBitmap(image);
        canvas.drawCircle(size / 2, size / 2, size / 2 - 1, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth((state == GameState.PlayerTwoOnMove) ? size / 10 : size / 20);
        paint.setColor((state == GameState.PlayerTwoOnMove) ? Color.YELLOW : Color.WHITE);
        radius = (state == GameState.PlayerTwoOnMove) ? size / 2 - size / 20 : size / 2 - size / 40;
        canvas.drawCircle(size / 2, size / 2, radius, paint);
        player2Ball.setImageBitmap(image);

        player1Title.setText(settings.getPlayer1().getName());
        player2Title.setText(settings.getPlayer2().getName());
    }

    /**
     * With continuous set, the starting player is kept and setupAndroidPlayers runs; otherwise a
     * pending automatic restart is cancelled, the starter alternates and settings are
     * re-initialized. Both paths cancel pending new-game help, replace the board and clear
     * history. Example: player1Starts is false at launch, so a first non-continuous call lets
     * player 1 start, while a first continuous call leaves player 2 starting.
     */
    void startNewGame(boolean continuous) {
        handler.removeCallbacks(newGameHelpTask);
        if (continuous) {
            settings.setupAndroidPlayers();
        } else {
            handler.removeCallbacks(restartTask);
            player1Starts = !player1Starts;
            settings.init();
        }
        board = new GravityBoard();
        boardView.setBoard(board);
        boardView.applySettings(settings);
        updatePlayerIcons();
        state = player1Starts ? GameState.PlayerOneOnMove : GameState.PlayerTwoOnMove;
        logView.setText(getString(R.string.log_new_game_started, player1Starts ? 1 : 2));
        moveHistory.clear();
        // Comes last so that a computer player on move is asked to play only after the new board
        // and state are in place.
        refreshControls();
    }

    @Override
    public void onCellSelected(int x, int y) {
        // Only hint cells can be played by touch, and only while a human is on move; in any other
        // phase getCurrentPlayer returns null and the tap is ignored.
        if (board.getCell(x, y) == CellState.Hint) {
            Player player = getCurrentPlayer();
            if (player != null && player.isHuman()) {
                makeMove(x, y, player);
            }
        }
    }

    /**
     * Called back by a computer player that refreshControls asked to move.
     */
    @Override
    public void onMove(int x, int y, Player player) {
        makeMove(x, y, player);
    }

    /**
     * Shared by touch and computer moves: places and selects the stone, records it, refreshes
     * hints and logs it before deciding the next phase.
     */
    private void makeMove(int x, int y, Player player) {
        board.setCell(x, y, player.getCellState());
        board.select(x, y);
        moveHistory.add(new Position(x, y));
        board.refreshHints();
        logMove(x, y, player);
        // If the activity was stopped meanwhile, the next phase goes to savedState so onStart
        // resumes with it, and refreshControls then runs with Paused, which only disables new game
        // and undo.
        if (state != GameState.Paused) {
            state = getStateAfterMove(x, y);
            refreshControls();
            playMoveSound();
            boardView.startPulse();
        } else {
            savedState = getStateAfterMove(x, y);
            refreshControls();
        }
    }

    /**
     * Undo is enabled only while a human is on move with a non-empty history, so a last entry
     * exists. Example with human player 1 and computer player 2 and history A (player 1), B
     * (player 2): B is a computer stone, so B and A are both cleared and player 1 is on move
     * again.
     */
    private void undoLastMove() {
        board.clearTransientMarks();
        Player player1 = settings.getPlayer1();
        Player player2 = settings.getPlayer2();
        Position last = moveHistory.get(moveHistory.size() - 1);
        CellState cellState = board.getCell(last);

        // Ownership comes from the board cell, compared with each player's cell state.
        boolean player1Move = cellState == player1.getCellState();
        boolean player2Move = cellState == player2.getCellState();

        if ((player1Move && player1.isHuman()) || (player2Move && player2.isHuman())) {
            // Just undo last move
            board.setCell(last, CellState.Empty);
            moveHistory.remove(moveHistory.size() - 1);
            state = player1Move ? GameState.PlayerOneOnMove : GameState.PlayerTwoOnMove;
        } else if ((player1Move && !player1.isHuman()) || (player2Move && !player2.isHuman())) {
            // Undo the CPU move together with the move before it
            board.setCell(last, CellState.Empty);
            moveHistory.remove(moveHistory.size() - 1);
            state = player1Move ? GameState.PlayerOneOnMove : GameState.PlayerTwoOnMove;
            // When the computer made the only move there is nothing earlier to undo; the turn then
            // stays with the computer's side and refreshControls asks it to move again.
            if (!moveHistory.isEmpty()) {
                Position second = moveHistory.remove(moveHistory.size() - 1);
                board.setCell(second, CellState.Empty);
                state = player1Move ? GameState.PlayerTwoOnMove : GameState.PlayerOneOnMove;
            }
        }
        // The logged number is the player now on move.
        appendLog(getString(R.string.log_undo_last_move, state != GameState.PlayerOneOnMove ? 2 : 1));
        board.refreshHints();
        refreshControls();
    }

    /**
     * Null in every phase except the two on-move ones.
     */
    private Player getCurrentPlayer() {
        Player player = null;
        switch (state) {
            case PlayerOneOnMove: {
                player = settings.getPlayer1();
                break;
            }
            case PlayerTwoOnMove: {
                player = settings.getPlayer2();
                break;
            }
            default:
        }
        return player;
    }

    /**
     * A win ends the game; otherwise the turn goes to the player who does not own the cell just
     * played, and a cell owned by neither maps to Uninitialized. The local state shadows the
     * field, which is left unchanged here.
     */
    private GameState getStateAfterMove(int x, int y) {
        GameState state;
        if (board.checkWin(x, y, true)) {
            state = GameState.Finished;
        } else {
            CellState cellState = board.getCell(x, y);
            state = cellState == CellState.Player1 ? GameState.PlayerTwoOnMove
                    : cellState == CellState.Player2 ? GameState.PlayerOneOnMove : GameState.Uninitialized;
        }
        return state;
    }

    /**
     * Resets the calculating indicator and the ad, then sets the menu items for each phase and
     * starts any follow-up work. Requires the cached menu items, and for Finished a non-empty
     * history.
     */
    private void refreshControls() {
        cpuCalculatingView.setVisibility(View.INVISIBLE);
        adView.setVisibility(View.GONE);
        switch (state) {
            case Uninitialized:
            case Paused:
                newGameItem.setEnabled(false);
                undoItem.setEnabled(false);
                break;

            case PlayerOneOnMove: {
                Player player = settings.getPlayer1();
                if (!settings.getPlayer1().isHuman()) {
                    newGameItem.setEnabled(settings.isAndroidMode());
                    undoItem.setEnabled(false);
                    // The activity is passed as listener, so the computer's move comes back
                    // through onMove.
                    player.makeMove(board, this);
                } else {
                    newGameItem.setEnabled(true);
                    undoItem.setEnabled(!moveHistory.isEmpty());
                }
                updatePlayerIcons();
                break;
            }

            case PlayerTwoOnMove: {
                Player player = settings.getPlayer2();
                if (!settings.getPlayer2().isHuman()) {
                    newGameItem.setEnabled(settings.isAndroidMode());
                    undoItem.setEnabled(false);
                    player.makeMove(board, this);

                    // The calculating indicator shows only for a computer player 2 outside Android
                    // mode.
                    if (!settings.isAndroidMode()) {
                        cpuCalculatingView.setVisibility(View.VISIBLE);
                    }
                } else {
                    newGameItem.setEnabled(true);
                    undoItem.setEnabled(!moveHistory.isEmpty());
                }
                updatePlayerIcons();
                break;
            }

            case Finished:
                // The last move's cell names the winner: WinPlayer1 means player 1, anything else
                // player 2.
                Position last = moveHistory.get(moveHistory.size() - 1);
                CellState cellState = board.getCell(last);
                newGameItem.setEnabled(true);
                undoItem.setEnabled(false);
                if (!settings.isAndroidMode()) {
                    adView.setVisibility(View.VISIBLE);
                }
                // Android mode restarts by itself after 1000 ms; otherwise the win toast follows
                // after 400 ms and new-game help is scheduled.
                if (settings.isAndroidMode()) {
                    handler.postDelayed(restartTask, 1000);
                } else {
                    String message = getString(R.string.toast_player_won, cellState == CellState.WinPlayer1 ? 1 : 2);
                    handler.postDelayed(new ToastRunnable(this, message), 400);
                    scheduleNewGameHelp();
                }
                break;
        }
        // Redraws the board in every phase.
        boardView.invalidate();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back sends the whole task to the background instead of finishing the activity, so the
        // running game survives; returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_game, menu);
        // Items are taken by position 0 to 2, so this depends on the item order in menu_game.
        newGameItem = toolbar.getMenu().getItem(0);
        undoItem = toolbar.getMenu().getItem(1);
        settingsItem = toolbar.getMenu().getItem(2);

        // The first game starts here because refreshControls needs the cached items.
        startNewGame(settings.isAndroidMode());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        playTapSound();
        switch (id) {
            case R.id.action_new: {
                startNewGame(false);
                // The toast numbers the starter from the state that startNewGame has just set.
                String text = getString(R.string.toast_new_game_started, state == GameState.PlayerOneOnMove ? 1 : 2);
                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                break;
            }
            case R.id.action_undo:
                undoLastMove();
                break;

            case R.id.action_settings:
                // Coming back from settings runs onStart, which reloads the preferences and
                // applies them.
                Intent i = new Intent(this, SettingsActivity.class);
                startActivity(i);
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * The player is created on first use and then reused.
     */
    private void playTapSound() {
        if (settings.isSoundEnabled()) {
            if (tapSound == null) {
                tapSound = MediaPlayer.create(this, R.raw.tap_effect);
            }
            tapSound.start();
        }
    }

    /**
     * Created lazily; onStart drops it so that a changed effect resource takes effect on the next
     * move.
     */
    private void playMoveSound() {
        if (settings.isSoundEnabled()) {
            if (moveSound == null) {
                moveSound = MediaPlayer.create(this, settings.getEffectResId());
            }
            moveSound.start();
        }
    }

    /**
     * Coordinates are logged 1-based; a non-winning move also names the player who moves next.
     */
    private void logMove(int x, int y, Player player) {
        int playerNo = player.getCellState() == CellState.Player1 ? 1 : 2;
        if (board.isWinningMove(new Position(x, y))) {
            appendLog(getString(R.string.log_move_win, playerNo, x + 1, y + 1));
        } else {
            appendLog(getString(R.string.log_move, playerNo, x + 1, y + 1, playerNo == 1 ? 2 : 1));
        }
    }

    /**
     * The newest entry goes on top: a log holding A, after appending B, reads B, newline, A.
     */
    private void appendLog(String message) {
        CharSequence text = logView.getText();
        if (!TextUtils.isEmpty(text)) {
            message += "\n" + text;
        }
        logView.setText(message);
    }

    private void scheduleAdLoad() {
        handler.postDelayed(new AdLoadRunnable(this), 500);
    }

    /**
     * Skips when a tutorial is already up or help is turned off.
     */
    private void scheduleHelp() {
        if (!helpShowing && settings.isShowHelp()) {
            handler.postDelayed(new HelpTutorialRunnable(this), 800);
        }
    }

    /**
     * Posts the new-game help 5000 ms after a win while it is enabled, and 15000 ms once
     * NewGameHelpListener has turned it off.
     */
    private void scheduleNewGameHelp() {
        boolean help = settings.isShowNewGameHelp();
        handler.postDelayed(newGameHelpTask, help ? 5000 : 15000);
    }
}
