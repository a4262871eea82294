/*
 * Checks how the engine marks the end of play, comparing the check and mate flags on the last move
 * with BoardController's check test and legal-move list for a plain check, fool's mate and a
 * stalemate.
 */
package com.ha.chess;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

public class GameEndTest {

    @Test
    public void checkIsFlaggedAndOnlyTheBlockRemains() {
        // After 1.e4 f6 2.Qh5+ the queen checks along h5-g6-f7-e8, nothing can take her and the
        // king has no free square, so g7-g6 is the one block.
        Game g = Play.start("e2-e4", "f7-f6", "d1-h5");
        assertTrue(g.lastMove().isCheck());
        assertFalse(g.lastMove().isMate());
        assertTrue(BoardController.isKingInCheck(g));
        List<Move> replies = BoardController.getValidMoves(g);
        assertEquals(1, replies.size());
        assertEquals("G7-G6", replies.get(0).asInputString());
    }

    @Test
    public void foolsMateIsFlaggedMate() {
        Game g = Play.start("f2-f3", "e7-e5", "g2-g4");
        assertFalse(g.lastMove().isMate());
        g = Play.on(g, "d8-h4");
        assertTrue(g.lastMove().isCheck());
        assertTrue(g.lastMove().isMate());
        assertTrue(BoardController.isKingInCheck(g));
        assertTrue(BoardController.getValidMoves(g).isEmpty());
    }

    @Test
    public void stalemateLeavesNoMoveWithoutCheck() {
        // After Qf7 the king on h8 is not attacked, yet g8, g7 and h7 are all covered by the queen
        // or the white king, and Black has no other piece.
        Game g = Play.fen("7k/8/6K1/8/8/8/8/5Q2", "f1-f7");
        assertFalse(BoardController.isKingInCheck(g, Color.BLACK));
        assertTrue(BoardController.getValidMoves(g).isEmpty());
        // A stalemate is recorded with the game-over flags.
        assertTrue(g.lastMove().isMate());
    }
}
