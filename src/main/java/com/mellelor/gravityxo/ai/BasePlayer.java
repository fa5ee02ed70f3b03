package com.mellelor.gravityxo.ai;

import android.os.Handler;

import com.mellelor.gravityxo.board.Board;
import com.mellelor.gravityxo.board.CellState;
import com.mellelor.gravityxo.board.Position;
import com.mellelor.gravityxo.settings.Player;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BasePlayer implements AiPlayer {
    /**
     * Shared by every player instance and written from worker threads, hence concurrent;
     * MinimaxPlayer clears it at the start of each search.
     */
    static final Map<String, Float> scoreCache = new ConcurrentHashMap<String, Float>(100_000);

    /**
     * A listener interface to receive callbacks from {@link #requestMove}.
     */
    public interface MoveListener {
        void onMove(int x, int y,Player playerSettings);
    }
    Player settings;
    Board board;
    private final String name;
    private final int depth;
    final Handler handler;
    MoveListener listener;
    /**
     * The latest search; a move from any other one is dropped.
     */
    Runnable worker;

    /**
     * Creates an AI player with the specified name and search depth.
     *
     * @param name  name used for the worker thread
     * @param depth search depth
     */
    BasePlayer(String name, int depth) {
        this.name = name;
        this.depth = depth;
        // Binds to the Looper of the constructing thread, so construct on a thread that has one;
        // moves are delivered on that thread.
        handler = new Handler();
    }

    int getDepth() {
        return depth;
    }


    @Override
    public void requestMove(Player settings, Board board, MoveListener listener) {
        // The search places and removes stones on this copy, so the caller's board is never
        // touched. The task hands settings and copy to the player once an earlier search is done.
        worker = new SearchTask(this, settings, board.copy());
        this.listener = listener;
        new Thread(worker, "H:" + name + ";d:" + depth).start();
    }

    @Override
    public void stop() {
        // Drops deliveries already posted and any posted later; the worker thread is not
        // interrupted and runs its search to the end.
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    abstract Position chooseMove(CellState cellState);
}
