/*
 * Produces pawn moves. Direction is +1 row for a light pawn and -1 otherwise. possibleMoves gives
 * forward steps, diagonal captures and en passant. attackingMoves gives only the two diagonal
 * squares the pawn controls.
 */
package com.ha.chess.prules;

import com.ha.chess.Game;
import com.ha.chess.Piece;
import com.ha.chess.Square;

import java.util.ArrayList;
import java.util.List;

public class PawnRule extends PRule
{
	private static PawnRule instance = new PawnRule();
	
	private PawnRule()
	{}
	
	private void addIfSQEp(final List<Square> ans, int row, int col, final Game g)
	{
		if(g.getEnPassantApplicableSq().isSameAs(row, col))
			ans.add(Square.at(row, col));
	}
	
	public static PawnRule getInstance()
	{
		return(instance);
	}
	
	public List<Square> attackingMoves(Square c, final Game g)
	{
		List<Square> ans = new ArrayList<Square>();
		Piece p = g.getBoard().getPieceAt(c);
		// Diagonals are included even when empty, since these are squares the pawn attacks rather
		// than moves it can make.
		int mdir = p.isLight()?1:-1;
		int row = c.getRank();
		int col = c.getFile();
		row = row + mdir;
		addIfSQEnemyOrEmpty(ans,row,col+1,g, p.getColor());
		addIfSQEnemyOrEmpty(ans,row,col-1,g, p.getColor());
		return(ans);
	}

	@Override
	public List<Square> possibleMoves(final Square c, final Game g)
	{
		Piece p = g.getBoard().getPieceAt(c);
		int mdir = p.isLight()?1:-1;
		int maxmove;
		if(p.isLight())
			maxmove = (c.getRank() == 1)?2:1;
		else
			maxmove = (c.getRank() == 6)?2:1;
		
		int row = c.getRank();
		int col = c.getFile();
		
		List<Square> ans = new ArrayList<Square>();
		row = row + mdir;
		addIfSQEmtpy(ans,row,col,g);
		// At this point ans can hold only the one-step square, so a blocked first square also
		// stops the two-step. E.g. a light pawn on row 1 reaches row 3 only if row 2 is empty.
		if((maxmove > 1) && (ans.size() > 0))
			addIfSQEmtpy(ans,row+mdir,col,g);
		addIfSQEnemy(ans,row,col+1,g, p.getColor());
		addIfSQEnemy(ans,row,col-1,g, p.getColor());
		
		if(g.getEnPassantApplicableSq() != null)
		{
			addIfSQEp(ans,row,col+1,g);
			addIfSQEp(ans,row,col-1,g);
		}

		return(ans);
	}

	
	
}
