/*
 * Runs the app under Robolectric through AppDriver. The first start must import every row of the
 * three shipped mate CSVs into their sets, and a restart or a version list repeating a file must
 * add nothing. A settings file that cannot be written must not stop the start, and the mate-in-1
 * button must open the puzzle screen.
 */
package com.weldania.chesstime.app;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weldania.chesstime.asset.PuzzleMigrateLoader;
import com.weldania.chesstime.asset.PuzzleVersionReader;
import com.weldania.chesstime.checkmate.challenge.DashBoardActivity;
import com.weldania.chesstime.checkmate.challenge.PuzzleGameActivity;
import com.weldania.chesstime.checkmate.challenge.PuzzleManager;
import com.weldania.chesstime.model.GenTable;
import com.weldania.chesstime.model.PuzzleDef;
import com.weldania.chesstime.puzzles.R;
import com.weldania.csvReader.CSVStreamReader;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartImportsEveryShippedPuzzleLaterRunsNone() throws Exception {
		DashBoardActivity dashboard = AppDriver.start().get();
		// Indexed by the row's mm value, 1 to 3; slot 0 stays unused.
		int[] rows = new int[4];
		for (String file : new String[] { "mate1.csv", "mate2.csv", "mate3.csv" }) {
			CSVStreamReader reader = new CSVStreamReader(dashboard.getAssets().open("puzzles/" + file));
			reader.readHeaders();
			for (Map<String, String> row; (row = reader.nextRowColumns()) != null;) {
				rows[Integer.parseInt(row.get("mm"))]++;
			}
		}
		for (int moves = 1; moves <= 3; moves++) {
			assertEquals(rows[moves], PuzzleManager.getCount(dashboard, PuzzleManager.matePCodeForMoves(moves)));
			// Each set's last sequence number equals its row count, and that puzzle has the set's
			// move count.
			assertEquals(moves, PuzzleDef.findByCodeAndSeq(dashboard, "M" + moves, rows[moves]).numMoves);
		}
		// The stored puzzle version is 1 after the first import.
		assertEquals(1, GenTable.findValueByKey(dashboard, "pversion", 0));

		int all = rows[1] + rows[2] + rows[3];
		// The test expects ids to run up to the total, so any further import would show up as id
		// all+1.
		assertEquals(true, PuzzleDef.findById(dashboard, all) != null);
		AppDriver.start();
		assertEquals(null, PuzzleDef.findById(dashboard, all + 1));
		assertEquals(rows[1], PuzzleManager.getCount(dashboard, "M1"));

		// A later version that lists a shipped file again adds no row and keeps every set's size.
		final boolean[] done = new boolean[1];
		// The stored version is 1, so only the v=2 section, which names mate1.csv again, is
		// processed; the Runnable flags completion.
		new PuzzleMigrateLoader().process(dashboard, new ProgressBar(dashboard), new ProgressBar(dashboard),
				new PuzzleVersionReader(dashboard, Arrays.asList("v=1", "mate1.csv", "v=2", "mate1.csv"), 1),
				new Dialog(dashboard), new Runnable() {
					public void run() {
						done[0] = true;
					}
				});
		// The loader finishes through the main looper, so the looper is drained in steps until the
		// Runnable has run.
		while (!done[0]) {
			AppDriver.settle(50);
		}
		assertEquals(null, PuzzleDef.findById(dashboard, all + 1));
		for (int moves = 1; moves <= 3; moves++) {
			assertEquals(rows[moves], PuzzleManager.getCount(dashboard, PuzzleManager.matePCodeForMoves(moves)));
		}
	}

	@Test
	public void startsWhenTheSettingsFileCannotBeWritten() {
		// A directory named props where the settings file would be written makes that write fail.
		RuntimeEnvironment.getApplication().getFileStreamPath("props").mkdirs();
		assertEquals(false, AppDriver.start().get().isFinishing());
	}

	@Test
	public void setButtonOpensThePuzzleScreen() {
		DashBoardActivity dashboard = AppDriver.start().get();
		Button mate1 = dashboard.findViewById(R.id.mate1);
		// A fresh install shows zero stars on the set button.
		assertEquals("Mate in 1   Stars: 0", mate1.getText().toString());
		mate1.performClick();
		PuzzleGameActivity game = AppDriver.started(dashboard, PuzzleGameActivity.class).get();
		assertEquals("White to move and mate in 1", ((TextView) game.findViewById(R.id.prompt)).getText().toString());
	}
}
