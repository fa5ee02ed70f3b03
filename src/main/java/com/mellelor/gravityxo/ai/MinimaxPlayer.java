package com.mellelor.gravityxo.ai;

import android.util.Log;

import com.mellelor.gravityxo.board.CellState;
import com.mellelor.gravityxo.board.Position;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Plays an immediate win, else blocks an immediate opponent win, else runs an alpha-beta search
 * over the hint positions and picks randomly among the best scores.
 */
public class MinimaxPlayer extends BasePlayer {
    private static final String tag = MinimaxPlayer.class.getSimpleName();
    /**
     * Length of the winning run; also sets how many diagonals buildLines keeps and when
     * scoreSegment counts a run as won.
     */
    private final int winLength = 4;
    public final int winScore = 10_000;
    /**
     * 5,000: the score of a line one move from winning, kept between plain line scores and
     * winScore.
     */
    private final int threatScore = winScore / 2;
    private final Random random = new Random();
    // statistics for the debug log:
    private int evaluations;
    private int cutCount;
    private int cacheHits;

    /**
     * Creates an AI player with the specified name and search depth.
     *
     * @param name  name used for the worker thread
     * @param depth search depth
     */
    public MinimaxPlayer(String name, int depth) {
        super(name, depth);
    }

    @Override
    public Position chooseMove(CellState color) {
        final long t0 = System.currentTimeMillis();
        int lookAhead = getDepth();
        final List<Position> moves = new ArrayList<>();
        final List<Float> scores = new ArrayList<>();

        final CellState opponentColor = (color == CellState.Player1) ? CellState.Player2 : CellState.Player1;

        // Each candidate's index here matches its index in scores. Needs at least one hint
        // position: with none, nextInt(0) in the final pick throws.
        final List<Position> validMoves = board.getHintPositions();
        Position move = null;

        // see if we can win with one move
        for (Position candidate : validMoves) {
            // Each trial stone is removed again, as the same board is reused for every later test
            // and for the search.
            board.setCell(candidate, color);
            final boolean winningMove = (board.isWinningMove(candidate));
            board.setCell(candidate, CellState.Empty);
            if (winningMove) {
                move = candidate;
                break;
            }
        }

        // see if the next move of the opponent would lead to win
        // if so, we better make that move to block it
        if (move == null) {
            // Runs only when no winning move exists, so winning beats blocking.
            for (Position candidate : validMoves) {
                board.setCell(candidate, opponentColor);
                final boolean winningMove = (board.isWinningMove(candidate));
                board.setCell(candidate, CellState.Empty);
                if (winningMove) {
                    move = candidate;
                    break;
                }
            }
        }

        if (move == null) {
            //  no quick win, explore the possible moves using minimax search
            evaluations = 0;
            cutCount = 0;
            cacheHits = 0;

            // reduce the search depth depending on the state of the board center
            if (board.isCenterOpen()) {
                // Depth 0 makes alphaBeta score each candidate with evaluate alone.
                lookAhead = 0;
            } else if (lookAhead >= 2 && (board.isCenterOpen() || board.isCenterSealed())) {
                // Reached only when isCenterOpen() is false, so only a sealed center caps the
                // depth at 1.
                lookAhead = 1;
            }

            // The cache starts empty for each search; being static, this also clears entries any
            // other player has stored.
            scoreCache.clear();
            for (Position candidate : validMoves) {
                board.setCell(candidate, color);
                // The candidate is our stone, so the next level is the opponent's and minimizes.
                scores.add(alphaBeta(-winScore, winScore, candidate, color, lookAhead, false));
                board.setCell(candidate, CellState.Empty);
            }

            // fallback to lousy evaluation when the best opportunity for us
            // is still losing
            double highScore = -Integer.MAX_VALUE;
            for (Float score : scores) {
                if (highScore < score) {
                    highScore = score;
                }
            }
            // Every candidate loses within the search depth; re-scoring at depth 0 ranks them by
            // the current position instead of all tying at the loss.
            if (highScore <= -winScore) {
                scores.clear();
                for (Position candidate : validMoves) {
                    board.setCell(candidate, color);
                    scores.add(alphaBeta(-winScore, winScore, candidate, color, 0, false));
                    board.setCell(candidate, CellState.Empty);
                }
                highScore = -Integer.MAX_VALUE;
                for (Float score : scores) {
                    if (highScore < score) {
                        highScore = score;
                    }
                }
            }

            // pick the best scoring moves for final selection
            for (int i = 0; i < validMoves.size(); i++) {
                // compare with a tolerance so nearly identical scores count as equal
                if (highScore <= scores.get(i) + .02 && highScore >= scores.get(i) - .02) {
                    // highScore is the maximum, so this keeps scores within 0.02 below it; e.g.
                    // highScore 17.92 keeps 17.90 to 17.92.
                    moves.add(validMoves.get(i));
                }
            }

            if (moves.size() == 1) {
                move = moves.get(0);
            } else {
                // pick a random move from the short list
                move = moves.get(random.nextInt(moves.size()));
            }
        }

        // enforce minimum tact time
        final long dt = System.currentTimeMillis() - t0;
        Log.d(tag, "d(" + lookAhead + ") time: " + dt + "ms, calculations:" + evaluations + ", A-B cuts: " + cutCount + ", cache saves: " + cacheHits + ", total cache saves: " + scoreCache.size());
        // The whole call lasts at least 750 ms: a 200 ms search sleeps 550 ms. An interrupt ends
        // the wait early and the move is still returned.
        if (dt < 750) {
            try {
                Thread.sleep(750 - dt);
            } catch (InterruptedException e) {
                // never mind
            }
        }
        return move;
    }

    /**
     * Depth-limited minimax algorithm that prunes inferior tree branches.
     *
     * @param a best alternative found for maximizer
     * @param b best alternative found for minimizer
     * @param p the position that has just been played
     * @param color the color of the searching player
     * @param depth remaining search depth
     * @param maximizing whether this level maximizes
     * @return the estimated score for the position {@code p}
     */
    private float alphaBeta(double a, double b, Position p, CellState color, int depth, final boolean maximizing) {

        final int x = p.getX();
        final int y = p.getY();
        // Sentinels outside any score; returned unchanged when there are no hint positions or no
        // child improves the window.
        float bestScore = (maximizing) ? -999999 : 999999;

        final CellState opponentColor = (color == CellState.Player1) ? CellState.Player2 : CellState.Player1;

        // position has just been set at `p`
        if (depth == 0 || board.isWinningMove(p)) {
            // At a minimizing node p was our stone, so our view is scored; at a maximizing node p
            // was the opponent's, so its view is negated.
            evaluations++;
            // evaluate as numeric score
            if (!maximizing) {
                bestScore = evaluate(x, y, color);
            } else {
                bestScore = -evaluate(x, y, opponentColor);
            }
            return bestScore;
        } else if (b <= a) {
            // A closed window returns the sentinel without looking at any child.
            return bestScore;
        }

        // Recomputed for the board after p, so each level sees the moves open at that point.
        final List<Position> validMoves = board.getHintPositions();

        for (int i = 0; i < validMoves.size(); i++) {
            final Position neighbour = validMoves.get(i);
            final int nx = neighbour.getX();
            final int ny = neighbour.getY();
            // Maximizing levels place our color, minimizing levels the opponent's.
            CellState neighbourColor = (maximizing) ? color : opponentColor;
            // set color
            board.setCell(nx, ny, neighbourColor);

            // score the child move
            final float score = alphaBeta(a, b, new Position(nx, ny), color, depth - 1, !maximizing);

            // roll back before continuing to score the other moves
            board.setCell(nx, ny, CellState.Empty);

            // bestScore only moves when the child also raises alpha (or lowers beta), so a child
            // no better than the incoming bound is never returned.
            if (maximizing) {
                if (score > a) {
                    a = score;
                    if (score > bestScore) {
                        bestScore = score;
                    }
                }
            } else { // minimizer
                if (score < b) {
                    b = score;
                    if (score < bestScore) {
                        bestScore = score;
                    }
                }
            }
            // cut the branch when alpha meets beta
            if (b <= a) {
                cutCount++;
                break;
            }
        }
        return bestScore;
    }

    /**
     * Builds the lines of the board for one direction. Each entry of a line
     * holds the x, y and cell state ordinal of a cell.
     *
     * @param dIndex 0 rows, 1 columns, 2 and 3 the two diagonal directions
     * @return the lines of that direction
     */
    private ArrayList<int[]>[] buildLines(int dIndex) {
        ArrayList<int[]>[] lines = null;
        switch (dIndex) {
            case 0: // row
            case 1: // col
                // Rows: line i holds y = i with x rising from 0; columns: line i holds x = i with
                // y rising from 0.
                lines = new ArrayList[board.getSize()];
                for (int i = 0; i < board.getSize(); i++) {
                    ArrayList<int[]> list = new ArrayList<>();
                    for (int j = 0; j < board.getSize(); j++) {
                        int[] point = new int[3];
                        if (dIndex == 0) {
                            point[0] = j;
                            point[1] = i;
                            point[2] = board.getCell(j, i).ordinal();
                        } else {
                            point[0] = i;
                            point[1] = j;
                            point[2] = board.getCell(i, j).ordinal();
                        }
                        list.add(point);
                    }
                    lines[i] = list;
                }
                break;
            case 2: // \
                // The main diagonal plus size - winLength shorter ones on each side; shorter
                // diagonals cannot hold a win. Size 6 gives 5 lines of lengths 6, 5, 4, 5, 4. A
                // board smaller than winLength gives a negative array size.
                int l = (board.getSize() - winLength) * 2 + 1;
                lines = new ArrayList[l];
                ArrayList<int[]> diagonal = new ArrayList<>();
                for (int k = 0; k < board.getSize(); k++) {
                    diagonal.add(new int[]{k, k, board.getCell(k, k).ordinal()});
                }
                lines[0] = diagonal;
                for (int d = 0; d < board.getSize() - winLength; d++) {
                    ArrayList<int[]> below = new ArrayList<>();
                    ArrayList<int[]> above = new ArrayList<>();
                    final int size = board.getSize() - d - 1;
                    for (int i = 0; i < size; i++) {
                        // below starts at (d + 1, 0) under the main diagonal, above at (0, d + 1)
                        // over it.
                        below.add(new int[]{d + i + 1, i, board.getCell(d + i + 1, i).ordinal()});
                        above.add(new int[]{i, d + i + 1, board.getCell(i, d + i + 1).ordinal()});
                    }
                    lines[d + 1] = below;
                    lines[d + 1 + (board.getSize() - winLength)] = above;
                }
                break;
            case 3: // /
                l = (board.getSize() - winLength) * 2 + 1;
                lines = new ArrayList[l];
                ArrayList <int[]> antiDiagonal = new ArrayList<>();
                for (int k = 0; k < board.getSize(); k++) {
                    // Anti-diagonal cells satisfy x + y = size - 1.
                    antiDiagonal.add(new int[]{k, board.getSize() -1 - k, board.getCell(k, board.getSize() - 1 - k).ordinal()});
                }
                lines[0] = antiDiagonal;
                for (int d = 0; d < board.getSize() - winLength; d++) {
                    ArrayList<int[]> above = new ArrayList<>();
                    ArrayList<int[]> below = new ArrayList<>();
                    // above holds cells with x + y = size - 2 - d and below those with x + y =
                    // size + d, each size - 1 - d long; size 6 with d = 0 gives sums 4 and 6, five
                    // cells each.
                    for (int i = board.getSize() - 1 - 1 - d; i >= 0; i--) {
                        above.add(new int[]{board.getSize() - 1 - i - 1 - d, i, board.getCell(board.getSize() - 1 - i - 1 - d, i).ordinal()});
                        below.add(new int[]{board.getSize() - i - 1, i + 1 + d, board.getCell(board.getSize() - i - 1, i + 1 + d).ordinal()});
                    }
                    lines[d + 1] = above;
                    lines[d + 1 + (board.getSize() - winLength)] = below;
                }
                break;
            // Any other index returns null. States are copied as each line is built, so the lines
            // reflect the board at this call.
            default:
        }

        return lines;
    }

    /**
     * Tests whether the position is playable and an unbroken run of playable
     * cells leads from it to a board edge along its row or column.
     *
     * @param x board column
     * @param y board row
     * @return true if such a run exists
     */
    private boolean makesFour(int x, int y) {

        if (!board.isPlayable(x, y)) {
            return false;
        }
        // Only the row and column are walked, never the diagonals. On size 6 at x = 3, playable
        // cells 3, 4 and 5 of the row are enough.
        int i, j;
        // along the row, increasing x
        for (i = x; i < board.getSize(); i++) {
            if (!board.isPlayable(i, y)) {
                break;
            }
            if (i == board.getSize() - 1) {
                return true;
            }
        }
        // along the row, decreasing x
        for (i = x; i >= 0; i--) {
            if (!board.isPlayable(i, y)) {
                break;
            }
            if (i == 0) {
                return true;
            }
        }
        // along the column, increasing y
        for (j = y; j < board.getSize(); j++) {
            if (!board.isPlayable(x, j)) {
                break;
            }
            if (j == board.getSize() - 1) {
                return true;
            }
        }
        // along the column, decreasing y
        for (j = y; j >= 0; j--) {
            if (!board.isPlayable(x, j)) {
                break;
            }
            if (j == 0) {
                return true;
            }
        }
        return false;
    }



    /**
     * Returns the summed score of the runs of {@code who} found in the line,
     * together with the playable blank cells on both sides of each run.
     *
     * @param list the list of cells of the line to scan
     * @param dIndex direction of the line
     * @param who ordinal of the color whose runs are scored
     * @param isOpponent whether {@code who} is the opponent
     * @return the line score
     */
    private float scoreLines(ArrayList<int[]> list, int dIndex, int who, boolean isOpponent) {
        int blanksLeft = 0;
        int repeatsLeft = 0;
        int blanksRight = 0;
        float sum = 0;
        boolean left = true;
        // Coordinate used to mean no candidate cell.
        final int none = 100;
        int[] leftBlockCandidate = new int[]{none, none};
        int[] rightBlockCandidate = new int[]{none, none};
        for (int i = 0; i < list.size(); i++) {
            final int[] c = list.get(i);
            final int cx = c[0];
            final int cy = c[1];
            // A blank counts only if makesFour accepts it; any other blank falls to the last
            // branch and closes the segment like an opponent stone.
            if (c[2] == CellState.Empty.ordinal() && makesFour(cx, cy)) {
                // Blanks before the first own stone form the left side; the candidate ends on the
                // last of them, the one touching the run.
                if (repeatsLeft == 0) {
                    blanksLeft++;
                    leftBlockCandidate[0] = cx;
                    leftBlockCandidate[1] = cy;
                } else {
                    // The first blank after the run switches to the right side; only that first
                    // blank is kept as candidate.
                    left = false;
                    blanksRight++;
                    if (rightBlockCandidate[0] == none) {
                        rightBlockCandidate[0] = cx;
                        rightBlockCandidate[1] = cy;
                    }
                }
            } else if (board.getCell(cx, cy).ordinal() == who) {
                if (left) {
                    repeatsLeft++;
                } else {
                    // a new run starts after the blanks: score the current one
                    // and rescan the blanks as the left side of the new run
                    sum += scoreSegment(blanksLeft, repeatsLeft, blanksRight, dIndex, isOpponent, leftBlockCandidate, rightBlockCandidate);
                    // With the loop's i++, the scan resumes at the first of the blanks. For X X _
                    // _ X at indices 0 to 4 it resumes at 2, so the new run's left side holds both
                    // blanks.
                    i -= blanksRight + 1;
                    blanksRight = 0;
                    leftBlockCandidate[0] = none;
                    leftBlockCandidate[1] = none;
                    rightBlockCandidate[0] = none;
                    rightBlockCandidate[1] = none;
                    left = true;
                    repeatsLeft = 0;
                    blanksLeft = blanksRight = 0;
                }
            } else {
                // Opponent stones and unplayable blanks end the segment; scoreSegment returns 0
                // for a stretch without own stones.
                sum += scoreSegment(blanksLeft, repeatsLeft, blanksRight, dIndex, isOpponent, leftBlockCandidate, rightBlockCandidate);
                left = true;
                repeatsLeft = 0;
                blanksLeft = blanksRight = 0;
                leftBlockCandidate[0] = none;
                leftBlockCandidate[1] = none;
                rightBlockCandidate[0] = none;
                rightBlockCandidate[1] = none;
            }
        }

        // Scores the segment still open at the end of the line.
        sum += scoreSegment(blanksLeft, repeatsLeft, blanksRight, dIndex, isOpponent, leftBlockCandidate, rightBlockCandidate);
        return sum;
    }

    /**
     * Translate the inputs from state of line into a numerical score.
     *
     * @param z0 number of playable blank cells before the run
     * @param repeats number of repeating colors
     * @param z1 number of playable blank cells after the run
     * @param dLine direction of the line
     * @param isOpponent whether the run belongs to the opponent
     * @param leftBlockCandidate coords of the blank cell next to the run on the left
     * @param rightBlockCandidate coords of the first blank cell after the run
     * @return score
     */
    private float scoreSegment(int z0, int repeats, int z1, int dLine, boolean isOpponent, int[] leftBlockCandidate, int[] rightBlockCandidate) {
        float score = 0;
        float factor = 1;
        // Only a run that could reach winLength with its playable blanks scores: two stones with
        // one blank on each side (2 + 1 + 1 = 4) qualify, with one blank in total they give 0.
        if (repeats > 0 && z0 + z1 + repeats >= winLength) {
            if (repeats >= winLength) {
                // a full run wins regardless of what is adjacent
                score = winScore;
            }
            else {
                // check whether the cells next to the run are among the hint positions
                List<Position> safeMoves = board.getHintPositions();
                // The cells touching the run count as open only when they are current hint
                // positions.
                int[] nextPlace = new int[]{leftBlockCandidate[0], leftBlockCandidate[1], 0};
                boolean left = containsCell(safeMoves, nextPlace);
                nextPlace = new int[]{rightBlockCandidate[0], rightBlockCandidate[1], 0};
                boolean right =  containsCell(safeMoves, nextPlace);
                // An opponent run of three with an open end scores as a win, 15,000 with both ends
                // open, so evaluate returns at once.
                if (isOpponent && repeats >=3 && (left || right)) {
                    score = winScore;
                    if (left && right) {
                        score += threatScore;
                    }
                } else {
                    // free cells on both sides of the run
                    if (z0 > 0 && z1 > 0) {
                        factor *= 1.6;
                        if (repeats == 3 && left && right) {
                            // Applies to either color: three with both ends open is a threat.
                            return threatScore;
                        } else if (isOpponent && repeats == 2 && left && right && (z0 > 1 || z1 > 1)){
                            // Opponent's two with both ends open and at least two blanks on one
                            // side.
                            int[] point1 = new int[]{leftBlockCandidate[0], leftBlockCandidate[1], 0};
                            int[] point2 = new int[]{rightBlockCandidate[0], rightBlockCandidate[1], 0};
                            switch (dLine) {
                                case 0: // row
                                case 1: // col
                                    // Rows and columns count as a threat without checking the
                                    // cells beyond.
                                    score = threatScore;
                                    break;
                                case 2: // \
                                    // Runs once; the left candidate moves by (-1, -1) and the
                                    // right by (+1, +1).
                                    for (int i = 0; i < 1; i++) {
                                        // step each candidate one cell further outward along the diagonal
                                        point1[0]--;
                                        point2[0]++;
                                        point1[1]--;
                                        point2[1]++;
                                        if (containsCell(safeMoves, point1)
                                                || containsCell(safeMoves, point2)) {
                                            score = threatScore;
                                        }
                                    }
                                    break;
                                case 3: // /
                                    // Runs once; the left candidate moves by (-1, +1) and the
                                    // right by (+1, -1).
                                    for (int i = 0; i < 1; i++) {
                                        // step each candidate one cell further outward along the diagonal
                                        point1[0]--;
                                        point2[0]++;
                                        point1[1]++;
                                        point2[1]--;
                                        if (containsCell(safeMoves, point1)
                                                || containsCell(safeMoves, point2)) {
                                            score = threatScore;
                                        }
                                    }
                                    break;
                                default:
                            }
                            // With no threat found, scoring continues below with the 1.6 already
                            // applied.
                            if (score != 0) {
                                return score;
                            }
                        }
                    }



                    // Enough room for a win on either side by itself.
                    if (repeats + z0 >= winLength && repeats + z1 >= winLength) {
                        factor *= 1.6;
                    }

                    if (isOpponent) {
                        factor *= 1.05;
                    }

                    // both neighbouring cells playable: boost, more so when they share a row or column
                    if (left && right && repeats == 2 &&  (z0 > 1 || z1 > 1)) {
                        factor *= 2;
                        // Both candidates share a column or a row.
                        if (leftBlockCandidate[0] == rightBlockCandidate[0] || leftBlockCandidate[1] == rightBlockCandidate[1]) {
                            factor *= 2;
                        }
                    }

                    // factor × (1 + 3^repeats − 3): 1, 7 and 25 times factor for runs of 1, 2 and
                    // 3; factor 2.56 with two stones gives 17.92. These stay far below
                    // threatScore.
                    score = (float) (factor + factor * (Math.pow(winLength - 1, repeats) - (winLength - 1)));
                }
            }
        }
        return score;
    }

    /**
     * Evaluates lineScore for the specified board position
     * from the viewpoint of the specified player `who`.
     *
     * @param x board column of the position under evaluation
     * @param y board row of the position
     * @param who the player whose viewpoint is scored
     * @return the score of the board
     */
    public float evaluate(int x, int y, CellState who) {
        // a winning move needs no further evaluation
        if (board.isWinningMove(new Position(x, y))) {
            // Checked before the cache, so a win is never read from or stored in it, whatever who
            // is.
            return winScore;
        }

        float score = 0;
        float mine = 0;
        float enemy = 0;

        // Several snapshots of one position; a hit on any returns its cached score, a miss stores
        // the score under all of them.
        String[] snapshots = board.serialize(true);
        // modify each snapshot with color for cache lookup
        for (int i = 0; i < snapshots.length; i++) {
            // Adds the viewpoint, so both sides of one position are cached apart.
            snapshots[i] += "_" + who.ordinal();
            if (scoreCache.containsKey(snapshots[i])) {
                cacheHits++;
                // This return precedes the try, so the finally block does not rewrite the cache.
                return scoreCache.get(snapshots[i]);
            }
        }
        // highest opponent threat found
        float enemyThreat = 0;
        // Every exit below, early returns and exceptions included, stores score for all snapshots.
        try {
            // otherwise calculate
            CellState opponent = (who == CellState.Player1) ? CellState.Player2 : CellState.Player1;

            // build the row, column and diagonal lines
            ArrayList<int[]>[] horizontalLines = buildLines(0);
            ArrayList<int[]>[] verticalLines = buildLines(1);
            ArrayList<int[]>[] diagonalLines = buildLines(2);
            ArrayList<int[]>[] antiDiagonalLines = buildLines(3);

            // own lines first
            ownLines:
            for (int i = 0; i <= 3; i++) {
                ArrayList<int[]>[] dIn = null;
                switch (i) {
                    case 0:
                        dIn = horizontalLines;
                        break;
                    case 1:
                        dIn = verticalLines;
                        break;
                    case 2:
                        dIn = diagonalLines;
                        break;
                    case 3:
                        dIn = antiDiagonalLines;
                        break;
                    default:
                }
                for (ArrayList<int[]> dList : dIn) {
                    // A line shorter than winLength cannot hold a winning run.
                    if (dList.size() < winLength) {
                        continue;
                    }
                    // A win returns at once; the first own threat sets mine to threatScore and
                    // skips the remaining own lines.
                    float segmentScore = scoreLines(dList, i, who.ordinal(), false);
                    // Two threats in one line sum to 10,000 and so count as a win here.
                    if (segmentScore >= winScore) {
                        score = segmentScore;
                        return score;
                    } else if (segmentScore >= threatScore) {
                        // an own threat ends the own evaluation
                        mine = threatScore;
                        break ownLines;
                    } else {
                        mine += segmentScore;
                    }
                }

            }

            // then the opponent's lines
            for (int i = 0; i <= 3; i++) {
                ArrayList<int[]>[] dIn = null;
                switch (i) {
                    case 0:
                        dIn = horizontalLines;
                        break;
                    case 1:
                        dIn = verticalLines;
                        break;
                    case 2:
                        dIn = diagonalLines;
                        break;
                    case 3:
                        dIn = antiDiagonalLines;
                        break;
                    default:
                }
                for (ArrayList<int[]> dList : dIn) {
                    if (dList.size() < winLength) {
                        continue;
                    }
                    // Only opponent lines at threat level count: the highest sets enemyThreat,
                    // others add to enemy, lower scores add nothing. A threat replaced by a higher
                    // one is not added.
                    float segmentScore = scoreLines(dList, i, opponent.ordinal(), true);
                    if (segmentScore >= winScore) {
                        score = -segmentScore;
                        return score;
                    } else if (segmentScore >= threatScore) {
                        // keep the highest threat, add up the others
                        if (enemyThreat < segmentScore) {
                            enemyThreat = segmentScore;
                        } else {
                            enemy += segmentScore;
                        }
                    }
                }
            }

            if (mine >= threatScore) {
                // An own threat outranks an opponent threat; depth 3 gives 4,997.
                score = threatScore - getDepth();
                return score;
            }
            if (enemyThreat >= threatScore) {
                // A 5,000 threat gives -4,998.
                score = -enemyThreat + 2;
                return score;
            }
            return mine - enemy;
        } finally {
            // Early returns already set score; only the plain path arrives with 0 and stores mine
            // - enemy, the value it returns.
            if (score == 0) {
                score = mine - enemy;
            }
            for (String s : snapshots) {
                scoreCache.put(s, score);
            }
        }
    }

    /**
     * Linear scan matching x and y only; target[2] is ignored.
     */
    private boolean containsCell(List<Position> moves, int[] target) {
        boolean result = false;
        for (int i = 0 ; i < moves.size(); i++) {
            Position p = moves.get(i);
            if (p.getX() == target[0] && p.getY() == target[1]) {
                result = true;
                break;
            }
        }
        return result;
    }
}
