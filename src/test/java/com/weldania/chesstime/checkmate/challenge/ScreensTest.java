/*
 * Robolectric tests of the screens opened from the puzzle menu (analyze, board setup, options) and
 * of the e-mail button. They run with native graphics, so drawing a board gives real pixels that
 * are compared square by square. Piece layouts are read from each board's override list and turned
 * into a sorted string. Settings are checked in default shared preferences and in how the puzzle
 * board looks after a pause and resume.
 */
package com.weldania.chesstime.checkmate.challenge;

import static com.weldania.chesstime.app.AppDriver.draw;
import static com.weldania.chesstime.app.AppDriver.pixel;
import static com.weldania.chesstime.app.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.weldania.chesstime.app.AppDriver;
import com.weldania.chesstime.board.AnalyzeChessBoardView;
import com.weldania.chesstime.board.PuzzleBoardView;
import com.weldania.chesstime.dto.support.PieceSquare;
import com.weldania.chesstime.puzzles.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/** The screens the puzzle menu opens (analyze, configure board, options) and the e-mail button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {

	/**
	 * Joined in sorted order, so the result does not depend on list order, for example "BKA8 WKB6
	 * WQE7".
	 */
	private static String pieces(List<PieceSquare> drawn) {
		TreeSet<String> all = new TreeSet<>();
		for (PieceSquare p : drawn) {
			all.add(p.getPiece().getCode() + p.getSquare());
		}
		return String.join(" ", all);
	}

	/** A legal-move dot: the centre of an empty square differs from its corner. */
	private static boolean dotOn(View board, String square) {
		Bitmap b = draw(board);
		int[] c = AppDriver.centre(board, square);
		int cell = Math.min(board.getWidth(), board.getHeight()) / 8;
		return b.getPixel(c[0], c[1]) != b.getPixel(c[0] - cell / 2 + 4, c[1] - cell / 2 + 4);
	}

	/**
	 * Colours count as near when their red, green and blue differences add up to less than 60.
	 * Alpha is ignored, which leaves room for JPEG loss.
	 */
	private static boolean near(int a, int b) {
		return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
				+ Math.abs(Color.blue(a) - Color.blue(b)) < 60;
	}

	@Test
	public void analyzeMovesRemovesAddsAndFlipsPieces() {
		PuzzleScreen s = new PuzzleScreen(1);
		s.menu(R.id.puzzleanalyz);
		AnalyzeGameActivity a = AppDriver.started(s.activity, AnalyzeGameActivity.class).get();
		AnalyzeChessBoardView board = (AnalyzeChessBoardView) a.findViewById(R.id.analyze_board);
		View remove = a.findViewById(R.id.removeButton);
		// The starting layout of the first M1 puzzle.
		assertEquals("BKA8 WKB6 WQE7", pieces(board.getOverrideBoard()));
		assertFalse(remove.isEnabled());

		// Selecting a piece enables Remove; tapping an empty square then moves the selected piece
		// there.
		tap(board, "E7");
		assertTrue(remove.isEnabled());
		tap(board, "E4");
		assertEquals("BKA8 WKB6 WQE4", pieces(board.getOverrideBoard()));
		tap(board, "E4");
		tap(board, "A8");
		// Tapping the black king with the queen selected leaves the layout unchanged.
		assertEquals("a king cannot be taken", "BKA8 WKB6 WQE4", pieces(board.getOverrideBoard()));
		remove.performClick();
		assertEquals("BKA8 WKB6", pieces(board.getOverrideBoard()));
		assertFalse(remove.isEnabled());

		// With nothing selected, tapping an empty square opens the add-piece list. The black rook
		// is picked by its label, not by its position in the list.
		tap(board, "D4");
		ShadowAlertDialog add = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		add.clickOnItem(Arrays.asList(add.getItems()).indexOf("black rook"));
		assertEquals("BKA8 BRD4 WKB6", pieces(board.getOverrideBoard()));
		// The king selected on B6 captures the rook on D4.
		tap(board, "B6");
		tap(board, "D4");
		assertEquals("BKA8 WKD4", pieces(board.getOverrideBoard()));

		Bitmap upright = draw(board);
		// Upright, H1 and F1 are both empty squares of the same colour, so they draw alike.
		assertEquals(pixel(upright, board, "H1"), pixel(upright, board, "F1"));
		a.findViewById(R.id.flipButton).performClick();
		// Flipping is stored as the boardRotate preference.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("boardRotate", false));
		Bitmap turned = draw(board);
		// Turned, the black king on A8 is drawn (and tapped) where H1 was.
		assertNotEquals(pixel(turned, board, "H1"), pixel(turned, board, "F1"));
		// After the flip, H1 is where the black king is drawn, so tapping it selects that king.
		tap(board, "H1");
		assertTrue(remove.isEnabled());
	}

	@Test
	public void configureBoardChangesColoursAndPiecesOnTheSpotAndOnThePuzzle() {
		PuzzleScreen s = new PuzzleScreen(1);
		s.menu(R.id.configureBoard);
		GameBoardSetupActivity setup = AppDriver.started(s.activity, GameBoardSetupActivity.class).get();
		PuzzleBoardView board = (PuzzleBoardView) setup.findViewById(R.id.setup_board);
		String start = pieces(board.getOverrideBoard());
		// The setup board shows a full starting position of 32 pieces.
		assertTrue(start, start.contains("WPE2") && start.contains("BKE8") && board.getOverrideBoard().size() == 32);
		tap(board, "E2");
		tap(board, "E4");
		// Tapping E2 then E4 changes nothing: the setup board does not take moves.
		assertEquals("takes no moves", start, pieces(board.getOverrideBoard()));

		Bitmap before = draw(board);
		setup.findViewById(R.id.boardColorButton).performClick();
		setup.findViewById(R.id.pieceSetButton).performClick();
		Bitmap after = draw(board);
		// D4 is a dark square, so it shows the new board colour.
		int gray = setup.getResources().getColor(R.color.board_dark_gray);
		assertNotEquals(gray, pixel(before, board, "D4"));
		assertEquals(gray, pixel(after, board, "D4"));
		assertNotEquals("another king image", pixel(before, board, "E1"), pixel(after, board, "E1"));
		// The piece-set button stores "3" under pieceset.
		assertEquals("3", PreferenceManager.getDefaultSharedPreferences(setup).getString("pieceset", ""));

		setup.finish();
		// The resumed puzzle board uses the new colours, and its king on B6 is drawn with the new
		// piece set's image.
		s.controller.pause().resume();
		Bitmap puzzle = draw(s.board());
		assertEquals(gray, pixel(puzzle, s.board(), "D4"));
		assertEquals(pixel(after, board, "E1"), pixel(puzzle, s.board(), "B6"));
	}

	/** Clicks the row of a checkbox in the options list. */
	private static void click(GamePreferenceActivity options, String key) {
		// The row is found by its preference key, not by its position, and clicking it toggles the
		// checkbox.
		ListView list = options.getListView();
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i) instanceof CheckBoxPreference && key.equals(((CheckBoxPreference) rows.getItem(i)).getKey())) {
				list.performItemClick(rows.getView(i, null, list), i, rows.getItemId(i));
				return;
			}
		}
		// Fails the test when no checkbox row has this key.
		throw new AssertionError("no option " + key);
	}

	@Test
	public void optionsTurnOffDotsAndSoundAndTurnOnTheConfirmPanel() {
		// The provider's lambda needs a mutable counter; each media source it is asked about adds
		// one.
		int[] sounds = { 0 };
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			sounds[0]++;
			return new ShadowMediaPlayer.MediaInfo();
		});
		PuzzleScreen s = new PuzzleScreen(1);
		tap(s.board(), "E7");
		// With the queen selected, E4 shows a legal-move dot.
		assertTrue(dotOn(s.board(), "E4"));
		s.play("E7-E4", 50);
		// The move played one sound.
		assertEquals(1, sounds[0]);
		assertEquals(1, s.activity.cGame.getMoveCount());
		// E7-E4 ends in the loss dialog, which is closed here before the options are changed.
		PuzzleScreen.latestDialog().findViewById(R.id.win_next).performClick();
		AppDriver.settle(50);

		s.menu(R.id.options);
		GamePreferenceActivity options = AppDriver.started(s.activity, GamePreferenceActivity.class).get();
		// Each click toggles one checkbox: dots and sound off, the confirm panel on.
		for (String key : new String[] { "showLegalMovesPuzzle", "showTempMovePuzzle", "playGameSounds" }) {
			click(options, key);
		}
		options.finish();
		// The pause and resume let the puzzle screen read the changed options.
		s.controller.pause().resume();

		tap(s.board(), "E7");
		assertFalse(dotOn(s.board(), "E4"));
		tap(s.board(), "E4");
		AppDriver.settle(50);
		// The move now waits on the confirm panel.
		assertEquals(View.VISIBLE, s.activity.findViewById(R.id.promptMove).getVisibility());
		s.activity.findViewById(R.id.acceptButton).performClick();
		AppDriver.settle(50);
		assertEquals(1, s.activity.cGame.getMoveCount());
		// Accepting plays the move without another sound.
		assertEquals(1, sounds[0]);
	}

	@Test
	public void eMailSendsTheStartPositionOnlyWithStorage() throws Exception {
		PuzzleScreen s = new PuzzleScreen(1);
		Bitmap start = draw(s.board());
		s.play("E7-B7", 100);
		View email = s.activity.findViewById(R.id.emailButton);

		// With storage removed, the button shows an error toast and starts no activity.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		email.performClick();
		AppDriver.settle(100);
		assertEquals("Error:An SD card is required for emailing chess view.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(s.activity).getNextStartedActivity());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		email.performClick();
		AppDriver.settle(100);
		Intent sent = shadowOf(s.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("Checkmate Challenge: 1 Find Mate in: 1", sent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Fen: " + s.puzzle().getFen(), sent.getStringExtra(Intent.EXTRA_TEXT));
		// The picture is written under the external storage directory and sent as a file Uri.
		File jpeg = new File(Environment.getExternalStorageDirectory(), "chessmate_challenge/ct_an_screen.jpg");
		assertEquals(Uri.parse("file://" + jpeg.getAbsolutePath()), sent.getParcelableExtra(Intent.EXTRA_STREAM));
		byte[] bytes = Files.readAllBytes(jpeg.toPath());
		Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		// The sent JPEG shows the starting position on these squares, within the colour tolerance.
		for (String square : new String[] { "E7", "B6", "A8" }) {
			assertTrue(square, near(pixel(start, s.board(), square), pixel(image, s.board(), square)));
		}
		// The board shows the played game again: the queen has left e7 for b7.
		Bitmap shown = draw(s.board());
		// The board on screen shows the played game again, unlike the picture that was sent.
		assertFalse(near(pixel(image, s.board(), "E7"), pixel(shown, s.board(), "E7")));
		assertEquals(pixel(start, s.board(), "E7"), pixel(shown, s.board(), "B7"));
	}
}
