/*
 * Provides the twelve chess pieces as shared constants, one for each color and type. Each constant
 * is registered in a static map under its name, the color code plus the type code, as it is built.
 * The constructor is private, so these are the only instances and pieces can be compared with ==.
 * Lookups work by name, by color and type, or from one piece to another type of the same color.
 */
package com.ha.chess;

import java.util.HashMap;
import java.util.Map;

public class Piece
{
	/**
	 * Must stay declared before the constants: static fields initialize in textual order, and each
	 * constructor call puts into this map.
	 */
	private static Map<String,Piece> pieceMap = new HashMap<>() ;

	public final static Piece BP  = new Piece( Color.BLACK, PType.PAWN ) ;
	public final static Piece WP  = new Piece( Color.WHITE, PType.PAWN ) ;
	public final static Piece BKnight  = new Piece( Color.BLACK, PType.KNIGHT ) ;
	public final static Piece WKnight = new Piece( Color.WHITE, PType.KNIGHT ) ;
	public final static Piece BB = new Piece( Color.BLACK, PType.BISHOP) ;
	public final static Piece WB = new Piece( Color.WHITE, PType.BISHOP) ;
	public final static Piece BR = new Piece( Color.BLACK, PType.ROOK) ;
	public final static Piece WR = new Piece( Color.WHITE, PType.ROOK) ;
	public final static Piece BQ = new Piece( Color.BLACK, PType.QUEEN) ;
	public final static Piece WQ = new Piece( Color.WHITE, PType.QUEEN) ;
	public final static Piece BK = new Piece( Color.BLACK, PType.KING) ;
	public final static Piece WK = new Piece( Color.WHITE, PType.KING) ;
	
	private final Color color ;
	private final PType type ;
	private final String pieceName ;
	
	private Piece( Color color, PType type )
	{
		this.color = color ;
		this.type = type ;
		this.pieceName = "" + color.getCode() + type.getCode() ;
		pieceMap.put( this.pieceName, this ) ;
	}
	
	public static Piece forColorType( Color color, PType type )
	{
		// Scans the map's values for a matching color and type, and returns null when none
		// matches.
		for( Piece piece : pieceMap.values() )
		{
			if( piece.color.equals( color ) && (piece.type == type) )
			{
				return piece ;
			}
		}
		return null ;
	}

	public static Piece fromPieceName( String pieceName )
	{
		// Returns null for a name not in the map.
		return pieceMap.get( pieceName ) ;
	}

	public String getCode()
	{
		return color.getCode()+type.getCode() ;
	}
	
	public Color getColor()
	{
		return color ;
	}
	
	public Piece getFor( PType pType )
	{
		// Same scan as forColorType using this piece's color, so WP.getFor(PType.QUEEN) gives WQ.
		for( Piece piece : pieceMap.values() )
		{
			if( piece.color.equals( this.color ) && (piece.type == pType) )
			{
				return piece ;
			}
		}
		return null ;
	}
	
	public PType getPType()
	{
		return type ;
	}
	
	public String getPieceName()
	{
		return pieceName ;
	}
	
	public boolean isBishop()
	{
		return this.type == PType.BISHOP ;
	}
	
	public boolean isKing()
	{
		return this.type == PType.KING ;
	}

	public boolean isLight()
	{
		return this.color == Color.WHITE ;
	}
	
	public boolean isPawn()
	{
		return this.type == PType.PAWN ;
	}
	
	public boolean isQueen()
	{
		return this.type == PType.QUEEN ;
	}
	
	public boolean isRook()
	{
		return this.type == PType.ROOK ;
	}

	public boolean sameColorAs( Piece p )
	{
		return this.color == p.color ;
	}
	
	@Override
	public String toString()
	{
		return pieceName ;
	}
}
