/*
 * Test helpers. on applies each move text in order, passing every resulting game to the next
 * makeMove; start and fen choose the starting game; canPlay looks the text up among the legal
 * moves.
 */
package com.ha.chess;

import com.ha.chess.fen.FenDecoder;

/** Test helper: plays moves written as BoardController.fromString text ("e2-e4", "a7-a8 (Q)"). */
final class Play {
    private Play() {}

    static Game on(Game g, String... moves) {
        for (String m : moves) {
            g = BoardController.makeMove(g, BoardController.fromString(g, m));
        }
        return g;
    }

    static Game start(String... moves) {
        return on(new Game(GameOptions.getNormal()), moves);
    }

    static Game fen(String fen, String... moves) {
        return on(FenDecoder.gameFromFEN(fen), moves);
    }

    static boolean canPlay(Game g, String move) {
        for (Move m : BoardController.getValidMoves(g)) {
            // asInputString gives upper-case text such as G7-G6, so move texts match in any case.
            if (m.asInputString().equalsIgnoreCase(move)) {
                return true;
            }
        }
        return false;
    }
}
