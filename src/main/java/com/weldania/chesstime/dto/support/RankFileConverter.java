/*
 * Converts between file letters A to H and indices 0 to 7, and between rank indices and square
 * names, where rank index 0 is row 8.
 */
package com.weldania.chesstime.dto.support;

public class RankFileConverter {
	
	private static String LETTERS = "ABCDEFGH";
	
    public static int fileFromChar(String cp)
    {
    	cp = cp.toUpperCase();
    	// Returns -1 for a letter outside A to H.
    	return LETTERS.indexOf(cp);
    }

    public static String fileToChar(int file)
    {
    	return LETTERS.substring(file,file+1);
    }

    public static String toRankFileString(int rank, int file) 
	{
	   return fileToChar(file)+(8-rank);
	}

    public static int fileFromRankFileString(String key) 
	{
		return fileFromChar(key.substring(0,1));
	}

    public static int rankFromRankFileString(String key) 
	{
		return 8-Integer.parseInt(key.substring(1));
	}

}
