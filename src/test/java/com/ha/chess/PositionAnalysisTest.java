/*
 * Checks ChessHelper's draw tests and Board.isCenter. It covers insufficient material on small FEN
 * positions, two- and three-fold repetition built by moving pieces out and back, and a repetition
 * in a pawns-only game.
 */
package com.ha.chess;

import static org.junit.Assert.*;

import com.ha.chess.gameGenerators.CGeneratorFactory;
import com.ha.chess.gameGenerators.IGGenerator.GType;

import org.junit.Test;

public class PositionAnalysisTest {

    private static final String[] KNIGHT_DANCE = {"g1-f3", "g8-f6", "f3-g1", "f6-g8"};

    private static boolean insufficient(String fen) {
        return new ChessHelper(Play.fen(fen)).isInsufficent();
    }

    @Test
    public void insufficientMaterial() {
        assertTrue(insufficient("4k3/8/8/8/8/8/8/4K3"));
        // A king and one bishop against a bare king cannot mate.
        assertTrue(insufficient("4k3/8/8/8/8/8/8/2B1K3"));
        // Both bishops stand on light squares (c8, d1); moving Black's bishop to the dark square
        // d8 on the next line makes mate possible.
        assertTrue(insufficient("2b1k3/8/8/8/8/8/8/3BK3"));
        assertFalse(insufficient("3bk3/8/8/8/8/8/8/3BK3"));
        assertFalse(insufficient("4k3/8/8/8/8/8/8/1NB1K3"));
        assertFalse(insufficient("4k3/8/8/8/8/8/4P3/4K3"));
    }

    @Test
    public void startPositionSeenThreeTimesIsThreeFold() throws Exception {
        // The start position is seen at plies 0, 4 and 8, three times.
        Game g = Play.start(KNIGHT_DANCE);
        g = Play.on(g, KNIGHT_DANCE);
        assertEquals(new Board(), g.getBoard());
        assertEquals(new Board().hashCode(), g.getBoard().hashCode());
        assertTrue(new ChessHelper(g).isThreeFold(g, g.getBoard(), g.getMoves()));
    }

    @Test
    public void startPositionSeenTwiceIsTwoFoldOnly() throws Exception {
        Game g = Play.start(KNIGHT_DANCE);
        ChessHelper h = new ChessHelper(g);
        // After one dance the start has been seen twice, at plies 0 and 4.
        assertTrue(h.isTwoFold(g, g.getBoard(), g.getMoves()));
        assertFalse(h.isThreeFold(g, g.getBoard(), g.getMoves()));
    }

    @Test
    public void repetitionAfterACaptureIsFoundByBothSearches() throws Exception {
        Game g = Play.start("e2-e4", "d7-d5", "e4xd5", "d8xd5");
        ChessHelper h = new ChessHelper(g);
        // Right after the capture nothing has repeated yet.
        assertFalse(h.isTwoFold(g, g.getBoard(), g.getMoves()));
        String[] queenDance = {"g1-f3", "d5-d8", "f3-g1", "d8-d5"};
        // The two queen dances bring the post-capture position of ply 4 back at plies 8 and 12,
        // its third occurrence.
        g = Play.on(g, queenDance);
        g = Play.on(g, queenDance);
        assertTrue(h.isThreeFold(g, g.getBoard(), g.getMoves()));
        // isThreeFoldONSquared takes only the game and must reach the same answer as isThreeFold.
        assertTrue(h.isThreeFoldONSquared(g));
    }

    @Test
    public void threeFoldReplaysFromTheVariantsOwnStart() throws Exception {
        Game g = CGeneratorFactory.getInstance().getGenerator(GType.PawnsOnly).generateNewGame();
        String[] kingDance = {"e1-d1", "e8-d8", "d1-e1", "d8-e8"};
        // The position after e1-d1 arises at plies 1, 5 and 9 of a game that began from the
        // pawns-only layout.
        g = Play.on(Play.on(Play.on(g, kingDance), kingDance), "e1-d1");
        assertTrue(new ChessHelper(g).isThreeFoldONSquared(g));
    }

    @Test
    public void centreIsTheFourMiddleSquares() {
        Board b = new Board();
        for (int r = 0; r < 8; r++) {
            for (int f = 0; f < 8; f++) {
                Square sq = Square.at(r, f);
                // Only D4, D5, E4 and E5 match the pattern.
                boolean expected = sq.asRFString().matches("[DE][45]");
                assertEquals(sq.asRFString(), expected, b.isCenter(sq));
            }
        }
    }
}
