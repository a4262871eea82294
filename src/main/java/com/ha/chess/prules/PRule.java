/*
 * Base class for per-piece movement rules. ruleFor maps a piece's type to its singleton rule, and
 * subclasses build target lists with the helpers here. addMove checks one offset, addMoves walks a
 * ray, and the addIfSQ methods test one row and column for an empty square or an enemy colour.
 */
package com.ha.chess.prules;

import com.ha.chess.Color;
import com.ha.chess.Game;
import com.ha.chess.Piece;
import com.ha.chess.Square;

import java.util.List;

public abstract class PRule
{
	public static PRule ruleFor(Piece p)
	{
		switch(p.getPType())
		{
		case BISHOP:
			return(BishopRule.getInstance());
		case KNIGHT:
			return(KnightRule.getInstance());
		case KING:
			return(KingRule.getInstance());
		case PAWN:
			return(PawnRule.getInstance());
		case QUEEN:
			return(QueenRule.getInstance());
		case ROOK:
			return(RookRule.getInstance());
		}
		// Reached only for a type not listed above, so the caller gets null.
		return(null);
	}
	
	public void addIfSQEmtpy(final List<Square> ans, int row, int col, final Game g)
	{
		if(!Square.isOnBoard(row, col))
			return;
		if(g.getBoard().getPieceAt(row,col) != null)
			return;
		ans.add(Square.at(row, col));
	}
	
	public void addIfSQEnemy(final List<Square> ans, int row, int col, final Game g, final Color c)
	{
		if(!Square.isOnBoard(row, col))
			return;
		Piece p = g.getBoard().getPieceAt(row,col);
		if(p == null)
			return;
		if(p.getColor() == c)
			return;
		ans.add(Square.at(row, col));
	}

	public void addIfSQEnemyOrEmpty(final List<Square> ans, int row, int col, final Game g, final Color c)
	{
		if(!Square.isOnBoard(row, col))
			return;
		Piece p = g.getBoard().getPieceAt(row,col);
		if(p == null)
		{
			ans.add(Square.at(row, col));
			return;
		}
		if(p.getColor() == c)
			return;
		
		ans.add(Square.at(row, col));
	}

	/**
	 * Parameters are horizontal then vertical, the reverse of addMoves, yet both pass the vertical
	 * delta to adjustSquare first.
	 */
	protected void addMove(final List<Square> ans, final Square c, final Game g, final int hDeltaSq, final int vDeltaSq)
	{
		Piece movingPiece = g.getBoard().getPieceAt(c.getRank(), c.getFile());
		
		Square nextSq = c.adjustSquare(vDeltaSq,hDeltaSq);
		if(nextSq == null)
			return;
		if(!nextSq.isOnBoard())
			return;
		
		Piece occpiedPiece = g.getBoard().getPieceAt(nextSq.getRank(), nextSq.getFile());
		// An own piece blocks the square; an enemy piece is a capture and is kept.
		if(occpiedPiece != null)
		{
			if(occpiedPiece.sameColorAs(movingPiece))
				return;
			
			ans.add(nextSq);
			return;
		}
		
		ans.add(nextSq);
	}
	
	/**
	 * Steps repeatedly by the same offset, adding each empty square. E.g. with an own piece two
	 * squares away, only the single square between is added; an enemy there would be added too
	 * before the walk stops.
	 */
	protected void addMoves(List<Square> ans, Square c, final Game g, final int vDeltaSq, final int hDeltaSq)
	{
		Piece movingPiece = g.getBoard().getPieceAt(c.getRank(), c.getFile());
		while(true)
		{
			c = c.adjustSquare(vDeltaSq,hDeltaSq);
			if(c == null)
				return;
			if(!c.isOnBoard())
				return;
			Piece occpiedPiece = g.getBoard().getPieceAt(c.getRank(), c.getFile());
			if(occpiedPiece == null)
			{
				ans.add(c);
				continue;
			}
			
			if(occpiedPiece.sameColorAs(movingPiece))
				return;
			ans.add(c);
			return;
		}
	}
	
	/**
	 * By default every reachable square counts as attacked. PawnRule overrides this because its
	 * captures differ from its moves.
	 */
	public List<Square> attackingMoves(Square c, final Game g)
	{
		return(possibleMoves(c, g));
	}
	
	abstract public List<Square> possibleMoves(Square c, final Game g);
}
