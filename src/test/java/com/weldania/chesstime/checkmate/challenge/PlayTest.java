/*
 * Robolectric tests of playing moves on the puzzle screen. They cover solving, the replies played
 * after a pause, wrong and stalemating moves, resets and the star count, the promotion piece
 * choice, and the panel that holds a move until it is confirmed. Moves come from the puzzle's
 * solution tree through PuzzleScreen, or as off-tree moves from its wrongMove. Each step settles
 * long enough for the screen's reply or dialog before the game's move count, the prompt, stars,
 * dialogs or stored files are checked.
 */
package com.weldania.chesstime.checkmate.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;

import com.ha.chess.Move;
import com.weldania.chesstime.app.AppDriver;
import com.weldania.chesstime.checkmatechallenge.checkmate.challenge.Area;
import com.weldania.chesstime.checkmatechallenge.checkmate.challenge.AreaManager;
import com.weldania.chesstime.model.PuzzleDef;
import com.weldania.chesstime.model.UserPuzzle;
import com.weldania.chesstime.puzzles.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	/**
	 * The prompt and the loss-dialog message shown for an off-tree move.
	 */
	private static final String NOT_CORRECT = "Sorry, this move is not correct.";

	@Test
	public void solvingMateInOneWinsAStarAndStoresTheSolvedPuzzle() throws Exception {
		PuzzleScreen s = new PuzzleScreen(1);
		Area area = AreaManager.getInstance().getArea(1);
		// The area's stars before solving, so the test checks a gain of exactly one.
		int stars = area.getStars();
		s.solve();
		// Any of the three success messages is accepted.
		assertTrue(Arrays.asList("You found the correct moves", "This is the correct answer", "Great job, this is correct!")
				.contains(s.text(R.id.prompt)));
		assertEquals(s.text(R.id.prompt), PuzzleScreen.dialogText(R.id.win_message));
		assertEquals(stars + 1, area.getStars());
		String id = s.puzzle().getPuzzleId();
		// The stored record of the user's puzzle is marked both completed and solved.
		UserPuzzle up = UserPuzzle.findForPuzzle(s.activity, id);
		assertTrue(up.isCompleted && up.isSolved);
		// The JSON file in the app's files directory must mention the solved puzzle's id.
		String completed = new String(Files.readAllBytes(new File(s.activity.getFilesDir(), "completed_puzzles.json").toPath()));
		assertTrue(completed, completed.contains(id));
	}

	@Test
	public void mateInTwoAndThreeGetTheirRepliesAfterThePause() {
		for (int moves = 2; moves <= 3; moves++) {
			PuzzleScreen s = new PuzzleScreen(moves);
			s.play(s.node().getChildren().get(0).getMove());
			// Only White's move is on the board: the reply waits for a pause.
			assertEquals(1, s.activity.cGame.getMoveCount());
			// During the pause it is not the user's turn: a Black piece takes no taps.
			Move reply = s.node().getChildren().get(0).getMove();
			// With a wait of 0 the taps land during the pause, so the reply's squares are ignored
			// and the count stays at 1.
			s.play(reply.getFromSq().asRFString() + "-" + reply.getToSq().asRFString(), 0);
			assertEquals(1, s.activity.cGame.getMoveCount());
			AppDriver.settle(1000);
			assertEquals(2, s.activity.cGame.getMoveCount());
			// One White move is played, so mate in 3 becomes mate in 2 and mate in 2 becomes mate
			// in 1.
			assertEquals("White to move and mate in " + (moves - 1), s.text(R.id.prompt));
			s.solve();
			// A mate in n has n White moves and n-1 replies: 3 moves in all for mate in 2, and 5
			// for mate in 3.
			assertEquals(2 * moves - 1, s.activity.cGame.getMoveCount());
			assertTrue(s.puzzle().isPassed());
			assertNotNull(PuzzleScreen.dialogText(R.id.win_message));
		}
	}

	@Test
	public void offTreeAndStalematingMovesFailAndTryAgainResets() {
		PuzzleScreen s = new PuzzleScreen(1);
		s.play(s.wrongMove(false));
		assertEquals(NOT_CORRECT, PuzzleScreen.dialogText(R.id.loss_message));
		assertEquals(NOT_CORRECT, s.text(R.id.prompt));
		// win_next in the loss dialog is the retry: the game returns to its start and counts a
		// second attempt.
		PuzzleScreen.latestDialog().findViewById(R.id.win_next).performClick();
		AppDriver.settle(50);
		assertEquals(0, s.activity.cGame.getMoveCount());
		assertTrue(s.text(R.id.puzzleInfo).endsWith("Attempts: 2"));

		// wrongMove(true) picks a legal move that leaves Black no move and no check.
		s.play(s.wrongMove(true));
		assertTrue(Arrays.asList("Sorry, that caused a stalemate.", "This was not correct", "Sorry, you must put the king in check")
				.contains(PuzzleScreen.dialogText(R.id.loss_message)));
		assertFalse(s.puzzle().isPassed());
	}

	@Test
	public void resetGivesTheStarBackOnceAndKeepsNextHidden() {
		PuzzleScreen s = new PuzzleScreen(1);
		Area area = AreaManager.getInstance().getArea(1);
		int stars = area.getStars();
		s.solve();
		assertEquals(View.VISIBLE, s.activity.findViewById(R.id.nextButton).getVisibility());
		s.activity.findViewById(R.id.resetButton).performClick();
		AppDriver.settle(50);
		// The reset takes back the star the solve gave, so the count is back where it started.
		assertEquals(stars, area.getStars());
		assertEquals(0, s.activity.cGame.getMoveCount());
		assertTrue(s.text(R.id.puzzleInfo).endsWith("Attempts: 2"));
		assertEquals("White to move and mate in 1", s.text(R.id.prompt));

		s.play(s.wrongMove(false));
		PuzzleScreen.latestDialog().findViewById(R.id.win_next).performClick();
		AppDriver.settle(50);
		// Failing after the reset leaves the star count unchanged, so the star was taken back only
		// once.
		assertEquals(stars, area.getStars());
		assertEquals(View.GONE, s.activity.findViewById(R.id.nextButton).getVisibility());

		s.menu(R.id.resetpuzzle);
		// The retry after the failure made attempt 3, and the menu reset counts attempt 4.
		assertTrue(s.text(R.id.puzzleInfo).endsWith("Attempts: 4"));
	}

	@Test
	public void promotionAsksForThePiece() {
		PuzzleScreen s = new PuzzleScreen(1);
		int seq = 1;
		// The test takes the first M1 puzzle whose solution text contains "(" as one whose key
		// move promotes. The loop has no upper bound.
		while (!PuzzleDef.findByCodeAndSeq(s.activity, "M1", seq).solution.contains("(")) {
			seq++;
		}
		s.menu(R.id.puzzlegoto);
		((android.widget.EditText) PuzzleScreen.latestDialog().findViewById(R.id.puzzleNumber)).setText("" + seq);
		PuzzleScreen.latestDialog().findViewById(R.id.rank_dialog_button).performClick();
		AppDriver.settle(50);
		Move key = s.node().getChildren().get(0).getMove();
		// The move is played as squares only, so the screen itself must ask which piece to promote
		// to.
		s.play(key.getFromSq().asRFString() + "-" + key.getToSq().asRFString(), 100);
		assertEquals(Arrays.asList("Queen", "Rook", "Knight", "Bishop"),
				Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
		// Item 0 is Queen, so the promoted piece reads WQ on the target square.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AppDriver.settle(100);
		assertEquals("WQ", s.activity.cGame.getBoard().getPieceAt(key.getToSq()).getCode());
	}

	@Test
	public void confirmPanelHoldsTheMoveUntilAcceptedOrRejected() {
		PuzzleScreen s = new PuzzleScreen(1);
		// The showTempMovePuzzle preference turns on the panel that holds each move.
		PreferenceManager.getDefaultSharedPreferences(s.activity).edit().putBoolean("showTempMovePuzzle", true).commit();
		Move m = s.wrongMove(false);
		s.play(m);
		assertEquals(View.VISIBLE, s.activity.findViewById(R.id.promptMove).getVisibility());
		// The move waits on the panel and is not yet in the game.
		assertEquals(0, s.activity.cGame.getMoveCount());
		s.activity.findViewById(R.id.rejectButton).performClick();
		AppDriver.settle(50);
		assertEquals(View.GONE, s.activity.findViewById(R.id.promptMove).getVisibility());
		// Rejecting hides the panel, brings back the bottom panel and leaves the game without a
		// move.
		assertEquals(View.VISIBLE, s.activity.findViewById(R.id.game_bottom_panel).getVisibility());
		assertEquals(0, s.activity.cGame.getMoveCount());

		s.play(m);
		s.activity.findViewById(R.id.acceptButton).performClick();
		AppDriver.settle(100);
		assertEquals(1, s.activity.cGame.getMoveCount());
		// The move is only judged once it is accepted; this off-tree move fails.
		assertEquals(NOT_CORRECT, s.text(R.id.prompt));
	}
}
