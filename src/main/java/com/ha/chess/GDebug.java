/*
 * Renders boards, move lists and game state as plain text for debugging. gameAsDisplay prints the
 * last move, whose turn it is, legal moves from BoardController, the move history, the
 * pawn-or-capture counter and castle squares. It then appends boardAsDisplay, with the tabs
 * argument indenting every line.
 */
package com.ha.chess;

import java.util.ArrayList;
import java.util.List;

public class GDebug {

    public static String boardAsDisplay(Board brd) {
        return boardAsDisplay(brd, null, 0);
    }

    public static String boardAsDisplay(Board brd, List<Square> highlight) {
        return boardAsDisplay(brd, highlight, 0);
    }

    /**
     * Rank 8 is printed first, so the board reads from White's side. Each cell is five characters:
     * a space, the piece name or "..", '*' for a highlighted square or a space, then a space. The
     * header's letters line up with those cells.
     */
    public static String boardAsDisplay(Board brd, List<Square> highlight, int tabs) {
        if (highlight == null) {
            highlight = new ArrayList<>();
        }
        String tabsStr = spaces(tabs);
        StringBuilder bldr = new StringBuilder();

        bldr.append(tabsStr + "   A    B    C    D    E    F    G    H\n");
        for (int row = 7; row >= 0; row--) {
            bldr.append(tabsStr + (row + 1) + " ");

            for (int col = 0; col < 8; col++) {
                Piece pc = brd.getPieceAt(row, col);

                bldr.append(" ");
                bldr.append(pc != null ? pc.getPieceName() : "..");
                Square sq = Square.at(row, col);
                if (highlight.contains(sq)) {
                    bldr.append("*");
                } else {
                    bldr.append(" ");
                }
                bldr.append(" ");
            }
            bldr.append("\n");
        }

        return bldr.toString();
    }

    /**
     * Covers a game with no moves, where lastMove returns null.
     */
    private static String formatMove(Move move) {
        if (move == null) {
            return "";
        }
        return move.asInputString();
    }

    public static String formattedMoves(List<Move> moves) {
        StringBuilder bldr = new StringBuilder();
        for (Move move : moves) {
            if (bldr.length() > 0) {
                bldr.append(", ");
            }
            bldr.append(move.asInputString());
        }
        return bldr.toString();
    }

    public static String gameAsDisplay(Game game) {
        return gameAsDisplay(game, 0);
    }

    public static String gameAsDisplay(Game game, int tabs) {
        String tabsStr = spaces(tabs);
        StringBuilder bldr = new StringBuilder();

        bldr.append(tabsStr + "=========================: " + formatMove(game.lastMove()) + "\n");
        bldr.append(tabsStr + "Next Player turn: " + game.whosTurn() + "\n");

        List<Move> moves = game.getMoves();
        // Legal moves are computed here for display, so this call costs a full move generation.
        List<Move> legalMoves = BoardController.getValidMoves(game);

        bldr.append(tabsStr + "Legal moves: " + formattedMoves(legalMoves) + "\n");
        bldr.append(tabsStr + "Moves: " + formattedMoves(moves) + "\n");
        bldr.append(tabsStr + "#SincePawnOrCapture: " + game.getMovesSincePawnOrCapture() + "\n");
        bldr.append(tabsStr + "Castle Squares: " + game.getCastleSquares() + "\n");

        if (BoardController.isKingInCheck(game)) {
            bldr.append(tabsStr + "King is in CHECK!\n");
        }

        bldr.append(boardAsDisplay(game.getBoard(), null, tabs));
        return bldr.toString();
    }

    /**
     * Non-zero counts produce a "cnt:" prefix plus three spaces per level. For example, 2 gives
     * "2:" and six spaces. Negative counts, or counts whose tripled value exceeds the literal's
     * length, make substring throw.
     */
    public static String spaces(int cnt) {
        if (cnt == 0) {
            return "";
        }

        String str = "                                                                                            ";
        return cnt + ":" + str.substring(0, cnt * 3);
    }

}
