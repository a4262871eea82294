/*
 * Start screen: on creation it wires one button per mate set (mate in 1 to 3). It then imports the
 * puzzle files listed by the version reader behind a progress dialog, and afterwards runs the
 * one-time star migration. The button labels, with each set's name and star count, are refreshed
 * on every resume and after the star migration finishes. A static message set from elsewhere is
 * shown once as an alert on the next resume and then cleared.
 */
package com.weldania.chesstime.checkmate.challenge;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.weldania.chesstime.asset.PuzzleMigrateLoader;
import com.weldania.chesstime.asset.PuzzleVersionReader;
import com.weldania.chesstime.asset.StarMigrateLoader;
import com.weldania.chesstime.checkmatechallenge.checkmate.challenge.AdManagerInterstitial;
import com.weldania.chesstime.checkmatechallenge.checkmate.challenge.AreaManager;
import com.weldania.chesstime.common.Log;
import com.weldania.chesstime.common.Util;
import com.weldania.chesstime.model.GenTable;
import com.weldania.chesstime.puzzles.R;

import java.io.IOException;

/**
 * The start screen: imports the bundled puzzles on first start, then offers one button per set.
 */
public class DashBoardActivity extends BaseActivity implements MainPageActivity {
	/**
	 * Index ii opens mate in ii+1, so the order of these ids fixes which set each button opens.
	 */
	private static final int[] SET_BUTTONS = { R.id.mate1, R.id.mate2, R.id.mate3 };
	private static String message = null;

	/**
	 * Kept until the dashboard next resumes, which shows it once.
	 */
	public static void setMessage(String msg) {
		message = msg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before any star count is read, since Area.getStars reads through this context and
		// gives 0 without it.
		Util.setContext(this);
		// Starts loading the interstitial, so one is ready when play first asks for it.
		AdManagerInterstitial.getInstance(this);
		setContentView(R.layout.dashboard);
		for (int ii = 0; ii < SET_BUTTONS.length; ii++) {
			// Each listener captures its own final copy of the set number, because the loop index
			// cannot be captured.
			final int moves = ii + 1;
			findViewById(SET_BUTTONS[ii]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openSet(moves);
				}
			});
		}
		importPuzzles();
	}

	private void importPuzzles() {
		PuzzleVersionReader versionReader;
		try {
			versionReader = PuzzleVersionReader.readPuzzleVersion(this);
		} catch (IOException e) {
			Log.e("Dashboard", "No puzzle version file: " + e.getMessage());
			// Without a version file there is nothing to import, but the stars may still need
			// migrating.
			migrateStars();
			return;
		}
		if (versionReader.getFiles().isEmpty()) {
			migrateStars();
			return;
		}
		Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.import_dialog);
		// Back cannot dismiss the dialog, so it stays up while the loader works.
		dialog.setCancelable(false);
		dialog.show();
		Util.setOrientationAbility(this, false);
		// The loader receives both progress bars and the dialog; its Runnable starts the star
		// migration once it is done.
		new PuzzleMigrateLoader().process(this, (ProgressBar) dialog.findViewById(R.id.filesProgress),
				(ProgressBar) dialog.findViewById(R.id.recordsProgress), versionReader, dialog, new Runnable() {
					@Override
					public void run() {
						migrateStars();
					}
				});
	}

	/**
	 * Runs once; onResume shows the sets otherwise.
	 */
	private void migrateStars() {
		// A nonzero _START_MIG_ value in gen_table marks the migration as already run.
		if (GenTable.findValueByKey(this, "_START_MIG_", 0) != 0) {
			return;
		}
		new StarMigrateLoader().process(this, new Runnable() {
			@Override
			public void run() {
				// Relabels the buttons once the migrated stars are stored.
				showSets();
			}
		});
	}

	private void showSets() {
		for (int ii = 0; ii < SET_BUTTONS.length; ii++) {
			// For example, moves 2 gives the code "M2", the label "Mate in 2" and the star count
			// of area 2.
			int moves = ii + 1;
			((Button) findViewById(SET_BUTTONS[ii])).setText(PuzzleManager.nameForPuzCode(PuzzleManager.matePCodeForMoves(moves))
					+ "   Stars: " + AreaManager.getInstance().getArea(moves).getStars());
		}
	}

	private void openSet(int moves) {
		Intent intent = new Intent(this, PuzzleGameActivity.class);
		// The puzzle screen gets both the set code and the area number, which here are the same
		// move count.
		intent.putExtra("puzCode", PuzzleManager.matePCodeForMoves(moves));
		intent.putExtra("area", moves);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showSets();
		// Shown once and cleared, so later resumes do not repeat it.
		if (message != null) {
			showAlertMessage(message);
			message = null;
		}
	}
}
