/*
 * Checks each start-position generator from CGeneratorFactory. Every type must tag its game with
 * itself and rebuild its start after a move, and Normal and NoQueens must give the expected
 * boards. The random layouts must keep their placement rules over repeated draws. backRank reads
 * one rank as piece letters so that layouts compare as short strings.
 */
package com.ha.chess;

import static org.junit.Assert.*;

import com.ha.chess.gameGenerators.CGeneratorFactory;
import com.ha.chess.gameGenerators.IGGenerator;
import com.ha.chess.gameGenerators.IGGenerator.GType;

import org.junit.Test;

public class GeneratorTest {

    private static Game newGame(GType type) {
        return CGeneratorFactory.getInstance().getGenerator(type).generateNewGame();
    }

    private static String backRank(Board b, int rank) {
        StringBuilder sb = new StringBuilder();
        for (int f = 0; f < 8; f++) {
            // The piece type's code carries no colour, and '.' marks an empty square, so rank 0
            // and rank 7 read alike when the two sides mirror.
            Piece p = b.getPieceAt(rank, f);
            sb.append(p == null ? "." : p.getPType().getCode());
        }
        return sb.toString();
    }

    @Test
    public void everyGeneratorRecreatesItsOwnStart() {
        for (GType type : GType.values()) {
            Game g = newGame(type);
            IGGenerator gen = CGeneratorFactory.getInstance().getGenerator(type);
            assertEquals(type, g.getGameOptions().getGType());
            // One move is played first, so recreateInitialBoard must rebuild the start instead of
            // returning the current board.
            Game played = Play.on(g, "a2-a3");
            assertEquals(type.name(), g.getBoard(), gen.recreateInitialBoard(played).getBoard());
            // White's rank 0 and Black's rank 7 must carry the same piece order for every type,
            // the random ones included.
            assertEquals(type.name(), backRank(g.getBoard(), 0), backRank(g.getBoard(), 7));
        }
    }

    @Test
    public void normalAndNoQueensDifferOnlyInQueens() {
        assertEquals(new Board(), newGame(GType.Normal).getBoard());
        Board b = newGame(GType.NoQueens).getBoard();
        assertEquals("RNB.KBNR", backRank(b, 0));
        // Dropping the D8 and D1 queen entries from the initial board text must give exactly the
        // NoQueens board.
        assertEquals(new Board(Board.INIT_BOARD_STR.replace(",D8=BQ", "").replace(",D1=WQ", "")), b);
    }

    @Test
    public void pawnsOnlyKeepsKingsAndPawns() {
        Board b = newGame(GType.PawnsOnly).getBoard();
        assertEquals("....K...", backRank(b, 0));
        assertEquals("PPPPPPPP", backRank(b, 1));
        assertEquals("PPPPPPPP", backRank(b, 6));
    }

    @Test
    public void c960HasOppositeBishopsAndKingBetweenRooks() {
        // Forty draws, because the layout is random. Bishops on files of different parity stand on
        // opposite-coloured squares: bishops on files 2 and 5 pass, while files 2 and 4 fail.
        for (int i = 0; i < 40; i++) {
            Game g = newGame(GType.C960);
            String row = backRank(g.getBoard(), 0);
            // The stored 960 string, upper-cased, must spell the same back rank.
            assertEquals(row, g.getGameOptions().getC960Str().toUpperCase());
            int b1 = row.indexOf('B'), b2 = row.lastIndexOf('B');
            assertNotEquals(row, b1 % 2, b2 % 2);
            int k = row.indexOf('K');
            assertTrue(row, row.indexOf('R') < k && k < row.lastIndexOf('R'));
            assertEquals(row, 1, row.chars().filter(c -> c == 'Q').count());
            assertEquals(row, 2, row.chars().filter(c -> c == 'N').count());
        }
    }

    @Test
    public void randomHasOppositeBishopsAndAFullRank() {
        for (int i = 0; i < 40; i++) {
            String row = backRank(newGame(GType.Random).getBoard(), 0);
            // Unlike the C960 check, there is no rule that the king stands between the rooks; only
            // opposite bishops, no empty square, one king and two rooks are required.
            assertNotEquals(row, row.indexOf('B') % 2, row.lastIndexOf('B') % 2);
            assertEquals(row, -1, row.indexOf('.'));
            assertEquals(row, 1, row.chars().filter(c -> c == 'K').count());
            assertEquals(row, 2, row.chars().filter(c -> c == 'R').count());
        }
    }

    @Test
    public void variantPgnCarriesTheStartingFen() {
        Game g = Play.on(newGame(GType.PawnsOnly), "e2-e4");
        String text = new PGNotation(g, "", "", false, null).toString();
        // A variant game's PGN names the variant and gives the FEN of the pawns-only start, not of
        // the current position, so the move list begins at 1. e4.
        assertTrue(text.contains("[Variant \"pawns only\"]\n[FEN \"4k3/pppppppp/8/8/8/8/PPPPPPPP/4K3 w - - 0 1\"]\n"));
        assertTrue(text.endsWith("1. e4 "));
    }
}
