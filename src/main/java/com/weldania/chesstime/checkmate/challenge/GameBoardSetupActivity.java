/*
 * Shows a standard start position on a board that ignores touches, so the user can cycle board
 * colours and piece sets and see the result at once. Each button advances to the next set and
 * invalidates the board so it redraws. When the piece set changes, the piece bitmaps are rebuilt
 * first.
 */
package com.weldania.chesstime.checkmate.challenge;

import android.os.Bundle;
import android.view.View;

import com.ha.chess.GameOptions;
import com.ha.chess.gameGenerators.IGGenerator;
import com.weldania.chesstime.bitmap.support.PieceMap;
import com.weldania.chesstime.bitmap.support.TileMap;
import com.weldania.chesstime.board.PuzzleBoardView;
import com.weldania.chesstime.dto.Game;
import com.weldania.chesstime.puzzles.R;

/**
 * Choosing the board colours and the piece set, shown on the start position.
 */
public class GameBoardSetupActivity extends BaseActivity {
	private PuzzleBoardView boardView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boardsetup);
		boardView = (PuzzleBoardView) findViewById(R.id.setup_board);
		// A fresh normal game, wrapped for the view, supplies the starting position.
		boardView.setGame(new Game(new com.ha.chess.Game(new GameOptions(IGGenerator.GType.Normal)), this));
		boardView.setAllowTouch(false);
	}

	public void doBoardColor(View view) {
		TileMap.advanceNextTileSet(this);
		boardView.invalidate();
	}

	public void doPieceSet(View view) {
		PieceMap.advanceNextPieceSet(this);
		// The piece bitmaps are rebuilt for the new set before the redraw.
		PieceMap.refreshBitMaps(this);
		boardView.invalidate();
	}
}
