/*
 * Builds NoQueens games from a default Board with D1 and D8 cleared. The board needs no input, so
 * recreateInitialBoard rebuilds the same start from scratch. extendPGN records the variant name
 * and that start as a FEN tag.
 */
package com.ha.chess.gameGenerators;

import com.ha.chess.Board;
import com.ha.chess.Game;
import com.ha.chess.GameOptions;
import com.ha.chess.PGNotation;
import com.ha.chess.fen.FenEncoder;

public class CNoQueensFactory implements IGGenerator
{
	private static CNoQueensFactory _this = new CNoQueensFactory();

	private Board _createBoard()
	{
        Board ans = new Board();
        // Passing null leaves these two squares empty on both sides.
        ans.setPieceAt("D1", null);
        ans.setPieceAt("D8", null);
        return(ans);
	}

	public static CNoQueensFactory getInstance()
	{
		return(_this);
	}
    
	public void extendPGN(StringBuilder gameSb, Game game)
	{
		gameSb.append(PGNotation.toKVLine("Variant","no queens"));
		gameSb.append(PGNotation.toKVLine("FEN",FenEncoder.encode(recreateInitialBoard(game))));
	}

	public Game generateNewGame()
	{
		Board b = _createBoard();
		GameOptions gOptions = new GameOptions(GType.NoQueens);
		return(new Game(gOptions, b));
	}

	public Game recreateInitialBoard(Game game)
	{
		Board b = _createBoard();
		return(new Game(game.getGameOptions(), b));
	}
	
}
