/*
 * Reads and writes user_puzzle rows, storing booleans as 1 and 0. findForPuzzle gives the row for
 * one puzzle id or null. findCompleted joins puzzle_def to list the completed and solved puzzles
 * of a set. save writes the whole row over any earlier one for the same id.
 */
package com.weldania.chesstime.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's progress on one puzzle, keyed by the puzzle's ext id ("MT.CT.<pid>.<mm>").
 */
public class UserPuzzle {
	private static final String COLUMNS = "u.puzzle_id, u.completed, u.solved, u.num_attempts, u.num_hints, u.comp_fen";

	public String puzzleId;
	public boolean isCompleted;
	public boolean isSolved;
	public int numAttempts;
	public int numHints;
	public String compFen;

	public static UserPuzzle findForPuzzle(Context ctx, String puzzleId) {
		List<UserPuzzle> l = find(ctx, "SELECT " + COLUMNS + " FROM user_puzzle u WHERE u.puzzle_id = ?", puzzleId);
		// puzzle_id is unique, so at most one row matches.
		return l.isEmpty() ? null : l.get(0);
	}

	/**
	 * The puzzles of a set (mate code) that are completed and solved.
	 */
	public static List<UserPuzzle> findCompleted(Context ctx, String mateCode) {
		// Both flags must be 1, so a completed but unsolved puzzle is left out.
		return find(ctx, "SELECT " + COLUMNS + " FROM user_puzzle u JOIN puzzle_def p ON p.puzzle_id = u.puzzle_id"
				+ " WHERE p.mate_code = ? AND u.completed = 1 AND u.solved = 1", mateCode);
	}

	private static List<UserPuzzle> find(Context ctx, String sql, String arg) {
		List<UserPuzzle> l = new ArrayList<UserPuzzle>();
		Cursor c = DbHelper.db(ctx).rawQuery(sql, new String[] { arg });
		try {
			while (c.moveToNext()) {
				UserPuzzle up = new UserPuzzle();
				up.puzzleId = c.getString(0);
				// Any stored value other than 1 reads as false.
				up.isCompleted = c.getInt(1) == 1;
				up.isSolved = c.getInt(2) == 1;
				up.numAttempts = c.getInt(3);
				up.numHints = c.getInt(4);
				up.compFen = c.getString(5);
				l.add(up);
			}
		} finally {
			c.close();
		}
		return l;
	}

	public void save(Context ctx) {
		ContentValues cv = new ContentValues();
		cv.put("puzzle_id", puzzleId);
		cv.put("completed", isCompleted ? 1 : 0);
		cv.put("solved", isSolved ? 1 : 0);
		cv.put("num_attempts", numAttempts);
		cv.put("num_hints", numHints);
		cv.put("comp_fen", compFen);
		// Because puzzle_id is unique, replace drops the old row and inserts this one with a new
		// id; all six columns are rewritten.
		DbHelper.db(ctx).replace("user_puzzle", null, cv);
	}
}
