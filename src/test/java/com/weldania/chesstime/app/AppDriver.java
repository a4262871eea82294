package com.weldania.chesstime.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.weldania.chesstime.checkmate.challenge.DashBoardActivity;
import com.weldania.chesstime.model.GenTable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the app as a user does: starts it from the manifest's launcher entry, waits for its
 * background work, and taps board squares.
 */
public class AppDriver {

	/** Waits for the background threads of the app that post back to the main looper. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(25);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	public static Intent launcherIntent() {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertTrue("launcher entry", intent != null && intent.getComponent() != null);
		return intent;
	}

	/** Starts the app and waits until the first-start import and star migration are done. */
	public static ActivityController<DashBoardActivity> start() {
		ActivityController<DashBoardActivity> dashboard = Robolectric
				.buildActivity(DashBoardActivity.class, launcherIntent()).setup();
		long end = System.currentTimeMillis() + 30000;
		while (GenTable.findValueByKey(dashboard.get(), "_START_MIG_", 0) == 0) {
			assertTrue("import finished in time", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			sleep(25);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return dashboard;
	}

	/** Draws the view as the screen shows it (pixels need {@code @GraphicsMode(NATIVE)}). */
	public static Bitmap draw(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The centre of a square ("E2") of a board drawn white at the bottom, as {x, y}. */
	public static int[] centre(View board, String square) {
		int file = square.charAt(0) - 'A';
		int rank = square.charAt(1) - '1';
		int cell = Math.min(board.getWidth(), board.getHeight()) / 8;
		int xAdjust = Math.abs(cell * 8 - board.getWidth()) / 2;
		return new int[] { xAdjust + file * cell + cell / 2, (7 - rank) * cell + cell / 2 };
	}

	/** The colour drawn at the centre of a square in a drawing of the board. */
	public static int pixel(Bitmap drawn, View board, String square) {
		int[] c = centre(board, square);
		return drawn.getPixel(c[0], c[1]);
	}

	/** Taps the centre of a square ("E2") of a board drawn white at the bottom. */
	public static void tap(View board, String square) {
		// The board sizes its cells when it draws.
		draw(board);
		int[] c = centre(board, square);
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, c[0], c[1], 0);
		board.dispatchTouchEvent(down);
		down.recycle();
		settle(50);
	}

	public static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("started " + type.getSimpleName(), next != null
				&& next.getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, next).setup();
	}
}
