/*
 * Compares two serialized game states by parsing each into a map of "key:value" lines and
 * comparing the maps key by key. The EP line is dropped. Moves entries keep their order, but a
 * field inside each move is wildcarded. LegMove and CastleSquares lists are sorted and
 * deduplicated, so their order does not matter. isSame records every differing attribute in
 * result, while isSameStrict compares the raw strings.
 */
package com.ha.chess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * @class SerCompare
 * 
 * Compares two serialized game states attribute by attribute.
 *
 */
public class SerCompare
{
	private static boolean trimMoves = true ;
	private StringBuilder result = null ;
	private String s1 ;
	private String s2 ;
	
	public SerCompare( String s1, String s2 )
	{
		this.s1 = s1 ;
		this.s2 = s2 ;
	}

	private String X_mvSort( String mvs )
	{
		String[] tmpResult = mvs.split( "," ) ;
		Set<String> set = new TreeSet<>() ;
		for( String tmp : tmpResult )
		{
			if( trimMoves )
			{
				tmp = _trimMove( tmp ) ;
			}
			set.add( tmp ) ;
		}
		return "" + set ;
	}

	private String _castleSqSort( String cast )
	{
		String[] tmpResult = cast.split( "," ) ;
		Set<String> set = new TreeSet<>() ;
		for( String tmp : tmpResult )
		{
			set.add( tmp ) ;
		}
		return "" + set ;
	}

	private String _lmSort( String lm )
	{
		String[] tmpResult = lm.split( "," ) ;
		Set<String> set = new TreeSet<>() ;
		for( String tmp : tmpResult )
		{
			set.add( tmp ) ;
		}
		return "" + set ;
	}

	private String _mvSort( String mvs )
	{
		String[] tmpResult = mvs.split( "," ) ;
		List<String> mvList = new ArrayList<>() ;
		for( String tmp : tmpResult )
		{
			if( trimMoves )
			{
				tmp = _trimMove( tmp ) ;
			}
			mvList.add( tmp ) ;
		}
		return "" + mvList ;
	}

	private Map<String,String> _splitEm( String s )
	{
		Map<String,String> tm = new HashMap<>() ;
		String[] lines = s.split( "\n" ) ;
		for( String q : lines )
		{
			// Only the text between the first and second colon is kept as the value. A line
			// without a colon maps to an empty value, and a repeated key keeps the value from its
			// last line.
			String[] parts = q.split( ":" ) ;
			String value ;
			if( "EP".equals( parts[0] ) )
			{
				// skipping this el
			}
			else if( parts.length == 1 )
			{
				tm.put( parts[0], "" ) ;
			}
			else
			{
				String key ;
				if( "Moves".equals( parts[0] ) )
				{
					key = parts[0] ;
					value = _mvSort( parts[1] ) ;
				}
				else if( "LegMove".equals( parts[0] ) )
				{
					key = parts[0] ;
					value = _lmSort( parts[1] ) ;
				}
				else if( "CastleSquares".equals( parts[0] ) )
				{
					key = parts[0] ;
					value = _castleSqSort( parts[1] ) ;
				}
				else
				{
					key = parts[0] ;
					value = parts[1] ;
				}
				tm.put( key, value ) ;
			}
		}
		return tm ;
	}

	
	/**
	 * Replaces the field between the sixth and seventh dash with "*".
	 */
	private String _trimMove( String move )
	{
		String wildcard = "*" ;
		
		// 45 is the character code of '-'. After the sixth dash, the text up to the seventh dash
		// becomes "*", so "a-b-c-d-e-f-g-h" becomes "a-b-c-d-e-f-*-h". The input needs at least
		// seven dashes.
		int i = move.indexOf( 45 ); // -
		i = move.indexOf( 45, i + 1 ); // -
		i = move.indexOf( 45, i + 1 ); // -
		i = move.indexOf( 45, i + 1 ); // -
		i = move.indexOf( 45, i + 1 ); // -
		i = move.indexOf( 45, i + 1 ); // -
		int aux = i + 1 ;
		i = move.indexOf( 45, aux ) ;
		
		return move.substring( 0, aux ) + wildcard + move.substring( i ) ;
	}

	/**
	 * @return the result
	 */
	public StringBuilder getResult()
	{
		// Null until isSame has run.
		return result ;
	}

	public boolean isSame( boolean verbose )
	{
		Map<String,String> m1 = _splitEm( s1 ) ;
		Map<String,String> m2 = _splitEm( s2 ) ;
		
		result = new StringBuilder() ;
		
		int msize1 = m1.size() ;
		int msize2 = m2.size() ;
		boolean fail = false ;
		// Unequal key counts end the check at once, before any value is compared.
		if( msize1 != msize2 )
		{
			result.append( "Size Match failed: " + m1.size() + " To: " + m2.size() ) ;
			if( verbose ) { System.out.println( result.toString() ) ; }
			return false ;
		}
		for( String key : m1.keySet() )
		{
			String v1 = m1.get( key ) ;
			String v2 = m2.get( key ) ;
			// A key missing from m2 gives a null v2 and so counts as a mismatch. Every mismatch is
			// appended, not just the first.
			if( !v1.equals( v2 ) )
			{
				if( fail == false )
				{
					result.append( "***********************************************************************************" ) ;
				}
				result.append( "Match failed: " + s1 + "\n" + "To: " + s2 + "\n" ) ;
				result.append( "*** Attr: " + key + "\n" ) ;
				result.append( "*** AttrV1: " + v1 + "\n" ) ;
				result.append( "*** AttrV2: " + v2 + "\n" ) ;
				if( verbose ) { System.out.println( result.toString() ) ; }
				fail = true ;
			}
		}
		if( fail == true )
		{
			return false ;
		}
		return true ;
	}

	public boolean isSameStrict()
	{
		// Raw string comparison, so EP lines, list order and the wildcarded move fields all count
		// here.
		return s1.equals( s2 ) ;
	}

}
