/*
 * Android View base class that draws an 8x8 chess board with its pieces and maps touch coordinates
 * back to squares. onDraw works out the cell size and horizontal centering, then paints the
 * squares in the theme named by boardColor. On top of them it draws last-move highlights,
 * coordinates, legal-move markers, the pieces in overrideBoard and a preview of a pending
 * temporary move. Every square-to-pixel conversion goes through getRectForCell, which combines the
 * flip set by setGame with the persisted boardRotate preference. Subclasses supply
 * setDrawPreferences, which runs at the start of each draw, and nothing is drawn until a game is
 * set.
 */
package com.weldania.chesstime.board;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;

import com.weldania.chesstime.bitmap.support.PieceMap;
import com.weldania.chesstime.bitmap.support.TileMap;
import com.weldania.chesstime.checkmate.challenge.GameActivityIntf;
import com.weldania.chesstime.dto.Game;
import com.weldania.chesstime.dto.support.BoardMove;
import com.weldania.chesstime.dto.support.BoardSquare;
import com.weldania.chesstime.dto.support.Color;
import com.weldania.chesstime.dto.support.Piece;
import com.weldania.chesstime.dto.support.PieceSquare;
import com.weldania.chesstime.puzzles.R;

import java.util.List;

public abstract class AbstractBoardView extends View  {

	/**
	 * True when the player's color is black; set by setGame.
	 */
	protected boolean		flip				= false;
	/**
	 * User preference that inverts whatever flip says; persisted by flipBoard and read back by
	 * setupPreferences.
	 */
	protected boolean		boardRotate 		= false;
	/**
	 * Pixel size of one square, recomputed on every onDraw; zero until the first draw, so
	 * rectangles computed earlier are degenerate.
	 */
	protected int			cellWidth			= 0;
	protected float			pieceOffset		= 2;
	/**
	 * Left margin that centers the square board horizontally when the view is wider than it is
	 * tall.
	 */
	protected int			xAdjust			= 0;
	protected boolean	showCoordinates;
	protected boolean   showLastMove;
	protected boolean   showLegalMoves;
	protected PieceSquare 	selectedPiece 	= null;
	protected List<BoardMove> legMoves = null;
	protected GameActivityIntf gameActivity = null;
	
	//
	//	temporary legal move stuff
	//
	protected PieceSquare	tempMove = null;
	/**
	 * tempMove and fromTempMove are always set together by setTempMove and cleared together by
	 * clearTempMove; _renderPieces relies on this when it reads tempMove after checking only
	 * fromTempMove.
	 */
	protected BoardSquare	fromTempMove = null;
	protected Piece			tempMovePiece = null;
	protected PieceSquare	tempMoveCastle = null;
	protected BoardSquare	fromTempMoveCastle = null;
	protected Piece			tempMovePieceCastle = null;
	
	protected Game 			game = null;
	/**
	 * -1 means highlight the game's last move; any other value is an index passed to
	 * game.getMoveAt.
	 */
	protected int			overrideLastMove = -1;
	/**
	 * The piece list that _renderPieces actually draws; setGame fills it from the game and
	 * setBoard replaces it from a FEN string.
	 */
	protected List<PieceSquare> overrideBoard = null;
	protected String 		boardColor = "DEFAULT";
	protected boolean 		allowTouch = true;

	public AbstractBoardView ( Context c, AttributeSet a, int d )
	{
		super ( c, a, d );
	}

	public AbstractBoardView ( Context c, AttributeSet a )
	{
		super ( c, a );
	}

	public AbstractBoardView ( Context c )
	{
		super ( c );
	}

	/**
	 * Draws two nested outlines around the square; the colors are always
	 * the last-move colors, the color arguments are not used.
	 */
	protected final void _renderBoarder ( Canvas canvas, BoardSquare sq, int col1, int col2, int alpha )
	{
		Paint p;		
		{
			p = new Paint ( );
			p.setStyle ( Paint.Style.STROKE );
			p.setStrokeWidth ( 3 );
			p.setColor ( getContext().getResources().getColor ( R.color.last_move_color ) );
			p.setAlpha ( alpha );
			_hollowSquare ( canvas, sq, p, 2 );
		}
		
		{
			p = new Paint ( );
			p.setStyle ( Paint.Style.STROKE );
			p.setStrokeWidth ( 3 );
			p.setColor ( getContext().getResources().getColor ( R.color.last_move_color2 ) );
			p.setAlpha ( alpha );
			_hollowSquare ( canvas, sq, p, 6 );
		}		
	}
	
	protected final void _hollowSquare ( Canvas canvas, BoardSquare sq, Paint pnt, int thickness )
	{
		// Shrinks the cell inward by thickness, then by the stroke width as well. For example,
		// with thickness 2, stroke 3 and a cell of 1..101, the outline runs from 3 to 97 on each
		// axis.
		Rect r = getRectForCell ( sq );
		r.top = r.top + thickness;
		r.left = r.left + thickness;
		r.right = r.right - ( thickness - 1 );
		r.bottom = r.bottom - ( thickness - 1 );
		r.right = (int)(r.right - pnt.getStrokeWidth());
		r.bottom = (int)(r.bottom - pnt.getStrokeWidth());
		canvas.drawRect ( r, pnt );		
	}
	
	protected final Rect getRectForCell ( BoardSquare cell )
	{
		// boardRotate toggles the orientation, so a black player who has also rotated the board
		// sees it unflipped.
		boolean flipped = flip;
		int bs = 1;
				
		if ( boardRotate )
		{
			flipped = !flipped;
		}
			
		// Unflipped, rank 0 and file 0 sit at the top-left. With cellWidth 100 and xAdjust 0,
		// square (0,0) maps to Rect(1,1,101,101), and flipped it maps to Rect(701,701,801,801). bs
		// shifts every rectangle by one pixel.
		int top = (cell.rank  * cellWidth);
		int left = (cell.file * cellWidth);

		if ( flipped )
		{
			top = (( 7 - cell.rank ) * cellWidth);
			left = (( 7 - cell.file) * cellWidth);
		}

		return new Rect ( 	xAdjust + left + bs,
							 	top + bs,	
							 	xAdjust + left + bs + cellWidth,
							 	top + bs + cellWidth	);
	}
	
	protected final void _renderBoardSquare ( Canvas canvas, String theme, boolean isDark, BoardSquare cell, int cdim )
	{
		Rect rect = getRectForCell ( cell );

		Bitmap bitmap = TileMap.getTheBitMap ( isDark );

		Matrix matrix = new Matrix();
		float offset = 0f;
		// The tile bitmap is stretched to exactly one cell, independent of its own pixel size.
		float src = cellWidth - offset;
		float scaleX = src / (float)bitmap.getWidth();
		float scaleY = src / (float)bitmap.getHeight();

		matrix.setScale ( scaleX, scaleY );
		matrix.postTranslate ( rect.left + offset, rect.top + offset );
		canvas.drawBitmap ( bitmap, matrix, null );
	}

	protected final void _renderAPiece ( Canvas canvas, PieceSquare pieceSquare )
	{
		BoardSquare sq = pieceSquare.getSquare();
		Piece piece = pieceSquare.getPiece(); 
		
		Rect rect = getRectForCell ( sq );
		
		Bitmap bitmap = PieceMap.getTheBitMap ( piece );
		
		float offset = pieceOffset;
				
		Matrix matrix = new Matrix();		
		// the selected piece is drawn enlarged
		if ( selectedPiece != null )
		{
			if ( selectedPiece.equals ( pieceSquare ) )
			{
				// The negative offset grows the piece past the cell. With cellWidth 100 and
				// pieceOffset 7, a normal piece spans 86 px inset by 7, while the selected one
				// spans 128 px and overhangs by 14 on each side.
				offset = -( offset * 2 );
			}
		}
		
		float src = (float)cellWidth - ( 2 * offset );
		float scaleX = src / (float)bitmap.getWidth();
		float scaleY = src / (float)bitmap.getHeight();

		matrix.setScale ( scaleX, scaleY );
		matrix.postTranslate ( rect.left + offset, rect.top + offset );
		canvas.drawBitmap ( bitmap, matrix, null );
	}
	
	/**
	 * Requires a game with a piece on from, because ps is dereferenced. When pr is null, the piece
	 * currently on from is previewed on to; otherwise pr is shown there. tempMovePiece keeps
	 * fromPiece.
	 */
	public final void setTempMove ( Piece fromPiece, BoardSquare from, BoardSquare to, Piece pr )
	{
		selectedPiece = null;
		PieceSquare ps = game.getPieceSquareAt ( from );
		Piece toPiece = pr;
		if ( toPiece == null )
			toPiece = ps.getPiece ( );
		
		tempMove = new PieceSquare( toPiece, to );
		fromTempMove = ps.getSquare ( );
		tempMovePiece = fromPiece; 
		
		// castling also moves the rook
		if ( fromPiece.type == Piece.Type.KING )
		{
			// King moving from file 4 to file 6: the rook preview goes from H to F on the same
			// rank. The next branch handles file 4 to file 2, moving the rook from A to D.
			if ( ( from.file == 4 ) && ( to.file == 6 ) )
			{
				fromTempMoveCastle = BoardSquare.getBoardSquareFromCode ( "H" + from.getRankAdjusted() );
				tempMoveCastle = new PieceSquare(
						Piece.getPiece ( Piece.Type.ROOK, fromPiece.color ),
						BoardSquare.getBoardSquareFromCode ( "F" + from.getRankAdjusted() ) );				
			}

			if ( ( from.file == 4 ) && ( to.file == 2 ) )
			{
				fromTempMoveCastle = BoardSquare.getBoardSquareFromCode ( "A" + from.getRankAdjusted() );
				tempMoveCastle = new PieceSquare(
						Piece.getPiece ( Piece.Type.ROOK, fromPiece.color ),
						BoardSquare.getBoardSquareFromCode ( "D" + from.getRankAdjusted() ) );				
			}			
		}
		
		// Schedules a redraw so _renderTempMove and _renderTempMoveCastle show the preview.
		invalidate ( );
	}
	
	public final void clearTempMove()
	{
		fromTempMoveCastle = null;
		tempMoveCastle = null;
		fromTempMove = null;
		tempMove = null;
		legMoves = null;
		invalidate ( );
	}

	protected void setupPreferences ( )
	{
		// Skipped in the layout editor's preview, where the default SharedPreferences are not
		// read.
		if ( ! isInEditMode() )
		{
		    SharedPreferences prefs = PreferenceManager.
		        getDefaultSharedPreferences(getContext());
		    
		    boardRotate = prefs.getBoolean("boardRotate", false);
		}		
	}

	/**
	 * legMoves must be non-null here, unlike the render methods, which check for null first.
	 */
	protected final boolean isInLegalMove ( BoardSquare sq )
	{
		boolean isFound = false;

		for ( BoardMove m : legMoves )
		{
			if ( m.getToSquare() == sq )
			{
				isFound = true;
				break;
			}
		}
		
		return isFound;
	}

	/**
	 * Tests all 64 squares against inclusive rectangle edges. A pixel on a shared border therefore
	 * goes to whichever square comes first in BoardSquare.values(). Returns null for points off
	 * the board.
	 */
	protected final BoardSquare _getSquare ( float x, float y )
	{

		Rect r2;
		BoardSquare foundCell = null;

		// take x and y and figure out what square
		for ( BoardSquare cell : BoardSquare.values() )
		{
			r2 = getRectForCell ( cell );

			if (	( r2.left <= x  ) &&
					( r2.right >= x )  &&
					( r2.top <= y ) &&
					( r2.bottom >= y ) 	)
			{
				foundCell = cell;
				break;
			}
		}

		return foundCell;
	}

	@Override
	final protected void onDraw ( Canvas canvas )
	{
		if ( game == null ){
			return;
		}
		
		// Runs before any geometry is computed so that subclasses can update flags such as
		// showCoordinates, showLastMove and showLegalMoves.
		setDrawPreferences ( ); 

		// Re-read on every draw, so a change to this preference takes effect at the next redraw
		// without any callback.
		showClassicMoves = PreferenceManager.
        getDefaultSharedPreferences(getContext())
			.	getBoolean("showClassicMoves", false);
		
		PieceMap.refreshBitMaps ( getContext ( ) );
		TileMap.refreshBitMaps ( getContext() );

		Rect rect1 = new Rect ( );
		getDrawingRect ( rect1 );

		int width = rect1.right - rect1.left;
		int height = rect1.bottom - rect1.top;

		// pick whichever dimension is smaller and divide it by 8
		int cwidth = width / 8;
		// For example, an 1200x800 view gives cwidth 100 and xAdjust 200, while an 800x1000 view
		// gives cwidth 100 and xAdjust 0.
		if ( width > height )
		{
			cwidth = height / 8;
		}

		cellWidth = cwidth;
		// center the board horizontally
		xAdjust = Math.abs ( ( cellWidth * 8 ) - width ) / 2;
		// Margin between a piece and its cell edges: 7% of the cell, so 7 px for a 100 px cell.
		pieceOffset = ( float ) ( ( cellWidth * 0.07 ) );

		Paint bgWhite = new Paint();
		bgWhite.setColor( getContext().getResources().getColor(  R.color.board_light ) );

		Paint bgBlack = new Paint();
		bgBlack.setColor( getContext().getResources().getColor(  R.color.board_dark ) );

		if(boardColor.equals("GRAY")){
			bgBlack.setColor( getContext().getResources().getColor(  R.color.board_dark_gray ) );
			bgWhite.setColor( getContext().getResources().getColor(  R.color.board_light_gray ) );
		}
		else if(boardColor.equals("BLUE")){
			bgBlack.setColor( getContext().getResources().getColor(  R.color.board_dark_blue ) );
			bgWhite.setColor( getContext().getResources().getColor(  R.color.board_light_blue ) );
		}
		else if(boardColor.equals("ORANGE")){
			bgBlack.setColor( getContext().getResources().getColor(  R.color.board_dark_orange ) );
			bgWhite.setColor( getContext().getResources().getColor(  R.color.board_light_orange ) );
		}
		else if(boardColor.equals("GREEN")){
			bgBlack.setColor( getContext().getResources().getColor(  R.color.board_dark_green ) );
			bgWhite.setColor( getContext().getResources().getColor(  R.color.board_light_green ) );
		}

		for ( int ii = 0; ii < 8; ii++ )
		{
			for ( int jj = 0; jj < 8; jj++ )
			{
				boolean isDark = false;


				int left = ii * cwidth;
				int top = jj * cwidth;

				// ii is the column and jj the row, so the top-left square is light. These
				// rectangles omit the one-pixel shift that getRectForCell adds.
				isDark = ( ( ii + jj ) & 0x01 ) == 0x01;
				Rect cellRect = new Rect ( xAdjust + left, top, xAdjust + left + cwidth, top + cwidth );
				canvas.drawRect ( cellRect, ( isDark ) ? bgBlack : bgWhite );
			}
		}

		// Layers are painted in order, so later ones cover earlier ones. Classic legal-move fills
		// go under the pieces, while dot markers, the hint and the temporary-move preview go above
		// them.
		_renderLastMove ( canvas );
		
		_renderCoords ( canvas );

		if ( showClassicMoves )
		{
			_renderLegalCells ( canvas );
		}
		
		_renderPieces ( canvas );
		
		_renderHintMove ( canvas );
		
		if ( ! showClassicMoves )
		{
			_renderLegalCells ( canvas );
		}		
		
		_renderTempMove ( canvas );

		_renderTempMoveCastle (canvas );
	}
	
	/**
	 * Hook that draws nothing by default; subclasses may override it to draw a hint above the
	 * pieces.
	 */
	protected void _renderHintMove( Canvas canvas ){
	}
	
	protected final void _renderTempMove ( Canvas canvas )
	{
		if ( getFromTempMove() == null )
			return;
		
		Paint p = new Paint();
		p.setColor ( getContext().getResources().getColor ( R.color.move_line ) );

		Rect a = getRectForCell ( getFromTempMove() );
		Rect b = getRectForCell ( getTempMove() .getSquare()  );
		
		p.setStrokeCap(Paint.Cap.ROUND);
		p.setStrokeWidth(3f);
		
		// Connects the centers of the from and to squares, then draws the moved piece on top of
		// the line's end.
		canvas.drawLine ( a.left + (cellWidth/2), a.top + (cellWidth/2), b.left + (cellWidth/2), b.top + (cellWidth/2), p);
		
		_renderAPiece ( canvas, getTempMove() );
	}
	
	protected final void _renderTempMoveCastle ( Canvas canvas )
	{
		if ( getFromTempMoveCastle() == null )
			return;
		
		_renderAPiece ( canvas, getTempMoveCastle() );
	}

	public final PieceSquare getTempMove()
	{
		return tempMove;
	}
	
	public final BoardSquare getFromTempMove()
	{
		return fromTempMove;
	}
	
	public final Piece getTempMovePiece()
	{
		return tempMovePiece;
	}
	
	public void setBoard ( String fen )
	{
		overrideBoard = Game.buildBoard ( fen );
	}
	
	public final void setMoveCount ( int nn )
	{
		overrideLastMove = nn;
	}
	
	public final void setTempMovePieceCastle ( Piece tempMovePieceCastle )
	{
		this.tempMovePieceCastle = tempMovePieceCastle;
	}
	
	public final Piece getTempMovePieceCastle ( )
	{
		return tempMovePieceCastle;
	}
	
	public final void setFromTempMoveCastle ( BoardSquare fromTempMoveCastle )
	{
		this.fromTempMoveCastle = fromTempMoveCastle;
	}
	
	public final BoardSquare getFromTempMoveCastle()
	{
		return fromTempMoveCastle;
	}
	
	public final void setTempMoveCastle ( PieceSquare tempMoveCastle )
	{
		this.tempMoveCastle = tempMoveCastle;
	}
	
	private boolean showClassicMoves;
	private void _renderLastMove_CLASSIC ( Canvas canvas )
	{
		if ( ! showLastMove )
			return;
		
		// Uses game.getLastMove unless setMoveCount chose a specific index; a null move draws
		// nothing.
		BoardMove	move = game.getLastMove ( );
		if ( overrideLastMove > -1 )
		{
			move = game.getMoveAt ( overrideLastMove );
			
		}
		if ( move == null  )
			return;
		BoardSquare from = move.getFromSquare();
		BoardSquare to = move.getToSquare();
		
		Paint p2 = new Paint();
		p2.setColor ( getContext().getResources().getColor ( R.color.last_move_color ) );
		_colorSquareCLASSIC ( canvas, from, p2, 2 );
		_colorSquareCLASSIC ( canvas, to, p2, 2 );
	}
	
	private final void _renderLastMove ( Canvas canvas )
	{
		if ( showClassicMoves ){
			_renderLastMove_CLASSIC ( canvas );
			return;
		}
		
		if ( !showClassicMoves ){
			_renderLastMove_CLASSIC ( canvas );
			return;
		}
		
		if ( ! showLastMove )
			return;
		
		BoardMove	move = game.getLastMove ( );
		if ( overrideLastMove > -1 )
		{
			move = game.getMoveAt ( overrideLastMove );
			
		}
		if ( move == null  )
			return;
		BoardSquare from = move.getFromSquare();
		BoardSquare to = move.getToSquare();
		
		_renderBoarder ( canvas, from, R.color.last_move_color2, R.color.last_move_color, 100 );
		_renderBoarder ( canvas, to, R.color.last_move_color2, R.color.last_move_color, 100 );
	}
	
	private void _colorSquareCLASSIC ( Canvas canvas, BoardSquare sq, Paint pnt, int thickness )
	{
		Rect a = getRectForCell ( sq );
		a.top = a.top + thickness;
		a.left = a.left + thickness;
		a.right = a.right - thickness;
		a.bottom = a.bottom - thickness;
		canvas.drawRect ( a, pnt );
	}
	
	/**
	 * Fills each target square of legMoves with the legal-move color, inset by 2 px.
	 */
	private void _renderLegalCells_CLASSIC ( Canvas canvas )
	{
		if ( ! showLegalMoves )
			return;
		
		if ( legMoves != null )
		{
			Paint p = new Paint ( );
			p.setColor ( getContext().getResources().getColor ( R.color.legal_move_color ) );
			for ( BoardMove m : legMoves )
			{
				_colorSquareCLASSIC ( canvas, m.getToSquare(), p, 2 );
			}
		}		
	}
	
	private final void _renderLegalCells ( Canvas canvas )
	{
		if ( showClassicMoves ){
			_renderLegalCells_CLASSIC ( canvas );
			return;
		}
		
		if ( ! showLegalMoves )
			return;
		
		if ( legMoves != null )
		{
			Paint p = new Paint ( );
			p.setColor ( getContext().getResources().getColor ( R.color.legal_move_color ) );
			p.setAlpha ( 200 );
			
			Paint p2 = new Paint ( );
			p2.setColor ( getContext().getResources().getColor ( R.color.legal_move_colorL ) );
			p2.setAlpha ( 150 );
			
			// a dot in the middle of each target square
			for ( BoardMove m : legMoves )
			{
				Rect a = getRectForCell ( m.getToSquare() );
				
				// Keeps the middle third of the cell. For a 100 px cell fact is 33, giving a 34 px
				// box, which _colorRect turns into a circle of radius 17 in the lighter color.
				// After shrinking by 2 px each side, a circle of radius 15 is drawn in the main
				// color, leaving a thin ring around it.
				int fact = ( a.bottom - a.top ) / 3;
				 
				a.top = a.top + fact;
				a.left = a.left + fact;
				a.right = a.right - fact;
				a.bottom = a.bottom - fact;
				
				_colorRect ( canvas, a, p2 );
				
				a.top = a.top + 2;
				a.left = a.left + 2;
				a.right = a.right - 2;
				a.bottom = a.bottom - 2;
				
				_colorRect ( canvas, a, p );
			}
		}
	}

	private final void _renderPieces ( Canvas canvas )
	{
		if ( overrideBoard == null )
			return;
		// squares involved in the temporary move are drawn separately
		for ( PieceSquare bp : overrideBoard )
		{
			// Skips squares drawn by the temporary-move preview: the origin and destination of the
			// moved piece and of the castling rook. This keeps a piece from showing twice or
			// beneath its preview.
			if (  	( ( getFromTempMove() != null ) && ( getFromTempMove().equals( bp.getSquare() ) ) ) ||
					( ( getFromTempMove() != null ) && ( getTempMove().getSquare().equals( bp.getSquare() ) ) ) ||
					( ( getFromTempMoveCastle() != null ) && ( getFromTempMoveCastle().equals ( bp.getSquare() ) ) ) ||
					( ( getFromTempMoveCastle() != null ) && ( getTempMoveCastle().getSquare().equals( bp.getSquare() ) ) )		
				)
			{
				continue;
			}
			_renderAPiece ( canvas , bp );
		}
	}
	
	public final List<PieceSquare> getOverrideBoard()
	{
		return overrideBoard;
	}
	
	public final PieceSquare getTempMoveCastle()
	{
		return tempMoveCastle;
	}
	
	public final void setAllowTouch( boolean flag ){
		allowTouch = flag;
	}
	
	public final boolean isAllowTouch(){
		return allowTouch;
	}
	
	/**
	 * Labels only the cells with rank 7 or file 0. The corner cell keeps its full name, other
	 * rank-7 cells keep only the first character, and other file-0 cells drop the first character.
	 * The text baseline sits a third of a cell below the cell's top.
	 */
	private final void _renderCoords( Canvas canvas){
		if(!showCoordinates) return;
		
		Paint p = new Paint();
		p.setARGB(255, 51, 0, 204);
		p.setTextSize(60f);
		p.setTypeface(Typeface.DEFAULT_BOLD);
		
		for(BoardSquare m : BoardSquare.values()){
			if(m.rank == 7 || m.file == 0){
				Rect a = getRectForCell ( m );
				a.top += cellWidth / 3;
				a.left += (int)(cellWidth * 0.1);
				
				String coord = m.toString();
				if(m.rank == 7 && m.file != 0){
					coord = coord.substring(0, 1);
				}
				if(m.rank != 7 && m.file == 0){
					coord = coord.substring(1);
				}
				canvas.drawText(coord, a.left, a.top, p);
			}
		}
	}
	
	private final void _colorRect ( Canvas canvas, Rect a, Paint p )
	{
		// Circle inscribed in the rectangle's width, centered at left plus radius and top plus
		// radius.
		int radius = ( a.right - a.left ) / 2;
		canvas.drawCircle ( a.left + radius, a.top + radius, radius, p );
	}
	
	protected abstract void setDrawPreferences ( );

	/**
	 * Resets selection, legal moves and the drawn pieces to those of g, and sets flip from the
	 * player's color. A pending temporary move is kept; clearTempMove runs only when there is
	 * none.
	 */
	public void setGame ( Game g )
	{
		this.game = g;
		flip = ( g.getMyColor() == Color.BLACK );
		selectedPiece = null;
		legMoves = null;
		overrideBoard = g.getBoardPieces();
		if(getTempMove() == null){
			clearTempMove();
		}
	}
	
	/**
	 * Toggles the rotation and writes it with commit, which is synchronous, so a later
	 * setupPreferences reads the new value. invalidate then redraws with the new orientation.
	 */
	public final void flipBoard ()
	{
		
		SharedPreferences prefs = PreferenceManager.
		        getDefaultSharedPreferences(getContext());		
		
		SharedPreferences.Editor ed = prefs.edit();
		boardRotate =! boardRotate;
		ed.putBoolean("boardRotate", boardRotate);		
		ed.commit();
	    invalidate();
	}
	
	public final void setGameActivity ( GameActivityIntf ga )
	{
		gameActivity = ga;
	}
	
	public final GameActivityIntf getGameActivity ( )
	{
		return gameActivity;
	}
}
