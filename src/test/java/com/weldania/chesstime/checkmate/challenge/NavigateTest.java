/*
 * Robolectric tests of moving between the puzzles of a set: Next, Prior, the Go-to dialog,
 * finishing the set, the rating dialog, the puzzle-data alert, and restoring the position after
 * leaving the screen. Each test drives a screen opened through PuzzleScreen and settles after
 * every tap. Positions are compared as FEN strings. Where move counters may differ, only the first
 * space-separated field, the piece placement, is compared.
 */
package com.weldania.chesstime.checkmate.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.ha.chess.fen.FenEncoder;
import com.weldania.chesstime.app.AppDriver;
import com.weldania.chesstime.puzzles.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NavigateTest {

	/**
	 * The info line starts with " Puzzle:  " followed by the set code and sequence, for example
	 * M1_2.
	 */
	private static String info(PuzzleScreen s) {
		return s.text(R.id.puzzleInfo);
	}

	/**
	 * Same as PuzzleScreen.click: a direct click, then 50 ms for posted work.
	 */
	private static void click(PuzzleScreen s, int id) {
		s.activity.findViewById(id).performClick();
		AppDriver.settle(50);
	}

	@Test
	public void nextPriorAndGoToShowTheRightPuzzleAndItsState() {
		PuzzleScreen s = new PuzzleScreen(1);
		// On a fresh first puzzle that is not yet solved, neither navigation button is shown.
		assertEquals(View.GONE, s.activity.findViewById(R.id.nextButton).getVisibility());
		assertEquals(View.GONE, s.activity.findViewById(R.id.priorButton).getVisibility());
		s.solve();
		// The FEN of the solved position, kept to check that returning to puzzle 1 shows it again.
		String solvedFen = FenEncoder.encode(s.activity.cGame);
		click(s, R.id.nextButton);
		assertTrue(info(s).startsWith(" Puzzle:  M1_2 "));
		assertEquals(0, s.activity.cGame.getMoveCount());

		// A solved puzzle reopens at its final position, a failed one at its start.
		s.play(s.wrongMove(false));
		// The wrong move opens the loss dialog; cancelling it leaves puzzle 2 failed at its start.
		PuzzleScreen.latestDialog().cancel();
		click(s, R.id.priorButton);
		assertTrue(info(s).startsWith(" Puzzle:  M1_1 "));
		assertEquals("This puzzle has already been solved! ", s.text(R.id.prompt));
		// split(" ")[0] keeps only the piece placement, so the side to move and the move counters
		// are ignored.
		assertEquals(solvedFen.split(" ")[0], FenEncoder.encode(s.activity.cGame).split(" ")[0]);
		click(s, R.id.nextButton);
		assertTrue(info(s).startsWith(" Puzzle:  M1_2 "));
		assertEquals(s.puzzle().getFen().split(" ")[0], FenEncoder.encode(s.activity.cGame).split(" ")[0]);

		s.menu(R.id.puzzlegoto);
		EditText number = PuzzleScreen.latestDialog().findViewById(R.id.puzzleNumber);
		// The Go-to field is preset with the current puzzle number, 2.
		assertEquals("2", number.getText().toString());
		PuzzleScreen.latestDialog().findViewById(R.id.increase).performClick();
		PuzzleScreen.latestDialog().findViewById(R.id.increase).performClick();
		PuzzleScreen.latestDialog().findViewById(R.id.decrease).performClick();
		// Two increases and one decrease give 2, then 4, then 3.
		assertEquals("3", number.getText().toString());
		number.setText("");
		PuzzleScreen.latestDialog().findViewById(R.id.increase).performClick();
		PuzzleScreen.latestDialog().findViewById(R.id.rank_dialog_button).performClick();
		// With the field emptied and then increased, OK leaves the dialog open, so that entry is
		// not taken.
		assertTrue(PuzzleScreen.latestDialog().isShowing());
		number.setText("3");
		PuzzleScreen.latestDialog().findViewById(R.id.rank_dialog_button).performClick();
		AppDriver.settle(50);
		assertTrue(info(s).startsWith(" Puzzle:  M1_3 "));
		assertEquals(s.puzzle().getFen().split(" ")[0], FenEncoder.encode(s.activity.cGame).split(" ")[0]);
	}

	@Test
	public void nextAfterTheLastPuzzleFinishesTheSet() {
		PuzzleScreen s = new PuzzleScreen(1);
		// The last sequence number of the M1 set, so the following solve is on its final puzzle.
		int last = PuzzleManager.getCount(s.activity, "M1");
		s.goTo(last);
		s.solve();
		// Next in the win dialog of the last puzzle finishes the puzzle activity instead of
		// opening another puzzle.
		PuzzleScreen.latestDialog().findViewById(R.id.win_next).performClick();
		AppDriver.settle(50);
		assertTrue(s.activity.isFinishing());
		// The dashboard reports the finished set when it comes back to the front.
		s.dashboardController.pause().resume();
		AppDriver.settle(50);
		assertEquals("You have completed the mate in 1 set.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void ratingIsStoredPerPuzzleAndPresetNextTime() {
		PuzzleScreen s = new PuzzleScreen(2);
		s.menu(R.id.puzzlerate);
		((RatingBar) PuzzleScreen.latestDialog().findViewById(R.id.dialog_ratingbar)).setRating(4);
		PuzzleScreen.latestDialog().findViewById(R.id.rank_dialog_button).performClick();
		s.menu(R.id.puzzlerate);
		// A delta of 0f demands exactly 4 when the dialog reopens preset.
		assertEquals(4f, ((RatingBar) PuzzleScreen.latestDialog().findViewById(R.id.dialog_ratingbar)).getRating(), 0f);
		// The rating is stored under the puzzle's id.
		assertEquals(4, PuzzleManager.getRating(s.activity, s.puzzle().getId()));
	}

	@Test
	public void puzzleDataShowsExtIdMovesAndComplexity() {
		PuzzleScreen s = new PuzzleScreen(3);
		s.menu(R.id.puzzledata);
		assertEquals("Puzzle Ext Id: " + s.puzzle().getPuzzleId() + " M:3 Cp:" + s.puzzle().getComplexity(),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The external id ends in ".3" for this mate-in-3 set.
		assertTrue(s.puzzle().getPuzzleId().matches("MT\\.CT\\.\\d+\\.3"));
	}

	@Test
	public void leavingAndComingBackRestoresThePosition() {
		PuzzleScreen s = new PuzzleScreen(2);
		// Plays the first key move; 1000 ms lets the screen play Black's reply, which gives two
		// moves in the game.
		s.play(s.node().getChildren().get(0).getMove());
		AppDriver.settle(1000);
		String fen = FenEncoder.encode(s.activity.cGame);
		// A full stop and restart, not just a pause, must keep both moves and the prompt.
		s.controller.pause().stop().restart().start().resume();
		AppDriver.settle(50);
		assertEquals(2, s.activity.cGame.getMoveCount());
		assertEquals(fen, FenEncoder.encode(s.activity.cGame));
		assertEquals("White to move and mate in 1", s.text(R.id.prompt));
	}
}
