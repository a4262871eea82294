/*
 * Builds Random games. generateNewGame takes a back-rank string from RandomGenerator, mirrors it
 * onto rows 0 and 7, and stores it with setC960Str, the same field the Chess960 factory uses.
 * recreateInitialBoard reads the string back to rebuild the start, and extendPGN encodes that
 * start as the FEN tag.
 */
package com.ha.chess.gameGenerators;

import com.ha.chess.Board;
import com.ha.chess.Game;
import com.ha.chess.GameOptions;
import com.ha.chess.PGNotation;
import com.ha.chess.Piece;
import com.ha.chess.RandomGenerator;
import com.ha.chess.fen.FenEncoder;

import java.util.Collections;

public class CRandomFactory implements IGGenerator
{
	private static CRandomFactory _this = new CRandomFactory();

    private Board _createBoard(String posStr)
    {
        // Upper-casing lets a lowercase string still form names such as "WN" and "BN". The string
        // needs at least eight characters, or charAt throws.
        posStr = posStr.toUpperCase();
        Board ans = new Board();
        for (int i = 0; i < 8; i++)
        {
            Piece p = Piece.fromPieceName("W".concat(String.valueOf(posStr.charAt(i))));
            ans.setPieceAt(0, i, p);
        }
        for (int i = 0; i < 8; i++)
        {
            Piece p = Piece.fromPieceName("B".concat(String.valueOf(posStr.charAt(i))));
            ans.setPieceAt(7, i, p);
        }
        return ans;
    }
    
	public static CRandomFactory getInstance()
	{
		return(_this);
	}

	public void extendPGN(StringBuilder gameSb, Game game)
	{
		gameSb.append(PGNotation.toKVLine("Variant","random"));
		gameSb.append(PGNotation.toKVLine("FEN",FenEncoder.encode(recreateInitialBoard(game))));
	}

	public Game generateNewGame()
	{
		RandomGenerator gen = new RandomGenerator();
		String posStr = gen.generate();
		Board b = _createBoard(posStr);
		GameOptions gOptions = new GameOptions(GType.Random);
		gOptions.setC960Str(posStr);
		return(new Game(gOptions, b, 0, Collections.EMPTY_LIST, Collections.EMPTY_LIST));
	}

	public Game recreateInitialBoard(Game game)
	{
		// Needs a game made by generateNewGame: if the stored string is null, toUpperCase in
		// _createBoard throws NullPointerException.
		Board b = _createBoard(game.getGameOptions().getC960Str());
        return(new Game(game.getGameOptions(), b, 0, Collections.EMPTY_LIST, Collections.EMPTY_LIST));
	}
	
}
