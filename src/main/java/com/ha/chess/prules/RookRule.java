/*
 * Produces rook targets by sliding along four straight rays with PRule.addMoves. Each pair keeps
 * one delta at zero, covering both directions along each axis.
 */
package com.ha.chess.prules;

import com.ha.chess.Game;
import com.ha.chess.Square;

import java.util.ArrayList;
import java.util.List;

public class RookRule extends PRule
{
	private static RookRule instance = new RookRule();
	
	public static RookRule getInstance()
	{
		return(instance);
	}
	
	private RookRule()
	{}
	
	public List<Square> possibleMoves(final Square c, final Game g)
	{
		List<Square> ans = new ArrayList<Square>();
		addMoves(ans,c,g,-1,0);
		addMoves(ans,c,g,1,0);
		
		addMoves(ans,c,g,0,-1);
		addMoves(ans,c,g,0,1);
		return(ans);
	}

}
