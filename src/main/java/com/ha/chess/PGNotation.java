package com.ha.chess;

import com.ha.chess.gameGenerators.CGeneratorFactory;
import com.ha.chess.gameGenerators.IGGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Builds PGN text: the seven tag pairs plus any extra tags from the game type's generator, then
 * the numbered move text produced by replaying the game.
 */
public class PGNotation
{
	public static enum Winner
	{ Draw, White, Black }

	private String event = "" ;
	private String site = "" ;
	private Date date = new Date() ;
	private int round = 1 ;
	private String white = "" ;
	private String black = "" ;
	private Game game ;
	private boolean isGameOver ;
	private Winner winner ;

	public PGNotation( Game game, String white, String black, boolean gameOver, Winner winner )
	{
		this.game = game ;
		this.white = white ;
		this.black = black ;
		this.isGameOver = gameOver ;
		this.winner = winner ;
	}

	/**
	 * @param move the move to render
	 * @param needRank whether the origin rank is added for disambiguation
	 * @param needFile whether the origin file is added for disambiguation
	 * @return the move in algebraic notation
	 */
	private Object asMoveString( Move move, boolean needRank, boolean needFile )
	{
		// possible: is a king, is a castle move?, is a single piece move? multi piece move?, is capture?
		//
		String captParam = move.getCapPiece() != null ? "x" : "" ;
		String checkPost = move.isCheck() ? "+" : "" ;
		// Mate replaces "+", so a move never carries both.
		if( move.isMate() )
		{
			checkPost = "#" ;
		}
		String promotPart = (move.getPromotPiece() != null) ? "=" + move.getPromotPiece().getPType().getCode() : "" ;
		
		// check for castle
		//
		if( move.getFromPiece() == Piece.BK )
		{
			// Castling is recognized only for a king leaving its home square, and it takes the
			// check suffix too.
			if( move.getFromSq().equals( Square.at( "E8" ) ) && move.getToSq().equals( Square.at( "G8" ) ) )
			{
				return "O-O" + checkPost ;
			}
			if( move.getFromSq().equals( Square.at( "E8" ) ) && move.getToSq().equals( Square.at( "C8" ) ) )
			{
				return "O-O-O" + checkPost ;
			}
		}
		if( move.getFromPiece() == Piece.WK )
		{
			if( move.getFromSq().equals( Square.at( "E1" ) ) && move.getToSq().equals( Square.at( "C1" ) ) )
			{
				return "O-O-O" + checkPost ;
			}
			if( move.getFromSq().equals( Square.at( "E1" ) ) && move.getToSq().equals( Square.at( "G1" ) ) )
			{
				return "O-O" + checkPost ;
			}
		}

		// assemble the string
		String pieceString ;
		switch( move.getFromPiece().getPType() )
		{
			case BISHOP:
				pieceString = "B" ;
				break ;
			case KING:
				pieceString = "K" ;
				break ;
			case KNIGHT:
				pieceString = "N" ;
				break ;
			case ROOK:
				pieceString = "R" ;
				break ;
			case QUEEN:
				pieceString = "Q" ;
				break ;
			case PAWN:
				pieceString = "" ;
				break ;
			default:
				pieceString = "" ;
		} ;
		// A pawn capture needs its origin file, as in "exd5". This is skipped when needFile
		// already adds the file, so it is not written twice.
		if( (!needFile) && (move.getCapPiece() != null) && (pieceString.length() == 0) )
		{
			pieceString = move.getFromSq().asRFString().substring( 0, 1 ).toLowerCase() ;
		}
		
		// The order is piece, origin file, origin rank, "x", target, promotion, check. For
		// example, a knight from g1 to f3 that needs disambiguation gives "Ng1f3".
		// asRFString().substring(1) is the rank part.
		return pieceString + (needFile ? move.getFromSq().asRFString().substring( 0, 1 ).toLowerCase() : "")
			    + (needRank ? move.getFromSq().asRFString().substring( 1 ) : "")
				+ captParam + move.getToSq().asRFString().toLowerCase() 
				+ promotPart + checkPost ;

	}

	/**
	 * winner must be non-null when this runs, because a switch on a null enum throws.
	 */
	private String asResult( Game game )
	{
		switch( winner )
		{
			case Black:
				return "0-1" ;
			case White:
				return "1-0" ;
			case Draw:
			default:
				return "1/2-1/2" ;
		}
	}

	/**
	 * Key "Event" with value "x" gives [Event "x"] followed by a newline. A backslash or double
	 * quote in the value is escaped with a backslash.
	 */
	public static Object toKVLine( String key, String value )
	{
		return "[" + key + " \"" + value.replace( "\\", "\\\\" ).replace( "\"", "\\\"" ) + "\"]" + "" + "\n" ;
	}

	public String getBlack()
	{
		return black ;
	}

	public Date getDate()
	{
		return date ;
	}

	public String getEvent()
	{
		return event ;
	}

	public Game getGame()
	{
		return game ;
	}

	public int getRound()
	{
		return round ;
	}

	public String getSite()
	{
		return site ;
	}

	public String getWhite()
	{
		return white ;
	}

	public void setBlack( String black )
	{
		this.black = black ;
	}

	public void setData( Date data )
	{
		this.date = data ;
	}

	public void setEvent( String event )
	{
		this.event = event ;
	}

	public void setGame( Game game )
	{
		this.game = game ;
	}

	public void setRound( int round )
	{
		this.round = round ;
	}

	public void setSite( String site )
	{
		this.site = site ;
	}

	public void setWhite( String white )
	{
		this.white = white ;
	}

	@Override
	public String toString()
	{
		StringBuilder result = new StringBuilder() ;
		
		result.append( toKVLine( "Event", event ) ) ;
		result.append( toKVLine( "Site", site ) ) ;
		// PGN dates use dots between year, month and day.
		result.append( toKVLine( "Date", new SimpleDateFormat( "yyyy.MM.dd" ).format( date ) ) ) ;
		result.append( toKVLine( "Round", "" + round ) ) ;
		result.append( toKVLine( "White", white ) ) ;
		result.append( toKVLine( "Black", black ) ) ;

		// The generator for the game type can add tags ahead of Result and also supplies the
		// starting position used for the replay below.
		IGGenerator g = CGeneratorFactory.getInstance().getGenerator( this.game.getGameOptions().getGType() ) ;
		g.extendPGN( result, this.game ) ;

		// "*" marks a game still in progress.
		result.append( toKVLine( "Result", isGameOver ? asResult( this.game ) : "*" ) ) ;

		result.append( "\n" ) ;
		List<Move> listMoves = this.game.getMoves() ;

		// replay the game from its initial board to find ambiguous moves
		//
		Game playThroughGame = g.recreateInitialBoard( game ) ;
		int moveNum = 0 ;
		// True on the first ply of each pair. That ply opens a new move number, and each pair ends
		// its line.
		boolean plyParity = true ;
		for( Move move : listMoves )
		{
			// check if this move (prior to performing) is seen by other moves.
			// save perform for later
			boolean needDisambig = false ;
			// This must run before makeMove, against the position the move is played from.
			for( Move disAmbigMove : BoardController.getValidMoves( playThroughGame ) )
			{
				// Ambiguous means the same piece constant, so the same color and type, can reach
				// the same target from a different square.
				if( (disAmbigMove.getFromPiece() == move.getFromPiece()) && (!disAmbigMove.getFromSq().equals( move.getFromSq() ) && (disAmbigMove.getToSq().equals( move.getToSq() ))) )
				{
					needDisambig = true ;
					break ;
				}
			}
			playThroughGame = BoardController.makeMove( playThroughGame, move ) ;

			// a new move number starts with each first ply
			if( plyParity )
			{
				moveNum ++ ;
				result.append( moveNum + ". " ) ;
			}
			// One flag drives both file and rank, so a disambiguated move always carries its full
			// origin square.
			result.append( asMoveString( move, needDisambig, needDisambig ) ) ;
			if( plyParity )
			{
				result.append( " " ) ;
			}
			else
			{
				result.append( "\n" ) ;
			}
			plyParity = !plyParity ;
		}
		return result.toString() ;
	}
}
