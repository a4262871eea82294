package com.ha.chess.gameGenerators;

import com.ha.chess.Game;
import com.ha.chess.GameOptions;

public class CNormalFactory implements IGGenerator
{
	private static CNormalFactory _this = new CNormalFactory();
	
	public static CNormalFactory getInstance()
	{
		return(_this);
	}
    
    /*
    If you want a special game option written out, you need to pick it out yourself in extendPGN(). Default Normal chess makes no needed extra info
    */
	public void extendPGN(StringBuilder gameSb, Game game)
	{}

	public Game generateNewGame()
	{
		return(new Game(GameOptions.getNormal()));
	}

	public Game recreateInitialBoard(Game game)
	{
		// Builds a fresh game from the same options, so none of the moves in the passed game carry
		// over.
		return(new Game(game.getGameOptions()));
	}

}
