/*
 * Builds a normal game from the piece-placement field of a FEN string alone. Side to move,
 * castling rights, en passant and the counters in later fields are ignored, and ranks are read
 * from 7 down to 0.
 */
package com.ha.chess.fen;

import com.ha.chess.Board;
import com.ha.chess.Game;
import com.ha.chess.GameOptions;
import com.ha.chess.Piece;
import com.ha.chess.gameGenerators.IGGenerator;

public class FenDecoder {
	public static Game gameFromFEN(String fen) {
		Board board = new Board("");
		String[] sa = fen.split(" ");
		String pw = sa[0];
		String[] rw = pw.split("/");
		int c = 0, r = 8;
		// Needs at least eight "/"-separated groups, or rw[i] throws.
		for (int i = 0; i < 8; ++i) {
			String w = rw[i];
			--r;
			c = 0;
			for (int j = 0; j < w.length(); ++j) {
				char x = w.charAt(j);
				if (Character.isDigit(x)) {
					char[] ca = new char[1];
					ca[0] = x;
					// A digit skips that many files: "3p4" skips files 0 to 2, places a piece at
					// file 3, then skips to file 8.
					c += Integer.valueOf(new String(ca));
				} else {
					Piece p = null;
					switch (x) {
					case 'R':
						p = Piece.WR;
						break;
					case 'N':
						p = Piece.WKnight;
						break;
					case 'B':
						p = Piece.WB;
						break;
					case 'K':
						p = Piece.WK;
						break;
					case 'Q':
						p = Piece.WQ;
						break;
					case 'P':
						p = Piece.WP;
						break;
					case 'r':
						p = Piece.BR;
						break;
					case 'n':
						p = Piece.BKnight;
						break;
					case 'b':
						p = Piece.BB;
						break;
					case 'k':
						p = Piece.BK;
						break;
					case 'q':
						p = Piece.BQ;
						break;
					case 'p':
						p = Piece.BP;
						break;
					// An unknown letter leaves p null, so setPieceAt is called with null and the
					// file still advances.
					default:
						// shouldn't happen, so we do nothing
					}
					board.setPieceAt(r, c, p);
					++c;
				}
			}
		}
		GameOptions options = new GameOptions(IGGenerator.GType.Normal);
		return new Game(options, board);
	}
}
