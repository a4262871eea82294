package com.weldania.chesstime.checkmate.challenge;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.ha.chess.BoardController;
import com.ha.chess.Color;
import com.ha.chess.Game;
import com.ha.chess.Move;
import com.ha.chess.solutionDecoder.SolutionDecoder;
import com.ha.chess.solutionDecoder.SolutionMove;
import com.weldania.chesstime.app.AppDriver;
import com.weldania.chesstime.dto.Puzzle;
import com.weldania.chesstime.puzzles.R;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/**
 * The puzzle screen as the dashboard opens it, with the user's actions on it.
 */
class PuzzleScreen {
	final DashBoardActivity dashboard;
	final PuzzleGameActivity activity;
	final ActivityController<PuzzleGameActivity> controller;
	final ActivityController<DashBoardActivity> dashboardController;
	final String code;

	PuzzleScreen(int moves) {
		dashboardController = AppDriver.start();
		dashboard = dashboardController.get();
		code = PuzzleManager.matePCodeForMoves(moves);
		int[] buttons = { R.id.mate1, R.id.mate2, R.id.mate3 };
		dashboard.findViewById(buttons[moves - 1]).performClick();
		controller = AppDriver.started(dashboard, PuzzleGameActivity.class);
		activity = controller.get();
	}

	View board() {
		return activity.findViewById(R.id.an_chess_board);
	}

	/** Plays "E2-E4" by tapping both squares, and waits for the move and any reply. */
	void play(String move, long wait) {
		AppDriver.tap(board(), move.substring(0, 2));
		AppDriver.tap(board(), move.substring(3, 5));
		AppDriver.settle(wait);
	}

	/** Plays a move of the solution tree, choosing its piece when it promotes. */
	void play(Move move) {
		play(move.getFromSq().asRFString().toUpperCase() + "-" + move.getToSq().asRFString().toUpperCase(), 100);
		if (move.getPromotPiece() != null) {
			List<String> items = Arrays.asList("Q", "R", "N", "B");
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(items.indexOf(move.getPromotPiece().getPType().getCode()));
			AppDriver.settle(100);
		}
	}

	Puzzle puzzle() {
		return PuzzleManager.currentPuzzle(activity, code);
	}

	/** The solution tree's node reached along the moves played so far. */
	SolutionMove node() {
		SolutionMove node = new SolutionDecoder().parse(puzzle().getFen(), puzzle().getSolution());
		for (Move played : activity.cGame.getMoves()) {
			for (SolutionMove child : node.getChildren()) {
				if (child.getMove().isSameAs(played)) {
					node = child;
					break;
				}
			}
		}
		return node;
	}

	/** A legal White move that is off the tree and leaves Black a move (stalemate false), or one that stalemates. */
	Move wrongMove(boolean stalemate) {
		for (Move m : BoardController.getValidMoves(activity.cGame)) {
			boolean inTree = false;
			for (SolutionMove child : node().getChildren()) {
				inTree |= child.getMove().isSameAs(m);
			}
			Game after = BoardController.makeMove(activity.cGame, m);
			boolean stalemated = BoardController.getValidMoves(after).isEmpty() && !BoardController.isKingInCheck(after);
			if (!inTree && !m.getToSq().isPromotionSquare() && stalemated == stalemate
					&& (stalemate || !BoardController.getValidMoves(after).isEmpty())) {
				return m;
			}
		}
		throw new AssertionError("no such move in " + puzzle().getFen());
	}

	/** Plays the solution's first line to mate, with the replies the screen plays. */
	void solve() {
		while (activity.cGame.whosTurn() == Color.WHITE && !node().getChildren().isEmpty()) {
			play(node().getChildren().get(0).getMove());
			if (!node().getChildren().isEmpty()) {
				AppDriver.settle(1000);
			}
		}
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static Dialog latestDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		return dialog;
	}

	static String dialogText(int id) {
		return ((TextView) latestDialog().findViewById(id)).getText().toString();
	}

	/** Taps a button of the screen and waits for what it posts. */
	void click(int id) {
		activity.findViewById(id).performClick();
		AppDriver.settle(50);
	}

	/** Opens puzzle number n of the set through the Go-to dialog. */
	void goTo(int n) {
		menu(R.id.puzzlegoto);
		((EditText) latestDialog().findViewById(R.id.puzzleNumber)).setText("" + n);
		latestDialog().findViewById(R.id.rank_dialog_button).performClick();
		AppDriver.settle(50);
	}

	void menu(int itemId) {
		activity.onCreateOptionsMenu(new PopupMenu(activity, board()).getMenu());
		shadowOf(activity).clickMenuItem(itemId);
		AppDriver.settle(50);
	}
}
