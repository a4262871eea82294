/*
 * Produces bishop targets by sliding along the four diagonals with PRule.addMoves. Each ray ends
 * at the board edge, before an own piece, or on the first enemy piece.
 */
package com.ha.chess.prules;

import com.ha.chess.Game;
import com.ha.chess.Square;

import java.util.ArrayList;
import java.util.List;

public class BishopRule extends PRule
{
	private static BishopRule instance = new BishopRule();
	
	public static BishopRule getInstance()
	{
		return(instance);
	}
	
	private BishopRule()
	{}
	
	public List<Square> possibleMoves(final Square c, final Game g)
	{
		List<Square> ans = new ArrayList<Square>();
		addMoves(ans,c,g,-1,-1);
		addMoves(ans,c,g,-1,1);
		addMoves(ans,c,g,1,-1);
		addMoves(ans,c,g,1,1);
		return(ans);
	}

}
