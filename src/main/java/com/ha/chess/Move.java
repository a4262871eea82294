/*
 * Move holds one chess move: the moving piece, its origin and destination squares, an optional
 * promotion piece, the captured piece, and flags for check, mate and en passant. The constructors
 * fill different subsets of these fields, and any field a constructor skips stays null or false.
 * Two kinds of comparison exist. equals and hashCode use every field. isFromTo and isSameAs look
 * only at the two squares. Rendering goes through asInputString for input-style text and toString
 * for a fuller log form.
 */
package com.ha.chess;

public class Move
{
	private Piece fromPiece ;
	private Square fromSq ;
	private Square toSq ;
	/**
	 * Null unless the move promotes; asInputString, toString and equals all read it.
	 */
	private Piece promotPiece ;
	private boolean isCheck ;
	private boolean isEnPassant ;
	/**
	 * Piece taken by this move, or null. Only the eight-argument constructor sets it, along with
	 * the check, mate and en passant flags, so moves built any other way carry null and false
	 * there.
	 */
	private Piece capPiece ;
	private boolean isMate ;
	
	public Move( Piece pFromPiece, Square pFromSq, Square pToSq, Piece promotPiece )
	{
		this.fromPiece = pFromPiece ;
		this.fromSq = pFromSq ;
		this.toSq = pToSq ;
		this.promotPiece = promotPiece ;
	}
	
	public Move( Square pFromSq, Square pToSq, Piece fromPiece )
	{
		this.fromSq = pFromSq ;
		this.toSq = pToSq ;
		this.fromPiece = fromPiece ;
	}	

	public Move( Square pFromSq, Square pToSq, Piece fromPiece, Piece promotPiece )
	{
		this.fromSq = pFromSq ;
		this.toSq = pToSq ;
		this.fromPiece = fromPiece ;
		this.promotPiece = promotPiece ;
	}	

	public Move( Square pFromSq, Square pToSq, Piece fromPiece, Piece promotPiece, Piece capPiece, boolean isEnPassant,
			boolean isCheck, boolean isMate )
	{
		this.fromSq = pFromSq ;
		this.toSq = pToSq ;
		this.fromPiece = fromPiece ;
		this.promotPiece = promotPiece ;
		this.isCheck = isCheck ;
		this.isEnPassant = isEnPassant ;
		this.capPiece = capPiece ;
		this.isMate = isMate ;
	}	

	public String asInputString()
	{
		// Joins the two squares' asRFString forms with a dash, and adds the promotion type code in
		// parentheses only when a promotion piece is set.
		String move = fromSq.asRFString() + "-" + toSq.asRFString() ;
		if( promotPiece != null )
		{
			move = move + " (" + promotPiece.getPType().getCode() + ")" ;
		}
		return move ;
	}
	

	@Override
	public boolean equals( Object obj )
	{
		if( this == obj )
		{
	         return true;
		}
		if ( obj == null )
		{
	         return false;
		}
		if ( getClass() != obj.getClass() )
		{
	         return false;
		}
		final Move other = (Move) obj ;
		// Pieces are compared with != because each Piece is one of the shared constants, so
		// identity is equality. Squares instead go through equals, with a separate null check.
		if ( capPiece != other.capPiece )
		{
	         return false;
		}
	    if ( fromPiece != other.fromPiece )
	    {
	         return false;
	    }
	    if ( fromSq == null )
	    {
	         if ( other.fromSq != null )
	         {
	        	 return false;
	         }
	    }
	    else
	        if ( !fromSq.equals( other.fromSq ) )
	        {
	        	return false;
	        }
	    if ( isCheck != other.isCheck )
	    {
	         return false;
	    }
	    if ( isEnPassant != other.isEnPassant )
	    {
	         return false;
	    }
	    if ( isMate != other.isMate )
	    {
	         return false;
	    }
	    if ( promotPiece != other.promotPiece )
	    {
	         return false;
	    }
	    if ( toSq == null )
	    {
	         if ( other.toSq != null )
	         {
	        	 return false;
	         }
	    }
	    else
	        if ( !toSq.equals( other.toSq ) )
	        {
	        	return false;
	        }
	    return true;
	}

	public Piece getCapPiece()
	{
		return capPiece ;
	}

	/**
	 * Returns the en passant square opened by this move when it is a
	 * pawn's double step, otherwise null.
	 * @return the effective ep square for this moves targeted piece.
	 */
	public Square getEpSqApplicable()
	{
		int epRank ;
		switch( this.fromPiece.getPType() )
		{
			case PAWN: 
			{
				// Rank indexes: a pawn going from 6 to 4 yields rank 5, and one going from 1 to 3
				// yields rank 2, both on the origin file. Color is not checked, only these two
				// rank pairs.
				if( (this.fromSq.getRank() == 6) && (this.toSq.getRank() == 4) )
				{
					epRank = this.fromSq.getRank() - 1 ;
				}
				else if( (this.fromSq.getRank() == 1) && (this.toSq.getRank() == 3) )
				{
					epRank = this.fromSq.getRank() + 1 ;
				}
				else
				{
					return null ;
				}
				break ;
			}
			default:
				return null ;
		}
		return Square.at( epRank, this.fromSq.getFile() ) ;
	}
	
	public Piece getFromPiece()
	{
		return fromPiece;
	}

	public Square getFromSq()
	{
		return fromSq;
	}

	public Piece getPromotPiece()
	{
		return promotPiece;
	}

	public Square getToSq()
	{
		return toSq;
	}

	@Override
	public int hashCode()
	{
		// Mixes the same eight fields that equals compares, using 1231 and 1237 for true and
		// false, so equal moves hash alike.
		final int prime = 31 ;
		int result = 1 ;
		result = prime * result + ( ( capPiece == null ) ? 0 : capPiece.hashCode() ) ;
		result = prime * result + ( ( fromPiece == null ) ? 0 : fromPiece.hashCode() ) ;
		result = prime * result + ( ( fromSq == null ) ? 0 : fromSq.hashCode() ) ;
		result = prime * result + ( isCheck ? 1231 : 1237 ) ;
		result = prime * result + ( isEnPassant ? 1231 : 1237 ) ;
		result = prime * result + ( isMate ? 1231 : 1237 ) ;
		result = prime * result + ( ( promotPiece == null ) ? 0 : promotPiece.hashCode() ) ;
		result = prime * result + ( ( toSq == null ) ? 0 : toSq.hashCode() ) ;
		return result ;
	}

	public boolean isCastle()
	{
		// A king shifting more than one file counts as castling. For example, E1 to G1 differs by
		// two files, while a one-file king step does not.
		return getFromPiece().isKing() && (Math.abs( getFromSq().getFile() - getToSq().getFile() ) > 1) ;
	}

	public boolean isCheck()
	{
		return isCheck;
	}

	public boolean isEnPassant()
	{
		return isEnPassant;
	}
	
	public boolean isFromTo( Square from, Square to )
	{
		// Compares only the squares and ignores pieces and flags, unlike equals; fromSq and toSq
		// must be non-null.
		return (fromSq.equals( from ) && toSq.equals( to )) ;
	}

	public boolean isMate()
	{
		return isMate ;
	}

	public boolean isPromotable()
	{
		return getToSq().isPromotionSquare() && getFromPiece().isPawn() ;
	}
	
	public boolean isSameAs( Move move )
	{
		// Same square-only test as isFromTo, but read from another Move, whose squares must be
		// non-null.
		return move.fromSq.equals( this.fromSq ) && move.toSq.equals( this.toSq ) ;
	}
	
	public boolean isSameAs( Square from, Square to )
	{
		return this.fromSq.equals( from ) && this.toSq.equals( to ) ;
	}
	
	public void setFromSq( Square pFromSq )
	{
		// Changing the origin alters equals and hashCode, so a Move should not be changed while it
		// sits in a hash-based collection.
		this.fromSq = pFromSq ;

	}
	
	@Override
	public String toString()
	{
		// Appends capture in parentheses, then =promotion, + for check, # for mate and (e.p.), in
		// that fixed order. A mating move that also has isCheck set shows both + and #.
		String result = fromPiece + "@" + fromSq.asRFString() + ">" + toSq.asRFString() ;
		if( capPiece != null )
		{
			result = result + "(" + capPiece + ")" ;
		}
		if( promotPiece != null )
		{
			result = result + "=" + promotPiece ;
		} 	
		if( isCheck )
		{
			result = result + "+" ;
		} 	
		if( isMate )
		{
			result = result + "#" ;
		} 	
		if( isEnPassant )
		{
			result = result + " (e.p.)" ;
		}
		return result ;
	}
}
