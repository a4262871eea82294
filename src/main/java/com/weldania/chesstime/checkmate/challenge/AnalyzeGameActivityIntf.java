package com.weldania.chesstime.checkmate.challenge;

import com.weldania.chesstime.dto.support.BoardSquare;
import com.weldania.chesstime.dto.support.PieceSquare;

import java.util.List;

/**
 * The screen behind the analyze board: told of selections and of each edited piece list.
 */
public interface AnalyzeGameActivityIntf {
	void newBoard(List<PieceSquare> pieces);

	void pieceSelected(PieceSquare piece);

	void pieceDeselected();

	void emptySquareSelected(BoardSquare sq);
}
