/*
 * Hosts the analyze board and acts as its listener. The board reports piece selection, deselection
 * and taps on empty squares here. Each edit returns a new piece list, which newBoard hands back to
 * the board as an override before redrawing. The remove button is enabled only while a piece is
 * selected, and adding a piece goes through a dialog listing every Piece value by a readable name.
 */
package com.weldania.chesstime.checkmate.challenge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.weldania.chesstime.board.AnalyzeChessBoardView;
import com.weldania.chesstime.dto.Game;
import com.weldania.chesstime.dto.support.BoardSquare;
import com.weldania.chesstime.dto.support.Piece;
import com.weldania.chesstime.dto.support.PieceSquare;
import com.weldania.chesstime.puzzles.R;

import java.util.List;

/**
 * Free analysis of a position (the "game" extra): pieces can be moved, removed and added.
 */
public class AnalyzeGameActivity extends BaseActivity implements AnalyzeGameActivityIntf {
	private AnalyzeChessBoardView boardView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.analyzegame);
		boardView = (AnalyzeChessBoardView) findViewById(R.id.analyze_board);
		boardView.setGameActivity(this);
		// The position comes from the "game" extra, a serialized Game put there by the screen that
		// opened this one.
		boardView.setGame((Game) getIntent().getSerializableExtra("game"));
	}

	@Override
	public void newBoard(List<PieceSquare> pieces) {
		// The edited list replaces what the board shows; invalidate then makes the view redraw
		// with it.
		boardView.setOverrideBoard(pieces);
		boardView.invalidate();
	}

	@Override
	public void pieceSelected(PieceSquare piece) {
		findViewById(R.id.removeButton).setEnabled(true);
	}

	@Override
	public void pieceDeselected() {
		findViewById(R.id.removeButton).setEnabled(false);
	}

	/**
	 * Offers the pieces; the chosen one is put on the square.
	 */
	@Override
	public void emptySquareSelected(final BoardSquare sq) {
		final Piece[] pieces = Piece.values();
		String[] names = new String[pieces.length];
		for (int ii = 0; ii < pieces.length; ii++) {
			// A name such as A_B becomes "a b".
			names[ii] = pieces[ii].name().replace('_', ' ').toLowerCase();
		}
		new AlertDialog.Builder(this).setTitle("Add a piece").setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// item indexes names, which was filled in the same order as pieces, so it picks
				// the matching Piece.
				newBoard(boardView.addPiece(sq, pieces[item]));
			}
		}).show();
	}

	public void doRemove(View view) {
		// The board drops its selected piece and returns the remaining list, which is then shown.
		newBoard(boardView.removeSelected());
	}

	public void doFlip(View view) {
		boardView.flipBoard();
	}
}
