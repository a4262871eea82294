/*
 * Pairs a piece with the square it stands on, as an unchanging value whose equality and hash cover
 * both parts.
 */
package com.weldania.chesstime.dto.support;

import java.io.Serializable;

public class PieceSquare  implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private Piece piece;
	private BoardSquare square;

	public PieceSquare(Piece piece, BoardSquare square) 
	{
		this.piece = piece;
		this.square = square;
	}

	public Piece getPiece() 
	{
		return piece;
	}

	public BoardSquare getSquare() 
	{
		return square;
	}

    public String toString()
    {
    	return piece +" is on " + square;
    }

	@Override
	public int hashCode() 
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((piece == null) ? 0 : piece.hashCode());
		result = prime * result + ((square == null) ? 0 : square.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) 
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final PieceSquare other = (PieceSquare) obj;
		// Both fields are compared by identity, which holds for the enum and for BoardSquare's
		// shared instances; two null fields also count as equal.
		if (piece != other.piece)
			return false;
		if (square != other.square)
			return false;
		return true;
	}
	
	
}
