/*
 * Converts between zero-based rank and file indexes and strings such as E2. toRankFileString(1, 4)
 * gives "E2", and rankFromRankFileString("E2") gives 1.
 */
package com.ha.chess;

public class RankFileConverter
{
	private static String LETTERS = "ABCDEFGH" ;

	public static int fileFromChar( String char1 )
	{
		char1 = char1.toUpperCase() ;
		// Yields -1 for any letter outside A to H.
		return LETTERS.indexOf( char1 ) ;
	}

	public static int fileFromRankFileString( String rfStr )
	{
		return fileFromChar( rfStr.substring( 0, 1 ) ) ;
	}

	public static String fileToChar( int fileNum )
	{
		return LETTERS.substring( fileNum, fileNum + 1 ) ;
	}

	public static int rankFromRankFileString( String rfStr )
	{
		return Integer.parseInt( rfStr.substring( 1 ) ) - 1 ;
	}

	public static String toRankFileString( int rank, int file )
	{
		return fileToChar( file ) + (rank + 1) ;
	}
}
