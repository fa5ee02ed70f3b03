/*
 * Launches GameActivity through the launcher intent with no stored preferences and checks the
 * first game. The board must be empty except the centre and its four hint neighbours. It also
 * checks the opening log line, the titles for a person against the medium CPU, and the toolbar's
 * three actions in order.
 */
package com.mellelor.gravityxo.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import com.mellelor.gravityxo.R;
import com.mellelor.gravityxo.board.Board;
import com.mellelor.gravityxo.board.CellState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameActivityStartTest {

    @Test
    public void launcherStartsTheFirstGame() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.mellelor.gravityxo");
        GameActivity activity = Robolectric.buildActivity(GameActivity.class, launch).setup().get();
        // Start-up work posted to the main thread runs only when the looper is drained.
        shadowOf(Looper.getMainLooper()).idle();

        Board board = (Board) GameScreen.field(activity, "board");
        for (int x = 0; x < 9; x++) {
            for (int y = 0; y < 9; y++) {
                // Cells at Manhattan distance one from (4,4), such as (4,3) or (5,4), are the
                // starting hints.
                boolean nextToCentre = Math.abs(x - 4) + Math.abs(y - 4) == 1;
                CellState expected = x == 4 && y == 4 ? CellState.GravityCenter
                        : nextToCentre ? CellState.Hint : CellState.Empty;
                assertEquals(expected, board.getCell(x, y));
            }
        }
        assertEquals(activity.getString(R.string.log_new_game_started, 1),
                ((TextView) activity.findViewById(R.id.game_log)).getText().toString());
        assertEquals(activity.getString(R.string.you),
                ((TextView) activity.findViewById(R.id.game_p1_title)).getText().toString());
        assertEquals(activity.getString(R.string.android_medium),
                ((TextView) activity.findViewById(R.id.game_p2_title)).getText().toString());
        // The order expected is New, then Undo, then Settings.
        Menu menu = activity.toolbar.getMenu();
        assertEquals(3, menu.size());
        assertEquals(R.id.action_new, menu.getItem(0).getItemId());
        assertEquals(R.id.action_undo, menu.getItem(1).getItemId());
        assertEquals(R.id.action_settings, menu.getItem(2).getItemId());
    }
}
