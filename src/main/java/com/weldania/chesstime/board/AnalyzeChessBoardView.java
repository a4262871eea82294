/*
 * Draws an 8x8 chess board and lets the user rearrange pieces for analysis. The pieces come from
 * overrideBoard, which is set by setGame, setOverrideBoard or setBoard. onDraw recomputes the cell
 * size and horizontal centering, then paints the squares, the coordinates, the pieces and finally
 * any pending preview move. A first tap selects a piece and a second tap moves it. Each edit
 * builds a new list and hands it to the activity through newBoard instead of changing the current
 * list. getRectForCell is the only mapping from square to pixels, so flipping affects drawing and
 * hit-testing alike. setGameActivity must be called before touches or clearTempMove run, because
 * both call the activity.
 */
package com.weldania.chesstime.board;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.weldania.chesstime.bitmap.support.PieceMap;
import com.weldania.chesstime.bitmap.support.TileMap;
import com.weldania.chesstime.checkmate.challenge.AnalyzeGameActivityIntf;
import com.weldania.chesstime.dto.Game;
import com.weldania.chesstime.dto.support.BoardSquare;
import com.weldania.chesstime.dto.support.Color;
import com.weldania.chesstime.dto.support.Piece;
import com.weldania.chesstime.dto.support.PieceSquare;
import com.weldania.chesstime.puzzles.R;

import java.util.ArrayList;
import java.util.List;

public class AnalyzeChessBoardView extends View {
	/**
	 * Set only in onDraw, so _getSquare hit-tests against the geometry of the most recent draw.
	 * Until the first draw it is 0.
	 */
	private int cellWidth = 0;
	/**
	 * The pieces on screen, one PieceSquare per occupied square. Touch edits copy this list and
	 * never modify it in place.
	 */
	private List<PieceSquare> overrideBoard = null;
	private boolean flip = false;
	/**
	 * Loaded from and saved to the "boardRotate" preference. getRectForCell combines it with flip
	 * by exclusive-or, so rotating a board that is already flipped for Black shows it from White's
	 * side.
	 */
	private boolean boardRotate = false;
	private float pieceOffset = 2.0f;
	private PieceSquare selectedPiece = null;
	private AnalyzeGameActivityIntf gameActivity = null;
	/**
	 * A previewed move: fromTempMove is the square being vacated, and tempMove is the piece drawn
	 * on the destination (the promotion piece if one was given). While fromTempMove is set, taps
	 * are ignored.
	 */
	private PieceSquare tempMove = null;
	private BoardSquare fromTempMove = null;
	private Piece tempMovePiece = null;
	private String boardColor = "GREEN";
	private boolean allowTouch = true;
	private boolean showCoordinates;
	private int xAdjust = 0;

	public AnalyzeChessBoardView(Context context) {
		super(context);
		setupPreferences();
	}

	public AnalyzeChessBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setupPreferences();
	}

	public AnalyzeChessBoardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setupPreferences();
	}
	
	/**
	 * fromSq must hold a piece in overrideBoard, since its PieceSquare supplies the default piece
	 * and the origin square.
	 */
	public void setTempMove(Piece theTempMovePiece, BoardSquare fromSq, BoardSquare toSq, Piece promotePiece) {
		selectedPiece = null;
		PieceSquare ps = getPieceSquareAt(fromSq);
		
		if (promotePiece == null) {
			promotePiece = ps.getPiece();
		}
		
		tempMove = new PieceSquare(promotePiece, toSq);
		fromTempMove = ps.getSquare();
		tempMovePiece = theTempMovePiece;
		invalidate();
	}
	
	public void clearTempMove() {
		selectedPiece = null;
		fromTempMove = null;
		tempMove = null;
		invalidate();
		gameActivity.pieceDeselected();
	}

	private void setupPreferences() {
		boardRotate = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("boardRotate", false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!allowTouch) {
			return super.onTouchEvent(event);
		}

		// A preview is showing, so the board stays frozen until clearTempMove is called.
		if (getFromTempMove() != null) {
			return super.onTouchEvent(event);
		}

		BoardSquare sq = _getSquare(event.getX(), event.getY());

		// The tap fell outside every cell, for example in the side margin on a wide view, so any
		// selection and preview are dropped.
		if (sq == null) {
			clearTempMove();
			gameActivity.pieceDeselected();

			return super.onTouchEvent(event);
		}

		// Second tap: the selected piece is moved to sq, or deselected if sq is its own square.
		if (selectedPiece != null) {
			if (sq == selectedPiece.getSquare()) {
				selectedPiece = null;
				invalidate();
				gameActivity.pieceDeselected();

				return super.onTouchEvent(event);
			}

			if (this.getPieceSquareAt(sq) != null) {
				// A king can never be overwritten by dropping another piece onto it; the tap is
				// simply ignored.
				if (this.getPieceSquareAt(sq).getPiece().type == Piece.Type.KING) {
					return super.onTouchEvent(event);
				}

				// Capture case: both the moving piece and the occupant are removed from a copy,
				// then the mover is re-added on sq. The activity receives the copy and decides
				// whether to install it.
				List<PieceSquare> ar = new ArrayList<PieceSquare>(overrideBoard);
				ar.remove(selectedPiece);
				ar.remove(this.getPieceSquareAt(sq));
				ar.add(new PieceSquare(selectedPiece.getPiece(), sq));
				selectedPiece = null;
				gameActivity.newBoard(ar);
				selectedPiece = null;
				invalidate();
			}
			else {
				List<PieceSquare> ar = new ArrayList<PieceSquare>(overrideBoard);
				ar.remove(selectedPiece);
				ar.add(new PieceSquare(selectedPiece.getPiece(), sq));
				selectedPiece = null;
				gameActivity.newBoard(ar);
				selectedPiece = null;
				invalidate();
			}

			return super.onTouchEvent(event);
		}
		else {
			// First tap: select whatever stands on sq. The activity is told whether a piece or an
			// empty square was chosen.
			selectedPiece = null;

			if (sq != null) {
				selectedPiece = this.getPieceSquareAt(sq);
			}

			if (selectedPiece == null) {
				gameActivity.emptySquareSelected(sq);
			}
			else {
				gameActivity.pieceSelected(selectedPiece);
			}

			invalidate();

			return super.onTouchEvent(event);
		}
	}

	private PieceSquare getPieceSquareAt(BoardSquare boardSq) {
		for (PieceSquare ps : overrideBoard) {
			if (ps.getSquare().equals(boardSq)) {
				return ps;
			}
		}

		return null;
	}

	private BoardSquare _getSquare(float x, float y) {
		for (BoardSquare sq : BoardSquare.values()) {
			Rect r = getRectForCell(sq);

			if (r.left <= x && r.right >= x && r.top <= y && r.bottom >= y) {
				return sq;
			}
		}

		return null;
	}

	protected final void _renderBoardSquare(Canvas canvas, final String boardColor, boolean isDark, BoardSquare boardSq, final int side) {
		Rect rect = getRectForCell(boardSq);

		Bitmap boardBitMap = TileMap.getTheBitMap(isDark);
		final Matrix matrix = new Matrix();
		final float desiredWidth = (float) cellWidth - 0.0f;
		final float scalex = desiredWidth / (float) boardBitMap.getWidth();
		final float scaley = desiredWidth / (float) boardBitMap.getHeight();

		matrix.setScale(scalex, scaley);
		matrix.postTranslate(rect.left + 0.0f, rect.top + 0.0f);
		canvas.drawBitmap(boardBitMap, matrix, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Preferences are reread on every draw, so changes made elsewhere show up on the next
		// invalidate.
		showCoordinates = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("showCoordinates", false);
		boardColor = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("boardColor", "GREEN");

		Rect r = new Rect();
		this.getDrawingRect(r);

		// Cells are square and sized by the shorter side. For a 1920x1000 view, side = 1000/8 =
		// 125 and xAdjust = |1000-1920|/2 = 460, which centers the board horizontally. A 1080x1400
		// view gives side 135 and xAdjust 0.
		int w = r.right - r.left;
		int h = r.bottom - r.top;
		int side = w / 8;

		if (w > h) {
			side = h / 8;
		}

		cellWidth = side;
		xAdjust = Math.abs(side * 8 - w) / 2;

		// Pieces are inset by 7% of the cell on each side, for example 8.75 px for a 125 px cell.
		pieceOffset = (float) (cellWidth * .07);

		Paint lightSq = new Paint();
		lightSq.setColor(this.getContext().getResources().getColor(R.color.board_light));

		Paint darkSq = new Paint();
		darkSq.setColor(this.getContext().getResources().getColor(R.color.board_dark));

		// Any other name keeps the board_light and board_dark colours set above.
		if (boardColor.equals("GRAY")) {
			darkSq.setColor(this.getContext().getResources().getColor(R.color.board_dark_gray));
			lightSq.setColor(this.getContext().getResources().getColor(R.color.board_light_gray));
		}
		else if (boardColor.equals("BLUE")) {
			darkSq.setColor(this.getContext().getResources().getColor(R.color.board_dark_blue));
			lightSq.setColor(this.getContext().getResources().getColor(R.color.board_light_blue));
		}
		else if (boardColor.equals("ORANGE")) {
			darkSq.setColor(this.getContext().getResources().getColor(R.color.board_dark_orange));
			lightSq.setColor(this.getContext().getResources().getColor(R.color.board_light_orange));
		}
		else if (boardColor.equals("GREEN")) {
			darkSq.setColor(this.getContext().getResources().getColor(R.color.board_dark_green));
			lightSq.setColor(this.getContext().getResources().getColor(R.color.board_light_green));
		}

		for (int file = 0; file < 8; file++) {
			for (int rank = 0; rank < 8; rank++) {
				int x = file * side;
				int y = rank * side;
				BoardSquare boardSq = BoardSquare.at(file, rank);

				// Squares whose file plus rank is odd are drawn dark, with an image tile or a
				// filled rectangle. The tile path places them through getRectForCell, so it
				// follows the flip; the rectangle path uses the unflipped grid, which is the same
				// for both orientations because the colour pattern is symmetric.
				if (TileMap.isImage(boardColor)) {
					_renderBoardSquare(canvas, boardColor, ((file + rank) & 1) == 1, boardSq, side);
				}
				else {
					Paint p = ((file + rank) & 1) == 1 ? darkSq : lightSq;
					Rect rect = new Rect(xAdjust + x, y, xAdjust + x + side, y + side);
					canvas.drawRect(rect, p);
				}
			}
		}

		// The order matters: pieces paint over the coordinates, and the preview line and piece
		// paint over everything else.
		_renderCoords(canvas);
		_renderPieces(canvas);
		_renderTempMove(canvas);
	}

	private void _renderTempMove(Canvas canvas) {
		if (getFromTempMove() == null) {
			return;
		}

		Paint p = new Paint();
		p.setColor(this.getContext().getResources().getColor(R.color.move_line));

		Rect fromRect = getRectForCell(this.getFromTempMove());
		Rect toRect = getRectForCell(this.getTempMove().getSquare());

		p.setStrokeCap(Paint.Cap.ROUND);
		p.setStrokeWidth(3);

		// The line joins the centers of the origin and destination cells.
		canvas.drawLine((fromRect.left + (cellWidth / 2)), (fromRect.top + (cellWidth / 2)), toRect.left + (cellWidth / 2), toRect.top + (cellWidth / 2), p);

		_renderAPiece(canvas, this.getTempMove());
	}

	private void _renderCoords(Canvas canvas) {
		if (!this.showCoordinates) {
			return;
		}

		Paint coordStyle = new Paint();
		coordStyle.setARGB(255, 51, 0, 204);
		coordStyle.setTextSize(15);

		for (BoardSquare sq : BoardSquare.values()) {
			// Labels are drawn only along rank 7 and file 0. Rank-7 squares show the first
			// character of the square name, and file-0 squares show everything after it. The
			// corner square that belongs to both keeps the full name.
			if (sq.rank != 7 && sq.file != 0) {
				continue;
			}

			Rect rect = getRectForCell(sq);
			rect.top += cellWidth / 2;
			rect.left += (int) (cellWidth * .1);
			String text = sq.toString();

			if (sq.rank == 7 && sq.file != 0) {
				text = text.substring(0, 1);
			}

			if (sq.rank != 7 && sq.file == 0) {
				text = text.substring(1);
			}

			canvas.drawText(text, rect.left, rect.top, coordStyle);
		}
	}

	private Rect getRectForCell(BoardSquare sq) {
		// Flipped when exactly one of flip and boardRotate is true.
		boolean doFlip = flip;

		if (boardRotate) {
			doFlip = !doFlip;
		}

		int top = (sq.rank * cellWidth);
		int left = (sq.file * cellWidth);

		if (doFlip) {
			// Mirrors both axes. With cellWidth 100, rank 0 file 0 moves from top 0 left 0 to top
			// 700 left 700.
			top = (7 - sq.rank) * cellWidth;
			left = (7 - sq.file) * cellWidth;
		}

		// The 1 px shift applies to every cell, so adjacent rectangles share an edge. _getSquare
		// then returns the first square in enum order that contains a point lying on that edge.
		return new Rect(xAdjust + left + 1, top + 1, xAdjust + left + 1 + cellWidth, top + 1 + cellWidth);
	}

	private void _renderPieces(Canvas canvas) {
		if (overrideBoard == null) {
			return;
		}

		for (PieceSquare p : overrideBoard) {
			// During a preview, the piece leaving fromTempMove and any piece on the destination
			// are hidden; _renderTempMove draws the moved piece there instead.
			if (getFromTempMove() != null && getFromTempMove().equals(p.getSquare())) {
				continue;
			}

			if (getFromTempMove() != null && getTempMove().getSquare().equals(p.getSquare())) {
				continue;
			}

			_renderAPiece(canvas, p);
		}
	}

	private void _renderAPiece(Canvas canvas, PieceSquare p) {
		BoardSquare sq = p.getSquare();

		Piece pt = p.getPiece();

		Rect rect = getRectForCell(sq);

		Bitmap theBitMap = PieceMap.getTheBitMap(pt);

		float offset = pieceOffset;

		final Matrix matrix = new Matrix();

		// The selected piece gets a negative offset, so it is drawn larger than its cell. With
		// cellWidth 100 and an offset of 7, a normal piece is 86 px wide at +7, while the selected
		// one is 128 px wide at -14.
		if (selectedPiece != null && selectedPiece.equals(p)) {
			offset = -(offset * 2);
		}

		final float desiredWidth = (cellWidth - (offset * 2));

		final float scalex = desiredWidth / (float) theBitMap.getWidth();
		final float scaley = desiredWidth / (float) theBitMap.getHeight();

		matrix.setScale(scalex, scaley);
		matrix.postTranslate(rect.left + offset, rect.top + offset);

		canvas.drawBitmap(theBitMap, matrix, null);
	}

	public void setGame(Game chessGame) {
		// The board is shown from Black's side when the player is Black, unless boardRotate
		// inverts it.
		flip = (chessGame.getMyColor() == Color.BLACK);
		selectedPiece = null;
		overrideBoard = chessGame.getBoardPieces();

		// Only when no preview exists is clearTempMove called, which also notifies the activity of
		// a deselection. An existing preview is kept.
		if (this.getTempMove() == null) {
			this.clearTempMove();
		}
	}

	public void setGameActivity(AnalyzeGameActivityIntf gameActivity) {
		this.gameActivity = gameActivity;
	}

	public AnalyzeGameActivityIntf getGameActivity() {
		return gameActivity;
	}

	public PieceSquare getTempMove() {
		return tempMove;
	}

	public boolean isInMove() {
		return tempMove != null;
	}

	public BoardSquare getFromTempMove() {
		return fromTempMove;
	}

	public Piece getTempMovePiece() {
		return tempMovePiece;
	}

	public void setOverrideBoard(List<PieceSquare> overrideBoard) {
		selectedPiece = null;
		this.overrideBoard = overrideBoard;
	}

	public List<PieceSquare> getOverrideBoard() {
		return overrideBoard;
	}

	/**
	 * Unlike setOverrideBoard, this neither clears the selection nor redraws.
	 */
	public void setBoard(String board) {
		this.overrideBoard = Game.buildBoard(board);
	}

	public void setAllowTouch(boolean allowTouch) {
		this.allowTouch = allowTouch;
	}

	public boolean isAllowTouch() {
		return allowTouch;
	}

	/**
	 * The new orientation is written to preferences so the constructors restore it next time.
	 * commit writes synchronously.
	 */
	public void flipBoard() {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
		boardRotate = !boardRotate;
		editor.putBoolean("boardRotate", boardRotate);
		editor.commit();
		invalidate();
	}

	/**
	 * Returns the position as it would stand after the preview move: the origin and destination
	 * pieces are dropped, then tempMove is added. Without a preview it is a copy of overrideBoard.
	 */
	public List<PieceSquare> getPieceList() {
		List<PieceSquare> pieceList = new ArrayList<PieceSquare>();

		for (PieceSquare p : overrideBoard) {
			if (getFromTempMove() != null && getFromTempMove().equals(p.getSquare())) {
				continue;
			}

			if (getFromTempMove() != null && getTempMove().getSquare().equals(p.getSquare())) {
				continue;
			}

			pieceList.add(p);

		}

		if (getFromTempMove() != null) {
			pieceList.add(getTempMove());
		}

		return pieceList;
	}

	/**
	 * Like addPiece, this returns an edited copy for the caller to install. It also clears any
	 * preview and selection, which fires pieceDeselected.
	 */
	public List<PieceSquare> removeSelected() {
		List<PieceSquare> ar = new ArrayList<PieceSquare>(overrideBoard);
		ar.remove(selectedPiece);
		clearTempMove();
		selectedPiece = null;

		return ar;
	}

	public List<PieceSquare> addPiece(BoardSquare sq, Piece newPiece) {
		List<PieceSquare> ar = new ArrayList<PieceSquare>(overrideBoard);
		// No check is made for an existing piece on sq, so the returned list can hold two entries
		// for one square.
		ar.add(new PieceSquare(newPiece, sq));
		clearTempMove();
		selectedPiece = null;

		return ar;
	}
}
