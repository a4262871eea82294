/*
 * Builds PawnsOnly games from a default Board whose rows 0 and 7 are emptied except at column 4.
 * No randomness is involved, so recreateInitialBoard reproduces the same start. extendPGN encodes
 * that start as the FEN tag after the Variant tag.
 */
package com.ha.chess.gameGenerators;

import com.ha.chess.Board;
import com.ha.chess.Game;
import com.ha.chess.GameOptions;
import com.ha.chess.PGNotation;
import com.ha.chess.fen.FenEncoder;

import java.util.Collections;

public class COnlyPawnsFactory implements IGGenerator
{
	private static COnlyPawnsFactory _this = new COnlyPawnsFactory();

	private Board _createBoard()
	{
        Board ans = new Board();
        for (int i = 0; i < 8; i++)
        {
        	// Column 4 is skipped on both rows, so whatever the default board holds there
        	// survives. The seven other squares on each back row are cleared.
        	if(i != 4)
        	{
        		ans.setPieceAt(0, i, null);
        		ans.setPieceAt(7, i, null);
        	}
        }
        return(ans);
	}

	public static COnlyPawnsFactory getInstance()
	{
		return(_this);
	}

	public void extendPGN(StringBuilder gameSb, Game game)
	{
		gameSb.append(PGNotation.toKVLine("Variant","pawns only"));
		gameSb.append(PGNotation.toKVLine("FEN",FenEncoder.encode(recreateInitialBoard(game))));
    }

	public Game generateNewGame()
	{
		Board b = _createBoard();
		GameOptions os = new GameOptions(GType.PawnsOnly);
		return(new Game(os, b, 0, Collections.EMPTY_LIST, Collections.EMPTY_LIST));
	}

	public Game recreateInitialBoard(Game game)
	{
		Board b = _createBoard();
		return(new Game(game.getGameOptions(), b, 0, Collections.EMPTY_LIST, Collections.EMPTY_LIST));
	}

}
