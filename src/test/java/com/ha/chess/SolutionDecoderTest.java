/*
 * Checks SolutionDecoder's text form of a solution tree, read against a FEN: a move, then its
 * replies in brackets, with siblings split by commas. The root carries no move. containsMove looks
 * a move up below a comma-separated path of moves from the root.
 */
package com.ha.chess;

import static org.junit.Assert.*;

import com.ha.chess.solutionDecoder.SolutionDecoder;
import com.ha.chess.solutionDecoder.SolutionMove;

import org.junit.Test;

public class SolutionDecoderTest {

    private static final String START = "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1";

    @Test
    public void bracketsBuildAMoveTree() {
        // The tree: the root holds e2-e4 and d2-d4, and e2-e4 holds e7-e5 (with g1-f3 below it)
        // and d7-d5.
        SolutionMove root = new SolutionDecoder().parse(START, "e2-e4[e7-e5[g1-f3],d7-d5],d2-d4");
        assertNull(root.getMove());
        assertEquals(2, root.getChildren().size());
        SolutionMove e4 = root.getChildren().get(0);
        assertEquals(Piece.WP, e4.getMove().getFromPiece());
        assertEquals(2, e4.getChildren().size());
        assertEquals(Piece.BP, e4.getChildren().get(1).getMove().getFromPiece());
        // prettyPrint indents two spaces per level and writes moves in upper case.
        assertEquals("  E2-E4\n    E7-E5\n      G1-F3\n    D7-D5\n  D2-D4\n", root.prettyPrint());
    }

    @Test
    public void containsMoveFollowsThePath() {
        SolutionMove root = new SolutionDecoder().parse(START, "e2-e4[e7-e5[g1-f3],d7-d5]");
        assertTrue(root.containsMove("e2-e4", ""));
        assertTrue(root.containsMove("d7-d5", "e2-e4"));
        assertTrue(root.containsMove("G1-F3", "e2-e4,e7-e5"));
        // g1-f3 sits under e7-e5, not under d7-d5.
        assertFalse(root.containsMove("g1-f3", "e2-e4,d7-d5"));
        assertFalse(root.containsMove("c7-c5", "e2-e4"));
        // A path that is not in the tree finds nothing, even though e7-e5 itself is in the tree.
        assertFalse(root.containsMove("e7-e5", "d2-d4"));
    }

    @Test
    public void promotionIsReadWithItsPiece() {
        // The piece in parentheses is read into the move's promotion piece, and a different piece
        // letter does not match.
        SolutionMove root = new SolutionDecoder().parse("8/P7/7k/8/8/8/8/K7 w - - 0 1", "a7-a8 (Q)[h6-g5]");
        Move promo = root.getChildren().get(0).getMove();
        assertEquals(Piece.WQ, promo.getPromotPiece());
        assertTrue(root.containsMove("a7-a8 (Q)", ""));
        assertFalse(root.containsMove("a7-a8 (N)", ""));
        // The path's piece letter matches in either case.
        assertTrue(root.containsMove("h6-g5", "a7-a8 (q)"));
    }
}
