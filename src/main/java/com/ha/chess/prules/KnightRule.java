/*
 * Produces knight targets from the eight L-shaped offsets. PRule.addMove checks each offset once
 * and keeps the square if it is on the board and either empty or held by an enemy.
 */
package com.ha.chess.prules;

import com.ha.chess.Game;
import com.ha.chess.Square;

import java.util.ArrayList;
import java.util.List;

public class KnightRule extends PRule
{
	private static KnightRule instance = new KnightRule();
	
	public static KnightRule getInstance()
	{
		return(instance);
	}
	
	private KnightRule()
	{}
	
	public List<Square> possibleMoves(final Square c, final Game g)
	{
		List<Square> ans = new ArrayList<Square>();
		//note using x,y here ... not row,col
		addMove(ans,c,g,-2,1);
		addMove(ans,c,g,-2,-1);
		
		addMove(ans,c,g,2,1);
		addMove(ans,c,g,2,-1);
		
		addMove(ans,c,g,1,-2);
		addMove(ans,c,g,-1,-2);
		
		addMove(ans,c,g,1,2);
		addMove(ans,c,g,-1,2);
		
		return(ans);
	}

}
