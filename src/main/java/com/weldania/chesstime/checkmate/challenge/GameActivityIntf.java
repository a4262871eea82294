package com.weldania.chesstime.checkmate.challenge;

import com.weldania.chesstime.dto.support.BoardSquare;
import com.weldania.chesstime.dto.support.Piece;

/**
 * The screen behind a game board: told when the user asks for a move.
 */
public interface GameActivityIntf {
	void moveRequested(Piece piece, BoardSquare fromSq, BoardSquare toSq);
}
