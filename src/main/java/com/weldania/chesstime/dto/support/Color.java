/*
 * Declaration order gives BLACK ordinal 0 and WHITE 1, which Piece.getPiece uses.
 */
package com.weldania.chesstime.dto.support;

public enum Color 
{ 
	BLACK, WHITE;
}
