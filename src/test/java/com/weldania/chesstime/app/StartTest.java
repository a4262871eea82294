package com.weldania.chesstime.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import com.weldania.chesstime.checkmate.challenge.DashBoardActivity;
import com.weldania.chesstime.checkmate.challenge.PuzzleGameActivity;
import com.weldania.chesstime.checkmate.challenge.PuzzleManager;
import com.weldania.chesstime.model.GenTable;
import com.weldania.chesstime.puzzles.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartImportsSecondStartDoesNot() {
		DashBoardActivity dashboard = AppDriver.start().get();
		int m1 = PuzzleManager.getCount(dashboard, "M1");
		assertTrue(m1 > 0);
		assertEquals(1, GenTable.findValueByKey(dashboard, "pversion", 0));
		AppDriver.start();
		assertEquals(m1, PuzzleManager.getCount(dashboard, "M1"));
	}

	@Test
	public void setButtonOpensThePuzzleScreen() {
		DashBoardActivity dashboard = AppDriver.start().get();
		Button mate1 = dashboard.findViewById(R.id.mate1);
		assertEquals("Mate in 1   Stars: 0", mate1.getText().toString());
		mate1.performClick();
		PuzzleGameActivity game = AppDriver.started(dashboard, PuzzleGameActivity.class).get();
		assertEquals("White to move and mate in 1", ((TextView) game.findViewById(R.id.prompt)).getText().toString());
	}
}
