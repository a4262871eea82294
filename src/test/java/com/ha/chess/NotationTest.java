/*
 * Checks the text forms of a game: FEN from FenEncoder and back through FenDecoder, the SerDes
 * string and SerCompare's diff of two such strings, and PGN headers and move text.
 */
package com.ha.chess;

import static org.junit.Assert.*;

import com.ha.chess.fen.FenDecoder;
import com.ha.chess.fen.FenEncoder;

import org.junit.Test;

public class NotationTest {

    @Test
    public void fenEncodeDecodeRoundTrip() {
        Game g = Play.start("e2-e4", "c7-c5", "g1-f3");
        String fen = FenEncoder.encode(g);
        assertEquals("rnbqkbnr/pp1ppppp/8/2p5/4P3/5N2/PPPP1PPP/RNBQKB1R b KQkq - 0 1", fen);
        assertEquals(g.getBoard(), FenDecoder.gameFromFEN(fen).getBoard());
        // Only the piece-placement field must survive re-encoding; the later fields are not
        // compared.
        assertEquals(fen.split(" ")[0], FenEncoder.encode(FenDecoder.gameFromFEN(fen)).split(" ")[0]);
    }

    @Test
    public void fenShowsEnPassantSquareAndLostCastling() {
        Game g = Play.fen("r3k2r/8/8/8/8/8/4P3/R3K2R", "h1-h2", "a8-a7", "e2-e4");
        // h1-h2 costs White kingside castling and a8-a7 costs Black queenside castling, leaving
        // Qk; the double step e2-e4 gives e3.
        assertEquals("4k2r/r7/8/8/4P3/8/7R/R3K3 b Qk e3 0 1", FenEncoder.encode(g));
    }

    @Test
    public void serDesRoundTripKeepsEnPassantCapture() {
        Game g = Play.start("e2-e4", "a7-a6", "e4-e5", "d7-d5", "e5-d6", "c7-d6", "g1-f3");
        String ser = SerDes.toSer(g);
        Game back = SerDes.fromSer(ser);
        // The move at index 4, e5-d6, must keep its en passant flag after the round trip.
        assertEquals(g, back);
        assertTrue(back.getMoves().get(4).isEnPassant());
        // Legal moves may be listed in another order, which isSame ignores and isSameStrict does not.
        assertTrue(new SerCompare(ser, SerDes.toSer(back)).isSame(false));
    }

    @Test
    public void serCompareSpotsADifferentPosition() {
        String a = Play.start("e2-e4", "e7-e5").toSer();
        String b = Play.start("e2-e4", "e7-e6").toSer();
        assertTrue(new SerCompare(a, a).isSame(false));
        SerCompare cmp = new SerCompare(a, b);
        assertFalse(cmp.isSame(false));
        // The result text names each differing attribute after "*** Attr:", here the board.
        assertTrue(cmp.getResult().toString().contains("*** Attr: Board"));
    }

    @Test
    public void pgnOfShortGame() {
        Game g = Play.start("e2-e4", "e7-e5", "g1-f3", "b8-c6", "f1-c4", "g8-f6",
                "e1-g1", "f6xe4", "d2-d3", "e4-f6", "b1-d2", "f8-c5");
        // Winner.Draw becomes the 1/2-1/2 result tag.
        PGNotation pgn = new PGNotation(g, "Ann", "Bob", true, PGNotation.Winner.Draw);
        String text = pgn.toString();
        assertTrue(text.startsWith("[Event \"\"]\n[Site \"\"]\n[Date \""));
        assertTrue(text.contains("[White \"Ann\"]\n[Black \"Bob\"]\n[Result \"1/2-1/2\"]\n\n"));
        // Both the b1 and f3 knights can reach d2, so that move is written with its full starting
        // square.
        assertTrue(text.endsWith("1. e4 e5\n2. Nf3 Nc6\n3. Bc4 Nf6\n4. O-O Nxe4\n5. d3 Nf6\n6. Nb1d2 Bc5\n"));
    }

    @Test
    public void pgnOfUnfinishedGameMarksCheckAndStar() {
        Game g = Play.start("e2-e4", "f7-f6", "d1-h5");
        String text = new PGNotation(g, "", "", false, null).toString();
        assertTrue(text.contains("[Result \"*\"]"));
        // Check is marked with +, and a move number holding only White's move still ends with a
        // space.
        assertTrue(text.endsWith("1. e4 f6\n2. Qh5+ "));
    }
}
