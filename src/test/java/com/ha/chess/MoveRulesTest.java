/*
 * Checks move generation and special moves on positions built with the Play helper. It covers move
 * counts, a rejected move, en passant and its one-move window, and promotion both by move text and
 * by the makeMove overload that takes the piece.
 */
package com.ha.chess;

import static org.junit.Assert.*;

import org.junit.Test;

public class MoveRulesTest {

    @Test
    public void startPositionHasTwentyMoves() {
        // 16 pawn moves plus 4 knight moves.
        assertEquals(20, BoardController.getValidMoves(new Game(GameOptions.getNormal())).size());
    }

    @Test
    public void openedLinesAddBishopQueenAndKingMoves() {
        Game g = Play.start("e2-e4", "e7-e5");
        // 14 pawn, 5 knight, 5 bishop, 4 queen and 1 king move; the e-pawn is blocked.
        assertEquals(29, BoardController.getValidMoves(g).size());
        assertTrue(Play.canPlay(g, "f1-a6"));
        assertTrue(Play.canPlay(g, "d1-h5"));
        assertFalse(Play.canPlay(g, "e4-e5"));
    }

    @Test
    public void illegalMoveThrowsAndLeavesGameUntouched() {
        Game g = Play.start("e2-e4");
        // Black's king cannot go to e7, where its own pawn stands. After the throw the game must
        // still hold its one move, with the king on e8.
        assertThrows(IllegalStateException.class, () -> Play.on(g, "e8-e7"));
        assertEquals(1, g.getMoveCount());
        assertEquals(Piece.BK, g.getBoard().getPieceAt(Square.at("e8")));
    }

    @Test
    public void enPassantCapturesThePassedPawn() {
        Game g = Play.start("e2-e4", "a7-a6", "e4-e5", "d7-d5");
        // The two-square step d7-d5 beside the e5 pawn marks d6 as the capture square.
        assertEquals(Square.at("d6"), g.getEnPassantApplicableSq());
        g = Play.on(g, "e5-d6");
        Move ep = g.lastMove();
        assertTrue(ep.isEnPassant());
        assertEquals(Piece.BP, ep.getCapPiece());
        assertEquals(Piece.WP, g.getBoard().getPieceAt(Square.at("d6")));
        assertNull(g.getBoard().getPieceAt(Square.at("d5")));
        // The capture resets the count of moves since a pawn move or capture.
        assertEquals(0, g.getMovesSincePawnOrCapture());
    }

    @Test
    public void enPassantExpiresAfterOneMove() {
        Game g = Play.start("e2-e4", "a7-a6", "e4-e5", "d7-d5", "h2-h3", "h7-h6");
        // After a further pair of moves the capture square has lapsed.
        assertFalse(Play.canPlay(g, "e5-d6"));
    }

    @Test
    public void promotionReplacesPawn() {
        Game g = Play.fen("8/P7/7k/8/8/8/8/K7 w - - 0 1", "a7-a8 (Q)");
        assertEquals(Piece.WQ, g.getBoard().getPieceAt(Square.at("a8")));
        assertEquals(Piece.WQ, g.lastMove().getPromotPiece());

        // Without "(Q)" text the piece goes straight to makeMove, here promoting to a knight.
        Game n = BoardController.makeMove(Play.fen("8/P7/7k/8/8/8/8/K7"), Square.at("a7"), Square.at("a8"), Piece.WKnight);
        assertEquals(Piece.WKnight, n.getBoard().getPieceAt(Square.at("a8")));
    }
}
