package com.weldania.chesstime.checkmate.challenge;

import android.content.Context;

import com.ha.chess.fen.FenEncoder;
import com.weldania.chesstime.dto.Puzzle;
import com.weldania.chesstime.model.GenTable;
import com.weldania.chesstime.model.PuzzleDef;
import com.weldania.chesstime.model.UserPuzzle;

/**
 * The puzzle sets by code ("M1" is mate in 1): their size, the number of the current puzzle in
 * each, moving through them, and the player's progress and ratings.
 */
public class PuzzleManager {

	public static String matePCodeForMoves(int moves) {
		return "M" + moves;
	}

	public static String nameForPuzCode(String puzCode) {
		return "Mate in " + puzCode.substring(1);
	}

	public static void setCount(Context ctx, String puzCode, int count) {
		GenTable.updateValue(ctx, "count_" + puzCode, count);
	}

	public static int getCount(Context ctx, String puzCode) {
		return GenTable.findValueByKey(ctx, "count_" + puzCode, 0);
	}

	private static int currentSeq(Context ctx, String puzCode) {
		return GenTable.findValueByKey(ctx, "current_" + puzCode, 1);
	}

	public static Puzzle currentPuzzle(Context ctx, String puzCode) {
		return puzzleAt(ctx, puzCode, currentSeq(ctx, puzCode));
	}

	/**
	 * Past the set's last puzzle the last one is given again.
	 */
	public static Puzzle nextPuzzle(Context ctx, String puzCode) {
		return gotoPuzzle(ctx, currentSeq(ctx, puzCode) + 1, puzCode);
	}

	public static Puzzle prevPuzzle(Context ctx, String puzCode) {
		return gotoPuzzle(ctx, currentSeq(ctx, puzCode) - 1, puzCode);
	}

	/**
	 * The puzzle with that number within the set, kept between 1 and the set's size, becomes the
	 * current one.
	 */
	public static Puzzle gotoPuzzle(Context ctx, int number, String puzCode) {
		int seq = Math.max(1, Math.min(number, getCount(ctx, puzCode)));
		GenTable.updateValue(ctx, "current_" + puzCode, seq);
		return puzzleAt(ctx, puzCode, seq);
	}

	private static Puzzle puzzleAt(Context ctx, String puzCode, int seq) {
		PuzzleDef pd = PuzzleDef.findByCodeAndSeq(ctx, puzCode, seq);
		if (pd == null) {
			return null;
		}
		Puzzle puzzle = new Puzzle(pd);
		UserPuzzle up = UserPuzzle.findForPuzzle(ctx, puzzle.getPuzzleId());
		if (up != null) {
			puzzle.setCompleted(up.isCompleted);
			puzzle.setPassed(up.isSolved);
			puzzle.setNumAttempts(up.numAttempts);
			puzzle.setNumHint(up.numHints);
		}
		return puzzle;
	}

	/**
	 * Stores the player's progress on the puzzle, with the position reached.
	 */
	public static void updateUserPuzzle(Context ctx, Puzzle puzzle, com.ha.chess.Game cGame) {
		UserPuzzle up = new UserPuzzle();
		up.puzzleId = puzzle.getPuzzleId();
		up.isCompleted = puzzle.isCompleted();
		up.isSolved = puzzle.isPassed();
		up.numAttempts = puzzle.getNumAttempts();
		up.numHints = puzzle.getNumHint();
		up.compFen = FenEncoder.encode(cGame);
		up.save(ctx);
	}

	public static void updateRating(Context ctx, long puzzleId, int rating) {
		GenTable.updateValue(ctx, "rating_" + puzzleId, rating);
	}

	public static int getRating(Context ctx, long puzzleId) {
		return GenTable.findValueByKey(ctx, "rating_" + puzzleId, 0);
	}
}
