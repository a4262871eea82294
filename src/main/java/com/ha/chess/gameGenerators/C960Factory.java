/*
 * Builds Chess960 games. generateNewGame takes a back-rank string from C960Generator, places it on
 * rows 0 and 7 through _createBoard, and stores the string in GameOptions. recreateInitialBoard
 * reads that string back to rebuild the same starting board. extendPGN writes a Variant tag plus a
 * FEN tag encoded from that rebuilt start.
 */
package com.ha.chess.gameGenerators;

import com.ha.chess.Board;
import com.ha.chess.C960Generator;
import com.ha.chess.Game;
import com.ha.chess.GameOptions;
import com.ha.chess.PGNotation;
import com.ha.chess.Piece;
import com.ha.chess.fen.FenEncoder;

import java.util.Collections;

public class C960Factory implements IGGenerator
{
	private static C960Factory _this = new C960Factory();

    /**
     * Upper-cases the string, then puts letter i at column i as piece name "W"+letter on row 0 and
     * "B"+letter on row 7; e.g. a leading "r" yields WR at (0,0) and BR at (7,0). The string needs
     * at least eight characters, and all other squares keep what new Board() sets.
     */
    private Board _createBoard(String posStr)
    {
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
    
	public static C960Factory getInstance()
	{
		return(_this);
	}

	public void extendPGN(StringBuilder gameSb, Game game)
	{
		gameSb.append(PGNotation.toKVLine("Variant","chess 960"));
		gameSb.append(PGNotation.toKVLine("FEN",FenEncoder.encode(recreateInitialBoard(game))));
	}

	public Game generateNewGame()
	{
		C960Generator gen = new C960Generator();
		String posStr = gen.generate();
		Board b = _createBoard(posStr);
		GameOptions gOptions = new GameOptions(GType.C960);
		// recreateInitialBoard depends on this stored string, because the position cannot be
		// rebuilt without it.
		gOptions.setC960Str(posStr);
		return(new Game(gOptions, b, 0, Collections.EMPTY_LIST, Collections.EMPTY_LIST));
	}

	public Game recreateInitialBoard(Game game)
	{
		Board b = _createBoard(game.getGameOptions().getC960Str());
        return(new Game(game.getGameOptions(), b, 0, Collections.EMPTY_LIST, Collections.EMPTY_LIST));
	}
	
}
