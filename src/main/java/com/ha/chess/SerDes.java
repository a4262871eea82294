/*
 * Converts a Game to a text of "key:value" lines and back. toSer asks GameOptions to write its own
 * lines, then adds the board, the counters, the en passant square, the legal moves, the move
 * history and the castle squares, joined by newlines. fromSer splits the text into a map and
 * rebuilds the Game from the board, the counter, the castle squares, the moves and the options.
 * Moves are comma-separated records of eight dash-separated fields, so _movesFromSer must read the
 * same layout that movesToString writes.
 */
package com.ha.chess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class SerDes {

	private static String _asBool(boolean b) {
		if (b)
			return "T";
		return "F";
	}

	/**
	 * Only the exact string "T" reads as true; "F", an empty string or any other text gives false,
	 * and a null argument throws.
	 */
	private static boolean _fromBool(String s) {
		if (s.equals("T"))
			return true;
		return false;
	}

	/**
	 * A null input gives an empty list instead of failing. fromSer passes null when the key was
	 * absent or its value was empty.
	 */
	private static List<Square> _getSquares(String s) {
		List<Square> l = new ArrayList<>();
		if (s == null)
			return l;
		String[] ss = s.split("\\,");
		for (int i = 0; i < ss.length; i++) {
			l.add(Square.at(ss[i]));
		}
		return l;
	}

	/**
	 * Each record is split on "-" into eight fields: from, to, promotion piece, en passant flag,
	 * captured piece, check, mate and moving piece. This order matches movesToString, and empty
	 * piece fields become null. A record with fewer than eight fields throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static List<Move> _movesFromSer(String s) {
		List<Move> l = new ArrayList<>();
		if (s == null)
			return l;
		String[] ss = s.split("\\,");
		for (int i = 0; i < ss.length; i++) {
			String s2 = ss[i];
			String[] ss2 = s2.split("-");
			Square fromSq = Square.at(ss2[0]);
			Square toSq = Square.at(ss2[1]);
			Piece promotPiece = ss2[2].length() <= 0 ? null : Piece.fromPieceName(ss2[2]);
			boolean epApplicable = _fromBool(ss2[3]);
			Piece capPiece = ss2[4].length() <= 0 ? null : Piece.fromPieceName(ss2[4]);
			boolean isCheck = _fromBool(ss2[5]);
			boolean isMate = _fromBool(ss2[6]);
			Piece fromPiece = ss2[7].length() <= 0 ? null : Piece.fromPieceName(ss2[7]);
			l.add(new Move(fromSq, toSq, fromPiece, promotPiece, capPiece, epApplicable, isCheck, isMate));
		}
		return l;
	}

	private static void addCSIf(List<Square> l, List<Square> all, Square s) {
		if (all.contains(s))
			l.add(s);
	}

	/**
	 * Emits the castle squares in the fixed order a1, e1, h1, a8, e8, h8, keeping only those the
	 * game lists, so the text does not depend on the list's own order; with none present the
	 * result is empty.
	 */
	private static String csToString(Game game) {
		List<Square> l = new ArrayList<>();
		List<Square> all = game.getCastleSquares();
		addCSIf(l, all, Square.at("a1"));
		addCSIf(l, all, Square.at("e1"));
		addCSIf(l, all, Square.at("h1"));
		addCSIf(l, all, Square.at("a8"));
		addCSIf(l, all, Square.at("e8"));
		addCSIf(l, all, Square.at("h8"));
		StringBuilder sb = new StringBuilder();
		for (Square sq : l) {
			if (sb.length() > 0)
				sb.append(",");
			sb.append(sq.asRFString());
		}
		return sb.toString();
	}

	public static Game fromSer(String ser) {
		Map<String, String> map = new HashMap<>();
		StringTokenizer st = new StringTokenizer(ser, "\n");
		while (st.hasMoreTokens()) {
			String s = st.nextToken();
			// Only a line that splits into exactly two parts is kept. "EP:" with an empty value
			// splits into one part because trailing empty strings are dropped, so it is skipped; a
			// value that itself contains ":" is skipped too.
			String[] ss = s.split("\\:");
			if (ss.length == 2) {
				map.put(ss[0], ss[1]);
			}
		}
		// Throws if the counter line was absent, since Integer.valueOf then receives null.
		int movesSincePawnOrCapture = Integer.valueOf(map.get("MvSncePwnOrCapture"));
		Board board = new Board(map.get("Board"));
		List<Square> castleSquares = _getSquares(map.get("CastleSquares"));
		List<Move> moves = _movesFromSer(map.get("Moves"));
		GameOptions gameOptions = GameOptions.createFromSer(map);
		return new Game(gameOptions, board, movesSincePawnOrCapture, castleSquares, moves);
	}

	private static String lmToString(Game game) {
		StringBuilder sb = new StringBuilder();
		List<Move> lm = BoardController.getValidMoves(game);
		for (Move m : lm) {
			if (sb.length() > 0)
				sb.append(",");
			sb.append(m.getFromSq().asRFString() + "-" + m.getToSq().asRFString());
		}
		return sb.toString();
	}

	private static String movesToString(Game game) {
		StringBuilder sb = new StringBuilder();
		List<Move> lm = new ArrayList<>();
		lm.addAll(game.getMoves());
		for (Move m : lm) {
			if (sb.length() > 0)
				sb.append(",");
			// The promotion and captured fields are written empty when null, giving two adjacent
			// dashes, which _movesFromSer reads back as null through its length check.
			sb.append(m.getFromSq().asRFString() + "-" + m.getToSq().asRFString() + "-");
			if (m.getPromotPiece() != null)
				sb.append(m.getPromotPiece().getCode());
			sb.append("-" + _asBool(m.isEnPassant()));
			sb.append("-");
			if (m.getCapPiece() != null)
				sb.append(m.getCapPiece().getCode());
			sb.append("-" + _asBool(m.isCheck()));
			sb.append("-" + _asBool(m.isMate()));
			sb.append("-" + m.getFromPiece().getCode());
		}
		return sb.toString();
	}

	public static String toSer(Game game) {
		StringBuilder sb = new StringBuilder();
		game.getGameOptions().addSer(sb);
		sb.append("Board:" + game.getBoard().asSer() + "\n");
		sb.append("MoveCount:" + game.getMoveCount() + "\n");
		sb.append("MvSncePwnOrCapture:" + game.getMovesSincePawnOrCapture() + "\n");
		sb.append("EP:" + (game.getEnPassantApplicableSq() == null ? "" : game.getEnPassantApplicableSq()) + "\n");
		sb.append("LegMove:" + lmToString(game) + "\n");
		sb.append("Moves:" + movesToString(game) + "\n");
		// The last record has no trailing newline; fromSer's tokenizer does not need one.
		sb.append("CastleSquares:" + csToString(game));
		return sb.toString();
	}

}
