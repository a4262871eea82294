/*
 * Lists the twelve chess pieces with colour, type, two-letter code and weight, declared in
 * black-then-white pairs in Type order. The index arithmetic in not and getPiece depends on that
 * order.
 */
package com.weldania.chesstime.dto.support;

import java.util.Arrays;
import java.util.List;

public enum Piece 
{
	BLACK_PAWN		(Color.BLACK, Type.PAWN	, "BP", 1),
	WHITE_PAWN		(Color.WHITE, Type.PAWN	, "WP", 1),
	BLACK_KNIGHT	(Color.BLACK, Type.KNIGHT, "BN", 10),
	WHITE_KNIGHT	(Color.WHITE, Type.KNIGHT, "WN", 10),
	BLACK_BISHOP	(Color.BLACK, Type.BISHOP, "BB", 20),
	WHITE_BISHOP	(Color.WHITE, Type.BISHOP, "WB", 20),
	BLACK_ROOK		(Color.BLACK, Type.ROOK	, "BR", 30),
	WHITE_ROOK		(Color.WHITE, Type.ROOK	, "WR", 30),
	BLACK_QUEEN		(Color.BLACK, Type.QUEEN, "BQ", 40),
	WHITE_QUEEN		(Color.WHITE, Type.QUEEN, "WQ", 40),
	BLACK_KING		(Color.BLACK, Type.KING	, "BK", 50),
	WHITE_KING		(Color.WHITE, Type.KING	, "WK", 50);

	public static final int TYPE_COUNT = Type.values().length;

	public static enum Type { PAWN, KNIGHT, BISHOP, ROOK, QUEEN, KING };

	public final Color color;
	public final Type type;
	public final String code;
	/**
	 * This is for comparator
	 */
	public int weight;
	
	private Piece (Color color, Type type, String code, int weight) 
	{ 
		this.color = color; this.type = type; this.code = code; this.weight = weight;
	}

	public Piece not()
	{
		// Black pieces sit at even ordinals with their white partner right after, so BLACK_ROOK
		// (6) maps to WHITE_ROOK (7) and back.
		return values()[ordinal() + (color == Color.BLACK ? +1 : -1)];
	}

	public String getShortPieceCode() {
		// Drops the colour letter, e.g. WN gives N.
		return code.substring(1,2);
	}

	public static Piece getPieceFromCode(String text) {
		// An empty code means no piece and gives null; an unknown code throws.
		if (text.length()==0){
			return null;
		}
		for (Piece next : Piece.values()){
			if (text.equals(next.code)){
				return next;
			}
		}
		throw new RuntimeException("Cant find piece with code: "+text);
	}
	
	/**
	 * For example KNIGHT (1) and WHITE (1) give 1*2+1 = 3, which is WHITE_KNIGHT.
	 */
	public static Piece getPiece(Piece.Type type, Color c) {
		//based on values() ordinal order
		return values()[type.ordinal()*2+c.ordinal()];
	}

	public static Color getColor(Piece p){
		return p==null ? null : p.color;
	}
	
	public static Piece.Type getType(Piece p){
		return p==null ? null : p.type;
	}

	public String getCode() {
		return code;
	}

	public static List<Piece> allPieces() {
		return Arrays.asList(Piece.values());
	}
	
}
