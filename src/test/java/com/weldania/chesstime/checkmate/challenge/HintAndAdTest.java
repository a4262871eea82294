/*
 * Robolectric tests of the hint button, the rewarded video that refills hint tokens, and the
 * interstitial ads on the puzzle screen. Each test opens a mate-in-n screen through PuzzleScreen
 * and taps buttons, dialog views or menu items. It then lets posted work run with AppDriver.settle
 * and checks visibility, toasts, dialogs, the hint count and the arrow on the board. The private
 * helpers read the board's hint move by reflection and tap whichever hint button is showing.
 */
package com.weldania.chesstime.checkmate.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.PopupMenu;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.ha.chess.Move;
import com.ha.chess.fen.FenDecoder;
import com.ha.chess.fen.FenEncoder;
import com.weldania.chesstime.app.AppDriver;
import com.weldania.chesstime.board.PuzzleBoardView;
import com.weldania.chesstime.checkmatechallenge.checkmate.challenge.AdManagerInterstitial;
import com.weldania.chesstime.model.PuzzleDef;
import com.weldania.chesstime.puzzles.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HintAndAdTest {
	/**
	 * The toast expected after a watched video, built from RewardedVideoAd.REWARD_AMOUNT so it
	 * follows that constant.
	 */
	private static final String REWARDED = "You have been rewarded " + RewardedVideoAd.REWARD_AMOUNT + " hint tokens.";

	/**
	 * getDeclaredField does not search superclasses, so callers pass the exact declaring class,
	 * such as PuzzleBoardView or PuzzleGameActivity.
	 */
	private static Object field(Object o, Class<?> type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * The move the board draws as the hint arrow, or null when no arrow is drawn.
	 */
	private static Move arrow(PuzzleScreen s) throws Exception {
		return (Move) field(s.board(), PuzzleBoardView.class, "hintMove");
	}

	/**
	 * Only VISIBLE counts as shown; GONE and INVISIBLE both read as hidden.
	 */
	private static boolean shown(PuzzleScreen s, int id) {
		return s.activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Taps the hint button the screen shows: the plain one or the video one. */
	private static void hint(PuzzleScreen s) {
		// Once the free token is spent, the plain button hides and the video one appears, so the
		// visible one is tapped.
		s.click(shown(s, R.id.hint) ? R.id.hint : R.id.hintad);
	}

	/** Taps the video hint button and accepts the watch-ad dialog it opens. */
	private static void acceptVideo(PuzzleScreen s) {
		// There is no settle between the two clicks, so the watch-ad dialog this click opens is
		// still the latest dialog when the next step looks it up.
		s.activity.findViewById(R.id.hintad).performClick();
		PuzzleScreen.latestDialog().findViewById(R.id.viewad_next).performClick();
	}

	@Test
	public void freeHintDrawsTheKeySpendsTheTokenAndHidesBeforeTheMate() throws Exception {
		PuzzleScreen s = new PuzzleScreen(2);
		s.click(R.id.hint);
		Move key = arrow(s);
		// For this mate-in-2 puzzle the key move, drawn as the arrow, runs from C4 to G8.
		assertEquals("C4-G8", key.getFromSq().asRFString() + "-" + key.getToSq().asRFString());
		assertEquals(1, s.puzzle().getNumHint());
		// The single free token is gone, so the plain button is hidden and the video button takes
		// its place.
		assertFalse(shown(s, R.id.hint));
		assertTrue(shown(s, R.id.hintad));
		s.play(key);
		// The 1000 ms wait lets the screen play Black's reply. The prompt then moves on to mate in
		// 1, and both hint buttons hide.
		AppDriver.settle(1000);
		assertEquals("White to move and mate in 1", s.text(R.id.prompt));
		assertFalse(shown(s, R.id.hint) || shown(s, R.id.hintad));
	}

	@Test
	public void hintAfterAWrongMoveSaysSoInsteadOfAnArrow() throws Exception {
		PuzzleScreen s = new PuzzleScreen(2);
		// A2-A3 is off the solution; the 100 ms wait lets the failure show before the hint is
		// asked for.
		s.play("A2-A3", 100);
		// The hint button is gone with the failed puzzle; the menu's Hint item still reaches it.
		s.menu(R.id.hint);
		// Any of the three replies is accepted. The prompt is also passed as the message, so a
		// failure shows the text actually seen.
		assertTrue(s.text(R.id.prompt), Arrays.asList("I think a prior move was incorrect.",
				"The moves so far were incorrect.", "You may want to start over.").contains(s.text(R.id.prompt)));
		assertNull(arrow(s));
	}

	@Test
	public void outOfTokensAVideoEarnsTokensAndAFailedLoadIsToldThenRetried() throws Exception {
		// Mate in 3, so the screen still wants hints after the free token is spent.
		PuzzleScreen s = new PuzzleScreen(3);
		s.click(R.id.hint);
		s.click(R.id.hintad);
		Dialog ad = PuzzleScreen.latestDialog();
		// Declining closes the dialog and grants nothing, so the count stays at the one free hint.
		ad.findViewById(R.id.nogo).performClick();
		assertFalse(ad.isShowing());
		assertEquals(1, s.puzzle().getNumHint());

		// Accepting the video and settling lets the reward callback post its toast.
		acceptVideo(s);
		AppDriver.settle(50);
		assertEquals(REWARDED, ShadowToast.getTextOfLatestToast());
		// The rewarded tokens buy hints again (hint() taps whichever hint button shows).
		for (int i = 0; i < RewardedVideoAd.REWARD_AMOUNT; i++) {
			hint(s);
		}
		// One free hint plus one hint for each rewarded token.
		assertEquals(1 + RewardedVideoAd.REWARD_AMOUNT, s.puzzle().getNumHint());
		assertTrue(shown(s, R.id.hintad));

		acceptVideo(s);
		// Calls the listener directly to stand in for a failed load, with error code 0.
		s.activity.onRewardedVideoAdFailedToLoad(0);
		assertEquals("This is strange, there are no videos available at this time.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		AppDriver.settle(50);
		// A further accepted video is rewarded again, so a failed load does not block the next
		// request.
		acceptVideo(s);
		AppDriver.settle(50);
		assertEquals(REWARDED, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void adFreeHintsCostNoTokenAndNeverOfferAVideo() throws Exception {
		PuzzleScreen s = new PuzzleScreen(3);
		// commit writes synchronously, so the very next tap already sees "af" set to 1.
		PreferenceManager.getDefaultSharedPreferences(s.activity).edit().putInt("af", 1).commit();
		s.click(R.id.hint);
		s.click(R.id.hint);
		// Both hints are counted, yet the plain button still takes the second tap. In the first
		// test the plain button hid after a single hint.
		assertEquals(2, s.puzzle().getNumHint());
		assertTrue(arrow(s) != null && shown(s, R.id.hint));
		assertFalse(shown(s, R.id.hintad));
		// Either no dialog opened at all, or the latest one has no watch-ad button.
		Dialog last = ShadowDialog.getLatestDialog();
		assertTrue(last == null || last.findViewById(R.id.viewad_next) == null);
	}

	@Test
	public void interstitialOnTheWayToTheFifthPuzzleAndBeforeAnalyze() {
		PuzzleScreen s = new PuzzleScreen(1);
		AdManagerInterstitial ads = AdManagerInterstitial.getInstance(s.activity);
		// Going to puzzle 4 and solving it leaves an interstitial loaded for the way to puzzle 5.
		s.goTo(4);
		s.solve();
		assertTrue(ads.isLoaded());
		s.activity.findViewById(R.id.nextButton).performClick();
		// Showing the loaded ad clears isLoaded.
		assertFalse("the loaded interstitial is shown", ads.isLoaded());
		// The ad covers the screen until it is closed.
		s.controller.pause().resume();
		AppDriver.settle(50);
		assertTrue(s.text(R.id.puzzleInfo), s.text(R.id.puzzleInfo).startsWith(" Puzzle:  M1_5 "));
		String fen = PuzzleDef.findByCodeAndSeq(s.activity, "M1", 5).fen;
		// The stored FEN goes through decode and encode, so both sides are compared in the
		// encoder's form.
		assertEquals(FenEncoder.encode(FenDecoder.gameFromFEN(fen)), FenEncoder.encode(s.activity.cGame));
		s.solve();
		assertTrue(s.puzzle().isPassed());

		// The options menu is built on a PopupMenu's Menu, so clickMenuItem has the analyze item
		// to click.
		s.activity.onCreateOptionsMenu(new PopupMenu(s.activity, s.board()).getMenu());
		shadowOf(s.activity).clickMenuItem(R.id.puzzleanalyz);
		// Nothing has started yet, because the analyzer is held back while the ad shows.
		assertNull("the analyzer waits for the ad", shadowOf(s.activity).peekNextStartedActivity());
		AppDriver.settle(50);
		assertEquals(AnalyzeGameActivity.class.getName(),
				shadowOf(s.activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void outsideTheEuTheRewardedVideoIsRequestedAtStart() throws Exception {
		PuzzleScreen s = new PuzzleScreen(2);
		AppDriver.settle(50);
		// mRewardedVideoAd is private to PuzzleGameActivity, so it is read by reflection after
		// settling lets the start-up load finish.
		assertTrue(((RewardedVideoAd) field(s.activity, PuzzleGameActivity.class, "mRewardedVideoAd")).isLoaded());
		assertFalse(ShadowToast.showedToast("Unable to show an Ad at this time."));
	}
}
