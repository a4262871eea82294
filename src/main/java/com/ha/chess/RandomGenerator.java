/*
 * Builds a random eight-character back rank in the Fischer random style. The bishops go on one
 * even and one odd index. Dice rolls then place the queen, two knights and king on the remaining
 * empty cells. The rooks take the last two empties, which puts the king between them.
 */
package com.ha.chess;

import java.util.Random;

/**
 * @class RandomGenerator
 *
 *        CAUTION!! The first object created for this class should be used
 *        Subsequent objects may not have random seeds in milliseconds,
 *        and so have repeatable result patterns.
 *        
 */
public class RandomGenerator
{
	private char[] row = null ;
	private int[] blackCells = { 0, 2, 4, 6 } ;
	private Random random = new Random( System.currentTimeMillis() ) ;

	private void _spin()
	{		
		// Discards zero to nine values before each roll; Math.abs of a remainder keeps every roll
		// within 0 to n-1.
		int spinCount = Math.abs( random.nextInt() % 10 ) ;
		for( int x = 0; x < spinCount; x++ )
		{
			random.nextInt() ;
		}
	}

	private void placeOnEmpty( char c, int loc )
	{
		// loc counts empty cells from the left, zero-based; a loc beyond the empties places
		// nothing.
		int ptr = 0 ;
		while( ptr < 8 )
		{
			if( row[ptr] == '.' )
			{
				if( loc == 0 )
				{
					row[ptr] = c ;
					return ;
				}
				else
				{
					loc-- ;
				}
			}
			ptr++ ;
		}
	}

	public String generate()
	{
		row = new char[] { '.', '.', '.', '.', '.', '.', '.', '.' } ;
		row[blackCells[roll4()]] = 'b' ;
		row[blackCells[roll4()] + 1] = 'b' ;
		placeOnEmpty( 'q', roll6() ) ;
		placeOnEmpty( 'n', roll5() ) ;
		placeOnEmpty( 'n', roll4() ) ;
		placeOnEmpty( 'k', roll3() ) ;
		placeOnEmpty( 'r', 0 ) ;
		placeOnEmpty( 'r', 0 ) ;
		return new String( row );
	}

	protected int roll3()
	{
		_spin() ;
		return Math.abs( random.nextInt() % 3 ) ;
	}

	protected int roll4()
	{
		_spin() ;
		return Math.abs( random.nextInt() % 4 ) ;
	}

	protected int roll5()
	{
		_spin() ;
		return Math.abs( random.nextInt() % 5 ) ;
	}

	protected int roll6()
	{
		_spin() ;
		return Math.abs( random.nextInt() % 6 ) ;
	}

}
