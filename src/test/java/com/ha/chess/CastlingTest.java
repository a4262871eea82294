/*
 * Checks castling through the Play helper. Both king and rook must move and the right must be used
 * up. The move must be refused with a piece in the way, through an attacked square, or once that
 * side's rook has left its corner.
 */
package com.ha.chess;

import static org.junit.Assert.*;

import org.junit.Test;

public class CastlingTest {

    private static final String OPEN = "r3k2r/pppppppp/8/8/8/8/PPPPPPPP/R3K2R w KQkq - 0 1";

    @Test
    public void bothSidesCastleAndMoveTheRook() {
        Game g = Play.fen(OPEN, "e1-g1");
        Board b = g.getBoard();
        assertTrue(g.lastMove().isCastle());
        assertEquals(Piece.WK, b.getPieceAt(Square.at("g1")));
        assertEquals(Piece.WR, b.getPieceAt(Square.at("f1")));
        assertNull(b.getPieceAt(Square.at("h1")));
        // E1 missing from the castle squares shows that White can no longer castle.
        assertFalse(g.getCastleSquares().contains(Square.E1));

        g = Play.on(g, "e8-c8");
        b = g.getBoard();
        assertEquals(Piece.BK, b.getPieceAt(Square.at("c8")));
        assertEquals(Piece.BR, b.getPieceAt(Square.at("d8")));
        assertNull(b.getPieceAt(Square.at("a8")));
    }

    @Test
    public void refusedWhenAPieceStandsBetween() {
        Game g = Play.fen("r3k2r/pppppppp/8/8/8/8/PPPPPPPP/RN2K2R");
        assertFalse(Play.canPlay(g, "e1-c1"));
        assertTrue(Play.canPlay(g, "e1-g1"));
    }

    @Test
    public void refusedThroughAnAttackedSquare() {
        // The black rook on f8 covers f1, which the king crosses on the way to g1; the queenside
        // path stays open.
        Game g = Play.fen("4kr2/8/8/8/8/8/8/R3K2R");
        assertFalse(Play.canPlay(g, "e1-g1"));
        assertTrue(Play.canPlay(g, "e1-c1"));
    }

    @Test
    public void refusedAfterTheRookHasMoved() {
        // The h1 rook goes to g1 and back while Black makes filler moves; the kingside right stays
        // lost even with the rook home, and the queenside right remains.
        Game g = Play.fen(OPEN, "h1-g1", "a7-a6", "g1-h1", "a6-a5");
        assertFalse(Play.canPlay(g, "e1-g1"));
        assertTrue(Play.canPlay(g, "e1-c1"));
    }
}
