/*
 * Decides draw conditions for a Game: insufficient material and repeated positions. The
 * constructor tallies each side's pieces into a SideData, and isInsufficent combines the two
 * tallies. The repetition checks work two ways. isThreeFold and isTwoFold undo moves backwards
 * from a board with Board.reverseMove. isThreeFoldONSquared replays the game forwards from its
 * recreated start. Positions are compared by their serialized Board.asSer strings.
 */
package com.ha.chess;

import com.ha.chess.gameGenerators.CGeneratorFactory;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ChessHelper {

    /**
     * Captures two consecutive moves, index and index+1, by destination square and moving piece.
     * index+1 must exist in the list.
     */
    public static class Pair {
        Square ws;
        Piece wp;

        Square bs;
        Piece bp;

        public Pair(List<Move> list, int index) {

            Move move = list.get(index);
            this.ws = move.getToSq();
            this.wp = move.getFromPiece();

            move = list.get(index + 1);
            this.bs = move.getToSq();
            this.bp = move.getFromPiece();
        }

        /**
         * Compares with ==, so equality depends on the same Square and Piece instances.
         */
        public boolean isEqual(Pair pair) {
            return this.ws == pair.ws && this.wp == pair.wp
                    && this.bs == pair.bs && this.bp == pair.bp;
        }

    }

    /**
     * Piece tally for one colour, taken once at construction. Later board changes are not
     * reflected in the counts.
     */
    public static class SideData {
        int pCount = 0;
        int kCount = 0;
        int bCount = 0;
        Color c;
        Game g;

        public SideData(Game g, Color c) {
            this.g = g;
            this.c = c;
            Piece[] pieces = g.getBoard().getPiecesFor(c);
            for (Piece piece : pieces) {
                // The pieces array is read up to its first null; entries after a null are ignored.
                if (piece == null) {
                    break;
                }

                // Kings are not counted, kCount counts knights, and pCount takes every other type,
                // including rooks and queens.
                if (piece.getPType() == PType.KING) {
                } else if (piece.getPType() == PType.BISHOP) {
                    bCount++;
                } else if (piece.getPType() == PType.KNIGHT) {
                    kCount++;
                } else {
                    pCount++;
                }
            }
        }

        public int getbCount() {
            return bCount;
        }

        public int getkCount() {
            return kCount;
        }

        public int getpCount() {
            return pCount;
        }

        public boolean hasOtherThanBishop() {
            return kCount + pCount > 0;
        }

        /**
         * With no bishops this is false, otherwise it is the negation of the board's
         * isBishopOnWhite for this colour.
         */
        public boolean isBishopOnBlack() {
            if (bCount == 0) {
                return false;
            }
            return !isBishopOnWhite();
        }

        public boolean isBishopOnWhite() {
            return this.g.getBoard().isBishopOnWhite(this.c);
        }

        public boolean isOnlyKing() {
            return bCount + kCount + pCount == 0;
        }

        /**
         * True only for exactly one bishop or one knight and nothing else besides the king.
         */
        public boolean isOnlyKnighOrBishop() {
            if (pCount > 0) {
                return false;
            }
            return bCount + kCount == 1;
        }

        public void setbCount(int bCount) {
            this.bCount = bCount;
        }

        public void setkCount(int kCount) {
            this.kCount = kCount;
        }

        public void setpCount(int pCount) {
            this.pCount = pCount;
        }

        @Override
        public String toString() {
            return "SD: bC:" + this.bCount + " kC:" + kCount + " pC:" + pCount;
        }
    }

    public SideData wS = null;
    public SideData bS = null;
    Game game;

    /**
     * With a null game wS and bS stay null, so isInsufficent must not be called on such a helper.
     */
    public ChessHelper(Game game) {
        this.game = game;
        if (game != null) {
            this.wS = new SideData(game, Color.WHITE);
            this.bS = new SideData(game, Color.BLACK);
        }
    }

    /**
     * Draws king against king, and king against a lone minor piece. Past that point any knight,
     * pawn, rook or queen on either side means sufficient material. Otherwise both sides hold only
     * bishops, and it is a draw when both report the same square colour.
     */
    public boolean isInsufficent() {
        if (wS.isOnlyKing() && bS.isOnlyKing()) {
            return true;
        }
        if (wS.isOnlyKing() && bS.isOnlyKnighOrBishop()) {
            return true;
        }
        if (bS.isOnlyKing() && wS.isOnlyKnighOrBishop()) {
            return true;
        }
        if (bS.hasOtherThanBishop()) {
            return false;
        }
        if (wS.hasOtherThanBishop()) {
            return false;
        }
        if (wS.isBishopOnWhite() && bS.isBishopOnWhite()) {
            return true;
        }
        if (wS.isBishopOnBlack() && bS.isBishopOnBlack()) {
            return true;
        }
        return false;
    }

    /**
     * Reverses the caller's list in place, then undoes moves one by one from brd. A capture,
     * promotion, castle or en passant stops the search with false, since no earlier position can
     * match across it. cnt starts at 1 for the current position, so two earlier matches make
     * three.
     */
    public boolean isThreeFold(Game game, Board brd, List<Move> moves) throws Exception {
        boolean res = false;
        String toMatch = brd.asSer();
        Collections.reverse(moves);
        int cnt = 1;
        Board theOtherBoard = brd;
        Iterator<Move> it = moves.iterator();
        while (it.hasNext()) {
            Move move = it.next();
            // Checked before the irreversible-move tests, so a match already found is returned
            // even when the next older move is irreversible.
            if (res) {
                return true;
            }

            if (move.isEnPassant()) {
                return false;
            }
            if (move.getCapPiece() != null) {
                return false;
            }
            if (move.getPromotPiece() != null) {
                return false;
            }
            if (move.isCastle()) {
                return false;
            }

            theOtherBoard = theOtherBoard.reverseMove(move);
            String newser = theOtherBoard.asSer();
            if (newser.equals(toMatch)) {
                cnt++;
                if (cnt > 2) {
                    res = true;
                }
            }
        }

        return res;
    }

    /**
     * Replays every move but only records positions from roughly the last capture on. The result
     * reflects only the final position, which must be the third occurrence.
     */
    public boolean isThreeFoldONSquared(Game game) throws Exception {

        List<Move> moves = game.getMoves();

        if (moves.size() < 9) {
            return false;
        }

        // idBase ends as the zero-based index of the last capture, or 0 with none. For example,
        // with 15 moves and the last capture at index 4, 11 moves remain and the check goes on.
        int i = -1;
        int idBase = 0;
        for (Move move : moves) {
            i++;
            if (move.getCapPiece() != null) {
                idBase = i;
            }
        }

        if (moves.size() - idBase < 9) {
            return false;
        }

        Set<String> one = new HashSet<String>();
        Set<String> db = new HashSet<String>();
        int moveNo = 0;

        Game newGame = CGeneratorFactory.getInstance().getGenerator(game.getGameOptions().getGType()).recreateInitialBoard(game);
        boolean repeat = false;

        // Replays the whole game from the start position its generator recreates. one holds positions seen once and db holds
        // positions seen twice; both are cleared at each capture.
        for (Move move : moves) {
            moveNo++;

            if (move.getCapPiece() != null) {
                one.clear();
                db.clear();
            }

            newGame = BoardController.makeMove(newGame, move);
            // moveNo counts from 1 while idBase is an index, so the position just before the last
            // capture is still recorded. The capture then clears both sets anyway.
            if (moveNo < idBase) {
                continue;
            }

            String asser = newGame.getBoard().asSer();
            // First sighting goes into one, second into db, third sets repeat. Each later position
            // resets repeat, so only the last position decides.
            if (one.contains(asser)) {

                if (db.contains(asser)) {
                    repeat = true;
                } else {
                    repeat = false;
                }
                db.add(asser);
            } else {
                one.add(asser);
                repeat = false;
            }
        }

        return repeat;
    }

    /**
     * Compares the last two moves with the pairs 4 and 8 plies earlier. For example, with 12 moves
     * idx is 10, giving pairs at 10, 6 and 2.
     */
    public boolean isThreeFoldSimpleOLD(List<Move> moves) {
        if (moves.size() < 11) {
            return false;
        }

        int gap = 4;

        int idx = moves.size() - 2;
        Pair one = new Pair(moves, idx);
        Pair two = new Pair(moves, idx - gap);
        Pair three = new Pair(moves, idx - gap - gap);
        return one.isEqual(two) && two.isEqual(three);
    }

    /**
     * Same backward walk as isThreeFold, but one earlier match of the current position is enough.
     * It also reverses the caller's list.
     */
    public boolean isTwoFold(Game game, Board brd, List<Move> moves) throws Exception {
        boolean res = false;
        String toMatch = brd.asSer();
        Collections.reverse(moves);
        Board theOtherBoard = brd;
        Iterator<Move> it = moves.iterator();
        while (it.hasNext()) {
            Move move = it.next();
            if (res) {
                return true;
            }

            if (move.isEnPassant()) {
                return false;
            }
            if (move.getCapPiece() != null) {
                return false;
            }
            if (move.getPromotPiece() != null) {
                return false;
            }
            if (move.isCastle()) {
                return false;
            }

            theOtherBoard = theOtherBoard.reverseMove(move);
            String newser = theOtherBoard.asSer();
            if (newser.equals(toMatch)) {
                res = true;
            }
        }

        return res;
    }
}
