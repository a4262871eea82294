package com.ha.chess;

/**
 * Piece type; the code is the second letter of a piece name ("P", "N", "B", "R", "Q", "K").
 */
public enum PType
{
	PAWN("P"), KNIGHT("N"), BISHOP("B"), ROOK("R"), QUEEN("Q"), KING("K");

	private final String code ;

	PType( String code )
	{
		this.code = code ;
	}

	public String getCode()
	{
		return code ;
	}
}
