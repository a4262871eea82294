/*
 * Writes a game as a FEN string and reads one back. encode walks ranks 7 down to 0 and files 0 to
 * 7, counting runs of empty squares. It then adds the side to move, the castling letters, the en
 * passant square and fixed counters of 0 and 1. gameFromFEN parses only the placement field, the
 * same way FenDecoder.gameFromFEN does.
 */
package com.ha.chess.fen;

import com.ha.chess.Board;
import com.ha.chess.Color;
import com.ha.chess.Game;
import com.ha.chess.GameOptions;
import com.ha.chess.Piece;
import com.ha.chess.Square;
import com.ha.chess.gameGenerators.IGGenerator;

import java.util.List;

public class FenEncoder {
	public static String encode(Game game) {
		StringBuilder sb = new StringBuilder();
		Board b = game.getBoard();
		for (int r = 7; r >= 0; --r) {
			int count = 0;
			for (int f = 0; f < 8; ++f) {
				Piece p = b.getPieceAt(r, f);
				if (p == null)
					++count;
				else {
					// A pending run of empty squares is written before each piece. For a rank with
					// pieces only on files 0 and 7, this gives the first piece, then "6", then the
					// second.
					if (count > 0) {
						sb.append("" + count);
						count = 0;
					}
					String pc = p.getPType().getCode();
					// The piece type code gives the letter and the color only its case: black is
					// lower case and white upper case.
					if (p.getColor() == Color.BLACK) {
						sb.append(pc.toLowerCase());
					} else {
						sb.append(pc.toUpperCase());
					}
				}
			}
			// Writes the run that reaches the end of the rank, so an empty rank becomes "8".
			if (count > 0) {
				sb.append("" + count);
			}
			if (r != 0)
				sb.append("/");
		}
		sb.append(" ");
		sb.append(game.whosTurn().getCode().toLowerCase());
		sb.append(" ");
		List<Square> lCS = game.getCastleSquares();
		// An empty castle list gives "-".
		if (lCS.size() == 0)
			sb.append("-");
		else {
			// Castling letters come from rook squares only: h1→K, a1→Q, h8→k, a8→q.
			// The upper-case name works because Square stores both cases.
			if (lCS.contains(Square.at("H1")))
				sb.append("K");
			if (lCS.contains(Square.A1))
				sb.append("Q");
			if (lCS.contains(Square.at("H8")))
				sb.append("k");
			if (lCS.contains(Square.at("A8")))
				sb.append("q");
		}
		sb.append(" ");
		if (game.getEnPassantApplicableSq() != null) {
			sb.append(game.getEnPassantApplicableSq().asRFString().toLowerCase());
		} else {
			sb.append("-");
		}
		// The half-move and full-move counters are not taken from the game; they are always
		// written as 0 and 1.
		sb.append(" 0 1");
		return sb.toString();
	}

	public static Game gameFromFEN(String fen) {
		// Every field after the placement is ignored; the game gets default Normal options and a
		// board built from an empty string, with only the parsed pieces set.
		Board board = new Board("");
		String[] sa = fen.split(" ");
		String pw = sa[0];
		String[] rw = pw.split("/");
		int c = 0, r = 8;
		for (int i = 0; i < 8; ++i) {
			String w = rw[i];
			--r;
			c = 0;
			for (int j = 0; j < w.length(); ++j) {
				char x = w.charAt(j);
				if (Character.isDigit(x)) {
					char[] ca = new char[1];
					ca[0] = x;
					// Each digit advances the file by its value, and each letter places a piece
					// and advances by one; an unknown letter places null.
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
