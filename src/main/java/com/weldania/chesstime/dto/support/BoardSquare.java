/*
 * Provides one shared instance per board square, built once in a static block and found by name,
 * by rank and file, or as a list. Rank 0 is the eighth row, so at(0, 0) is A8. Squares can be
 * compared with ==, and readResolve keeps that true after deserialization.
 */
package com.weldania.chesstime.dto.support;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoardSquare implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public final int rank;
	public final int file;
	private String rfString;		// e.g. E4
	private static List<BoardSquare> blocks = new ArrayList<BoardSquare>();
	private static Map<String,BoardSquare> mapBoardSquare = new HashMap<String, BoardSquare>();
	
	/**
	 * Sized 9 by 9 but only indices 0 to 7 are filled; at(int, int) rejects anything else before
	 * indexing.
	 */
	private static BoardSquare[][] rfSq = new BoardSquare[9][9];

	
	/**
	 * This block must stay after the collection fields above and before the named constants below,
	 * since static initializers run in text order and at(String) reads the map.
	 */
	static
	{
		for (int rank=0; rank<=7; rank++)
		for (int file=0; file<=7; file++)
		{
			BoardSquare bs = new BoardSquare(rank, file);
			rfSq[rank][file]  = bs;
			blocks.add(bs);
			// Both cases are stored so at(String) accepts either e4 or E4.
			mapBoardSquare.put(bs.asRFString().toUpperCase(), bs);
			mapBoardSquare.put(bs.asRFString().toLowerCase(), bs);
		}
	}

	public final static BoardSquare A6 = at("a6");
	public final static BoardSquare E2 = at("e2");
	public final static BoardSquare A2 = at("a2");
	public final static BoardSquare A1 = at("a1");
	public final static BoardSquare F1 = at("f1");
	
	public final static BoardSquare E8 = at("e8");
	public final static BoardSquare G8 = at("g8");
	public final static BoardSquare C8 = at("c8");
	
	public final static BoardSquare E1 = at("e1");
	public final static BoardSquare G1 = at("g1");
	public final static BoardSquare C1 = at("c1");
	
	private BoardSquare(int rank, int file) {
		this.rank = rank;
		this.file = file;
		this.rfString = RankFileConverter.toRankFileString(rank, file);
	}
	
	public static BoardSquare at(String str)
	{
		return mapBoardSquare.get(str);
	}
	
	public String toString()
	{
		return asRFString();
	}

	public String asRFString() 
	{
		return rfString;
	}
	
	@Override
	public int hashCode() 
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + file;
		result = prime * result + rank;
		return result;
	}

	@Override
	public boolean equals(Object obj) 
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final BoardSquare other = (BoardSquare) obj;
		if (file != other.file)
			return false;
		if (rank != other.rank)
			return false;
		return true;
	}

	/**
	 * Returns null when the coordinates are off the board
	 * @param rank
	 * @param file
	 * @return
	 */
	public static BoardSquare at(int rank, int file) 
	{
		if (rank>7 || rank<0 || file>7 || file<0)
			return null;
		
		return rfSq[rank][file];
	}

	public int getRankAdjusted() 
	{
		// Gives back the digit in the square's name, e.g. rank 0 gives 8.
		return 8-rank;
	}
	
	
	/**
	 * Looks up the square by its rank/file string, exact case
	 * @param text
	 * @return
	 */
	public static BoardSquare getBoardSquareFromCode(String text){
		for (BoardSquare next : blocks){
			// rfString is upper case, so only E4 matches here, not e4.
			if (next.rfString.equals(text)){
				return next;
			}
		}
		return null;
	}

	public int getRank() {
		return rank;
	}

	public int getFile() {
		return file;
	}

	public static List<BoardSquare> values() {
		// A copy, so callers cannot change the shared list.
		return new ArrayList<BoardSquare>(blocks);
	}
	
    public Object readResolve()
    {
        // Swaps a deserialized copy for the shared instance with the same name.
        return BoardSquare.at(rfString);
    }
}
