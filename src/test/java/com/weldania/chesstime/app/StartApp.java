/*
 * Prints to standard output rather than asserting. For each screen it prints every visible,
 * non-empty text in the window's view tree, then the FEN of the current mate-in-1 puzzle with its
 * board drawn as text by GDebug.
 */
package com.weldania.chesstime.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ha.chess.GDebug;
import com.ha.chess.fen.FenDecoder;
import com.weldania.chesstime.checkmate.challenge.DashBoardActivity;
import com.weldania.chesstime.checkmate.challenge.PuzzleGameActivity;
import com.weldania.chesstime.checkmate.challenge.PuzzleManager;
import com.weldania.chesstime.puzzles.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric (README: `mvn -q test -Dtest=StartApp`): launches the
 * dashboard from the manifest's launcher entry, waits for the import, opens the mate-in-1 set and
 * prints what the two screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		DashBoardActivity dashboard = AppDriver.start().get();
		print("Dashboard", dashboard);
		// Under Robolectric the click only records the started intent, and AppDriver.started
		// builds the puzzle screen from it.
		dashboard.findViewById(R.id.mate1).performClick();
		PuzzleGameActivity game = AppDriver.started(dashboard, PuzzleGameActivity.class).get();
		print("Puzzle screen", game);
		// The puzzle now in play for the M1 set.
		String fen = PuzzleManager.currentPuzzle(game, "M1").getFen();
		System.out.println("Position: " + fen + "\n" + GDebug.boardAsDisplay(FenDecoder.gameFromFEN(fen).getBoard()));
	}

	private static void print(String title, Activity activity) {
		System.out.println("== " + title + " ==");
		printTexts(activity.getWindow().getDecorView());
	}

	private static void printTexts(View view) {
		// An invisible view hides its whole subtree, so nothing below it is printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons extend TextView, so their labels print too.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int ii = 0; ii < ((ViewGroup) view).getChildCount(); ii++) {
				printTexts(((ViewGroup) view).getChildAt(ii));
			}
		}
	}
}
