/*
 * Plays GameActivity end to end through GameScreen with board taps, menu actions, key events and
 * clock steps. It then reads the activity's private board, move history and state by reflection,
 * along with the visible views. Games against a person let the test make both sides' moves, while
 * CPU games wait in real time for the worker's reply. A test that opens a second screen first
 * pauses, stops and destroys the first one's controller.
 */
package com.mellelor.gravityxo.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellelor.gravityxo.R;
import com.mellelor.gravityxo.board.Board;
import com.mellelor.gravityxo.board.CellState;
import com.mellelor.gravityxo.board.Position;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Test
    public void tapOnHintPlaysThePieceAndPassesTheTurn() {
        GameScreen game = new GameScreen("settings_game_opponent", "human");
        Board board = game.board();
        // A tap on a non-hint cell and one on the centre are both ignored, so nothing is placed
        // and no move is recorded.
        game.tap(0, 0);
        game.tap(4, 4);
        assertEquals(CellState.Empty, board.getCell(0, 0));
        assertEquals(0, game.moves().size());
        ImageView ball1 = (ImageView) game.view(R.id.game_p1_ball);
        ImageView ball2 = (ImageView) game.view(R.id.game_p2_ball);
        // The ball icons are captured before the move so the checks after it can show they were
        // replaced.
        Object icon1 = ball1.getDrawable();
        Object icon2 = ball2.getDrawable();

        game.tap(4, 3);

        assertEquals(CellState.Player1, board.getCell(4, 3));
        assertEquals(new Position(4, 3), board.getSelection());
        assertEquals(GameState.PlayerTwoOnMove, game.state());
        // The log line for the move to (4,3) carries 5 and 4, its column and row counted from one.
        assertTrue(game.log().startsWith(game.activity.getString(R.string.log_move, 1, 5, 4, 2)));
        assertNotSame(icon1, ball1.getDrawable());
        assertNotSame(icon2, ball2.getDrawable());
        // Against a person both titles use the generic player names instead of the launch's you
        // and CPU titles.
        assertEquals(game.activity.getString(R.string.player1), game.text(R.id.game_p1_title));
        assertEquals(game.activity.getString(R.string.player2), game.text(R.id.game_p2_title));
    }

    @Test
    public void cpuRepliesOnAHintAtEachLevel() throws InterruptedException {
        // The same check runs for each CPU level, and each screen is paused, stopped and destroyed
        // before the next level starts.
        for (String level : new String[]{"android0", "android1", "android2"}) {
            GameScreen game = new GameScreen("settings_game_opponent", level);
            game.tap(4, 3);
            // The hints are read right after the person's move, so the CPU's reply must be one of
            // these cells.
            List<Position> hints = game.board().getHintPositions();
            assertEquals(View.VISIBLE, game.view(R.id.game_cpu_calculating).getVisibility());
            // This tap comes while the CPU is on move and is ignored, so the history still holds
            // one move.
            game.tap(hints.get(0).getX(), hints.get(0).getY());
            assertEquals(1, game.moves().size());

            game.awaitMoves(2);

            Position reply = game.moves().get(1);
            assertTrue(level, hints.contains(reply));
            assertEquals(CellState.Player2, game.board().getCell(reply));
            assertEquals(GameState.PlayerOneOnMove, game.state());
            assertEquals(View.INVISIBLE, game.view(R.id.game_cpu_calculating).getVisibility());
            game.controller.pause().stop().destroy();
        }
    }

    @Test
    public void fourInARowEndsTheGame() {
        GameScreen game = new GameScreen("settings_game_opponent", "human");
        game.playColumnWin();
        // The clock moves 400 ms past the winning tap before the end-of-game checks.
        game.advance(400);

        for (int y = 0; y < 4; y++) {
            assertEquals(CellState.WinPlayer1, game.board().getCell(4, y));
        }
        assertEquals(GameState.Finished, game.state());
        assertEquals(game.activity.getString(R.string.toast_player_won, 1), ShadowToast.getTextOfLatestToast());
        assertTrue(game.activity.toolbar.getMenu().findItem(R.id.action_new).isEnabled());
        assertFalse(game.activity.toolbar.getMenu().findItem(R.id.action_undo).isEnabled());
        assertEquals(View.VISIBLE, game.view(R.id.game_google_add).getVisibility());
        // A tap after the finish adds nothing: seven moves remain and (5,4) is still a hint.
        game.tap(5, 4);
        assertEquals(7, game.moves().size());
        assertEquals(CellState.Hint, game.board().getCell(5, 4));
    }

    @Test
    public void newGameClearsTheBoardAndAlternatesTheStarter() {
        GameScreen game = new GameScreen("settings_game_opponent", "human");
        game.tap(4, 3);

        game.menu(R.id.action_new);

        // A new game empties the history, restores the four centre hints and announces player 2 as
        // the starter.
        assertEquals(0, game.moves().size());
        assertEquals(4, game.board().getHintPositions().size());
        assertEquals(CellState.Hint, game.board().getCell(4, 3));
        assertEquals(game.activity.getString(R.string.toast_new_game_started, 2), ShadowToast.getTextOfLatestToast());
        // So player 2's stone lands on (4,3) and player 1 answers at (4,2).
        game.tap(4, 3);
        game.tap(4, 2);
        assertEquals(CellState.Player2, game.board().getCell(4, 3));
        assertEquals(CellState.Player1, game.board().getCell(4, 2));

        // The next new game hands the first move back to player one.
        game.menu(R.id.action_new);
        assertEquals(GameState.PlayerOneOnMove, game.state());
    }

    @Test
    public void undoTakesBackOneMoveOfAPersonAndTwoAgainstTheCpu() throws InterruptedException {
        GameScreen person = new GameScreen("settings_game_opponent", "human");
        // Undo is disabled before any move.
        assertFalse(person.activity.toolbar.getMenu().findItem(R.id.action_undo).isEnabled());
        person.tap(4, 3);
        person.tap(3, 4);
        // Against a person one undo removes only the last move, (3,4), and gives the turn back to
        // player 2, who made it.
        person.menu(R.id.action_undo);
        assertEquals(CellState.Hint, person.board().getCell(3, 4));
        assertEquals(CellState.Player1, person.board().getCell(4, 3));
        assertEquals(GameState.PlayerTwoOnMove, person.state());
        assertTrue(person.log().startsWith(person.activity.getString(R.string.log_undo_last_move, 2)));
        person.controller.pause().stop().destroy();

        GameScreen cpu = new GameScreen("settings_game_opponent", "android1");
        cpu.tap(4, 3);
        // Waiting for the reply means undo sees two moves. Against the CPU it takes back both,
        // leaving an empty history and undo disabled again.
        cpu.awaitMoves(2);
        Position reply = cpu.moves().get(1);
        cpu.menu(R.id.action_undo);
        assertEquals(0, cpu.moves().size());
        assertTrue(cpu.board().isPlayable(4, 3));
        assertTrue(cpu.board().isPlayable(reply.getX(), reply.getY()));
        assertEquals(GameState.PlayerOneOnMove, cpu.state());
        assertFalse(cpu.activity.toolbar.getMenu().findItem(R.id.action_undo).isEnabled());
    }

    @Test
    public void logPutsEachMoveOnTopAndHidesWhenOff() {
        GameScreen game = new GameScreen("settings_game_opponent", "human");
        game.playColumnWin();
        // The log is newest first. The winning seventh move is on top, and the sixth, player 2 at
        // (1,4), comes next. After seven moves the start line is the eighth, index 7.
        String[] lines = game.log().split("\n");
        assertEquals(game.activity.getString(R.string.log_move_win, 1, 5, 1), lines[0]);
        assertEquals(game.activity.getString(R.string.log_move, 2, 2, 5, 1), lines[1]);
        assertEquals(game.activity.getString(R.string.log_new_game_started, 1), lines[7]);
        assertEquals(View.VISIBLE, game.view(R.id.game_log).getVisibility());
        game.controller.pause().stop().destroy();

        // Turning the log off in the preferences leaves the view invisible from launch.
        GameScreen hidden = new GameScreen("settings_show_log", false);
        assertEquals(View.INVISIBLE, hidden.view(R.id.game_log).getVisibility());
    }

    /**
     * Lists the resource ids of created media players that are in the STARTED state. GameScreen
     * collects every player created since its launch.
     */
    private static List<Integer> playedSounds(GameScreen game) {
        List<Integer> played = new ArrayList<>();
        for (MediaPlayer player : game.sounds) {
            ShadowMediaPlayer shadow = shadowOf(player);
            if (shadow.getState() == ShadowMediaPlayer.State.STARTED) {
                played.add(shadow.getSourceResId());
            }
        }
        return played;
    }

    @Test
    public void menuTapsAndMovesPlayTheirSoundsUnlessSoundIsOff() {
        // The new-game menu tap and the move each start one sound, in that creation order, and no
        // other player is started.
        GameScreen game = new GameScreen("settings_game_opponent", "human", "settings_board_theme", "minimal");
        game.menu(R.id.action_new);
        game.tap(4, 3);
        assertEquals(List.of(R.raw.tap_effect, R.raw.paper_draw_effect), playedSounds(game));
        game.controller.pause().stop().destroy();

        // With sound off, neither action starts any player.
        GameScreen silent = new GameScreen("settings_game_opponent", "human", "settings_sound", false);
        silent.menu(R.id.action_new);
        silent.tap(4, 3);
        assertEquals(List.of(), playedSounds(silent));
    }

    @Test
    public void backSendsTheTaskBackAndKeepsTheGame() {
        GameScreen game = new GameScreen("settings_game_opponent", "human");
        game.tap(4, 3);
        // Both key down and key up are sent. The task moves to the back without finishing, so the
        // board keeps the first move.
        game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(game.activity).isTaskMovedToBack());
        assertFalse(game.activity.isFinishing());
        assertEquals(CellState.Player1, game.board().getCell(4, 3));
    }

    @Test
    public void cpuMoveArrivingWhileStoppedIsKept() throws InterruptedException {
        // With no arguments the default CPU opponent plays.
        GameScreen game = new GameScreen();
        game.tap(4, 3);
        // The activity is stopped before the reply comes. awaitMoves still sees the second move
        // recorded while the state stays Paused.
        game.controller.pause().stop();
        game.awaitMoves(2);
        assertEquals(GameState.Paused, game.state());

        // After start and resume, the kept move is on the board and the person can tap the next
        // hint, making three moves.
        game.controller.start().resume();
        game.idle();

        assertEquals(GameState.PlayerOneOnMove, game.state());
        assertEquals(CellState.Player2, game.board().getCell(game.moves().get(1)));
        Position next = game.board().getHintPositions().get(0);
        game.tap(next.getX(), next.getY());
        assertEquals(3, game.moves().size());
    }

    @Test
    public void adLoadsAfterCreateAndShowsOnAFinishedGame() {
        GameScreen game = new GameScreen("settings_game_opponent", "human");
        TextView ad = (TextView) game.view(R.id.game_google_add);
        // The ad text is empty at launch and filled only after the clock moves 500 ms. The view
        // stays GONE until a game is finished.
        assertEquals("", ad.getText().toString());
        game.advance(500);
        assertTrue(ad.getText().toString().contains(game.activity.getString(R.string.banner_ad_unit_id)));
        assertEquals(View.GONE, ad.getVisibility());
        game.playColumnWin();
        assertEquals(View.VISIBLE, ad.getVisibility());
    }

    @Test
    public void lastMovePulsesThenRestsOpaque() {
        GameScreen game = new GameScreen("settings_game_opponent", "human");
        game.tap(4, 3);
        // Reads the board view's private pulse object and samples its alpha every 35 ms over 20
        // frames.
        Object pulse = GameScreen.field(game.view(R.id.game_board), "pulse");
        List<Integer> seen = new ArrayList<>();
        for (int frame = 0; frame < 20; frame++) {
            seen.add((Integer) GameScreen.field(pulse, "alpha"));
            game.advance(35);
        }
        // indexOf finds the first fully opaque sample. Lower values on both sides of it show a
        // rise and a fall, and top > 0 rules out starting opaque. The final read shows alpha
        // resting at 255.
        int top = seen.indexOf(255);
        assertTrue(seen.toString(), top > 0 && seen.get(top - 1) < 255 && seen.get(top + 1) < 255);
        assertEquals(255, GameScreen.field(pulse, "alpha"));
    }
}
