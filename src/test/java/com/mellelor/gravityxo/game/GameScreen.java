/*
 * Wraps one Robolectric launch of GameActivity for the game tests. The constructor stores the
 * requested preferences, hooks media player creation and starts the activity from the launcher
 * intent; the helpers then act on it and read it back. Each action ends by draining the main
 * looper so posted work has run before a test asserts. advance instead moves the paused clock on
 * for delayed work, and awaitMoves waits in real time for moves from the CPU's thread. Private
 * activity and view state is read by reflection through field.
 */
package com.mellelor.gravityxo.game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellelor.gravityxo.R;
import com.mellelor.gravityxo.board.Board;
import com.mellelor.gravityxo.board.Position;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives GameActivity in Robolectric as a player would: launcher start, taps, menu, clock.
 */
class GameScreen {
    /**
     * Every MediaPlayer created from the constructor on, in creation order.
     */
    final List<MediaPlayer> sounds = new ArrayList<>();
    final ActivityController<GameActivity> controller;
    final GameActivity activity;

    /**
     * Stores the preferences given as key, value pairs (help off unless given), then launches.
     */
    GameScreen(Object... preferences) {
        // Help is switched off first, so a later settings_show_help pair can turn it back on
        // because the later put wins.
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("settings_show_help", false);
        // Arguments alternate key and value. A Boolean value is stored as a boolean and anything
        // else is cast to String, so an odd count or a non-String value throws.
        for (int i = 0; i < preferences.length; i += 2) {
            if (preferences[i + 1] instanceof Boolean) {
                editor.putBoolean((String) preferences[i], (Boolean) preferences[i + 1]);
            } else {
                editor.putString((String) preferences[i], (String) preferences[i + 1]);
            }
        }
        // commit writes synchronously, before the launch below reads the preferences.
        editor.commit();
        // Gives every media source a 100 ms duration for the shadow players.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(player));
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.mellelor.gravityxo");
        // setup takes the activity through creation to visible in one call.
        controller = Robolectric.buildActivity(GameActivity.class, launch).setup();
        activity = controller.get();
        idle();
    }

    static Object field(Object owner, String name) {
        try {
            // getDeclaredField searches only the object's own class, so a field declared in a
            // superclass is not found. A reflection failure becomes an AssertionError, failing the
            // test at the call.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    Board board() {
        return (Board) field(activity, "board");
    }

    @SuppressWarnings("unchecked")
    List<Position> moves() {
        return (List<Position>) field(activity, "moveHistory");
    }

    GameState state() {
        return (GameState) field(activity, "state");
    }

    View view(int id) {
        return activity.findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    String log() {
        return text(R.id.game_log);
    }

    void tap(int x, int y) {
        View board = view(R.id.game_board);
        // Aims at the centre of the cell. On a 900 px board, x = 4 gives (4 + 0.5) × 900 / 9 =
        // 450.
        float px = (x + 0.5f) * board.getWidth() / 9;
        float py = (y + 0.5f) * board.getHeight() / 9;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same time and place form a tap.
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px, py, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, px, py, 0));
        idle();
    }

    /**
     * The starter takes the column x = 4 from y = 3 up to y = 0 while the other plays the row y = 4.
     */
    void playColumnWin() {
        // Even entries are the starter's, (4,3), (4,2), (4,1) and (4,0), and the last makes four
        // in the column. Odd entries (3,4), (2,4) and (1,4) belong to the other side, so both
        // sides must be moved by taps, as with a person opponent.
        int[][] cells = {{4, 3}, {3, 4}, {4, 2}, {2, 4}, {4, 1}, {1, 4}, {4, 0}};
        for (int[] cell : cells) {
            tap(cell[0], cell[1]);
        }
    }

    /**
     * The help overlays shown over the activity.
     */
    List<View> overlays() {
        List<View> shown = new ArrayList<>();
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < root.getChildCount(); i++) {
            // Only direct children of the decor view are counted.
            if (root.getChildAt(i) instanceof com.a.a.a.a) {
                shown.add(root.getChildAt(i));
            }
        }
        return shown;
    }

    void menu(int id) {
        // clickMenuItem returns false when the item was not handled, failing the test there.
        assertTrue(shadowOf(activity).clickMenuItem(id));
        idle();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Waits, in real time, for the worker thread's CPU moves until count moves are played.
     */
    void awaitMoves(int count) throws InterruptedException {
        // The deadline is 30 s on nanoTime. Each 20 ms sleep is followed by a looper drain, so a
        // move handed to the main thread is applied before the next count.
        long end = System.nanoTime() + 30_000_000_000L;
        while (moves().size() < count && System.nanoTime() < end) {
            Thread.sleep(20);
            idle();
        }
        assertTrue("no CPU move", moves().size() >= count);
    }
}
