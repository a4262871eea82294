/*
 * Orders pieces by descending weight, so kings sort first and pawns last.
 */
package com.weldania.chesstime.dto.support;

import java.util.Comparator;

public class PieceCompare implements Comparator<Piece>{
	
	public int compare(Piece o1, Piece o2) 
    {
		return o2.weight-o1.weight;
    }

}
