/*
 * Puzzle board built on AbstractBoardView, adding puzzle-specific touch handling, its own
 * preference keys and a hint arrow. A tap is acted on only when a game is set, it is the player's
 * turn and no preview move is pending. Tapping a square whose piece has legal moves selects it and
 * stores those moves in legMoves; tapping one of those destinations then passes the move to the
 * activity on a separate thread. setHint stores a move that _renderHintMove draws as a line and
 * circle, and setGame clears it.
 */
package com.weldania.chesstime.board;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ha.chess.Move;
import com.weldania.chesstime.dto.Game;
import com.weldania.chesstime.dto.support.BoardSquare;
import com.weldania.chesstime.dto.support.PieceSquare;
import com.weldania.chesstime.puzzles.R;

public class PuzzleBoardView extends AbstractBoardView {
	private Move hintMove;

	public PuzzleBoardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setupPreferences();
	}

	public PuzzleBoardView(Context context) {
		super(context);
		setupPreferences();
	}

	public PuzzleBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setupPreferences();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any exception thrown while handling the tap is swallowed, and the event falls back to
		// the default View handling.
		try {
			if (!allowTouch) {
				return super.onTouchEvent(event);
			}

			return _onTouchEvent(event);
		}
		catch (Exception ex) {
			return super.onTouchEvent(event);
		}
	}

	public boolean _onTouchEvent(MotionEvent event) {
		if (getFromTempMove() != null) {
			return super.onTouchEvent(event);
		}

		if (game == null) {
			return super.onTouchEvent(event);
		}

		if (game.isMyTurn()) {
			final BoardSquare sq = _getSquare(event.getX(), event.getY());

			// A tap on a legal destination of the selected piece requests the move on a new
			// thread. The piece is taken when the tap happens, so a later tap cannot change it.
			if (selectedPiece != null && isInLegalMove(sq)) {
				final PieceSquare moving = selectedPiece;
				new Thread(new Runnable() {
					@Override
					public void run() {
						gameActivity.moveRequested(moving.getPiece(), moving.getSquare(), sq);
					}
				}).start();

				return super.onTouchEvent(event);
			}

			// A tap that is not a legal target resets the selection. The square's piece is
			// selected only if the game reports at least one legal move from sq.
			selectedPiece = null;

			if (sq != null) {
				legMoves = game.getLegMovesForStartSq(sq);

				if (legMoves.size() > 0) {
					selectedPiece = game.getPieceSquareAt(sq);
				}
			}

			invalidate();
		}

		return super.onTouchEvent(event);
	}

	@Override
	protected void setDrawPreferences() {
		// These keys are separate from the analysis board's keys, so puzzles keep their own
		// display settings. Only the board colour is shared.
		showLegalMoves = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("showLegalMovesPuzzle", true);
		showLastMove = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("showLastMovePuzzle", true);
		showCoordinates = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("showCoordinatesPuzzle", false);
		boardColor = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("boardColor", "GREEN");
	}

	@Override
	protected void _renderHintMove(Canvas canvas) {
		if (hintMove == null) {
			return;
		}

		Paint p = new Paint();
		p.setColor(this.getContext().getResources().getColor(R.color.move_line));
		// The hint's squares are converted through their text codes into BoardSquare values.
		BoardSquare fromSq = BoardSquare.getBoardSquareFromCode(hintMove.getFromSq().toString());
		BoardSquare toSq = BoardSquare.getBoardSquareFromCode(hintMove.getToSq().toString());

		Rect fromRect = getRectForCell(fromSq);
		Rect toRect = getRectForCell(toSq);

		p.setStrokeCap(Paint.Cap.ROUND);
		p.setStrokeWidth(5);

		canvas.drawLine((fromRect.left + (cellWidth / 2)), (fromRect.top + (cellWidth / 2)), toRect.left + (cellWidth / 2), toRect.top + (cellWidth / 2), p);
		// A circle of radius one-sixth of a cell marks the hint's destination.
		canvas.drawCircle(toRect.left + (cellWidth / 2), toRect.top + (cellWidth / 2), cellWidth / 6, p);
	}

	@Override
	public void setBoard(String board) {
		// Everything before the first colon is dropped but the colon itself is kept: "abc:xyz"
		// becomes ":xyz".
		if (board.indexOf(":") > -1) {
			board = board.substring(board.indexOf(":"));

		}

		this.overrideBoard = Game.buildBoard(board);

		invalidate();
	}

	@Override
	public void setGame(Game game) {
		super.setGame(game);
		hintMove = null;
	}

	public void setHint(Move hintMove) {
		this.hintMove = hintMove;
		invalidate();
	}
}
