/*
 * Produces queen targets by sliding along eight rays with PRule.addMoves: the four diagonals a
 * bishop uses plus the four straight lines a rook uses.
 */
package com.ha.chess.prules;

import com.ha.chess.Game;
import com.ha.chess.Square;

import java.util.ArrayList;
import java.util.List;

public class QueenRule extends PRule
{
	private static QueenRule instance = new QueenRule();
	
	public static QueenRule getInstance()
	{
		return(instance);
	}
	
	private QueenRule()
	{}
	
	public List<Square> possibleMoves(final Square c, final Game g)
	{
		List<Square> ans = new ArrayList<Square>();
		addMoves(ans,c,g,-1,-1);
		addMoves(ans,c,g,-1,0);
		addMoves(ans,c,g,-1,1);
		addMoves(ans,c,g,1,-1);
		addMoves(ans,c,g,1,0);
		addMoves(ans,c,g,1,1);
		addMoves(ans,c,g,0,-1);
		addMoves(ans,c,g,0,1);
		return(ans);
	}

}
