/*
 * Maps puzzle_def rows to objects. createPuzzleDef builds unsaved puzzles in memory, and saveInTx
 * inserts a batch in one transaction, filling in each generated id. The finders read rows back by
 * id, by set code and number, or collect every FEN. Each object keeps the context it was built or
 * read with, and saveInTx opens the database through the first puzzle's context. Type and source
 * are stored as enum names and read back as plain strings.
 */
package com.weldania.chesstime.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * One imported puzzle: its position, solution tree and place in its set (mate code and number).
 */
public class PuzzleDef {
	/**
	 * Stored by name, for example "MT".
	 */
	public enum PuzzleType { MT }
	public enum PuzzleSource { CT }

	private static final String COLUMNS = "id, puzzle_id, puzzle_type, puzzle_source, num_moves, fen, solution,"
			+ " spec_codes, complexity, mate_code, seq_in_code";

	/**
	 * saveInTx reaches the database through this context.
	 */
	private Context context;
	/**
	 * Stays 0 until saveInTx or a finder sets it from the row.
	 */
	private long id;
	public String puzzleId;
	public String puzzleType;
	public String puzzleSource;
	public int numMoves;
	public String fen;
	public String solution;
	public String specCodes;
	public long complexity;
	public String mateCode;
	private long puzzleSeqInCode;

	public static PuzzleDef createPuzzleDef(Context ctx, String puzzleId, PuzzleType type, PuzzleSource source,
			int numMoves, String fen, String solution, String specCodes, long complexity, String mateCode,
			int seqInCode) {
		PuzzleDef pd = new PuzzleDef();
		pd.context = ctx;
		pd.puzzleId = puzzleId;
		pd.puzzleType = type.name();
		pd.puzzleSource = source.name();
		pd.numMoves = numMoves;
		pd.fen = fen;
		pd.solution = solution;
		pd.specCodes = specCodes;
		pd.complexity = complexity;
		pd.mateCode = mateCode;
		pd.puzzleSeqInCode = seqInCode;
		return pd;
	}

	/**
	 * Saves all the puzzles in one transaction, so either all or none are stored.
	 */
	public static void saveInTx(List<PuzzleDef> puzzles) {
		// An empty list returns here, before the first element is read for its context.
		if (puzzles.isEmpty()) {
			return;
		}
		SQLiteDatabase db = DbHelper.db(puzzles.get(0).context);
		// Begin, mark successful, end in finally: if insertOrThrow throws,
		// setTransactionSuccessful is skipped and endTransaction rolls back the whole batch.
		db.beginTransaction();
		try {
			for (PuzzleDef pd : puzzles) {
				ContentValues cv = new ContentValues();
				cv.put("puzzle_id", pd.puzzleId);
				cv.put("puzzle_type", pd.puzzleType);
				cv.put("puzzle_source", pd.puzzleSource);
				cv.put("num_moves", pd.numMoves);
				cv.put("fen", pd.fen);
				cv.put("solution", pd.solution);
				cv.put("spec_codes", pd.specCodes);
				cv.put("complexity", pd.complexity);
				cv.put("mate_code", pd.mateCode);
				cv.put("seq_in_code", pd.puzzleSeqInCode);
				// The new row id is written back, so each object knows its id after the save.
				pd.id = db.insertOrThrow("puzzle_def", null, cv);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public static PuzzleDef findById(Context ctx, long id) {
		return findOne(ctx, "id = ?", String.valueOf(id));
	}

	/**
	 * The puzzle with the given number within its set, or null.
	 */
	public static PuzzleDef findByCodeAndSeq(Context ctx, String mateCode, long seq) {
		// If several rows match, findOne takes the first the cursor returns.
		return findOne(ctx, "mate_code = ? AND seq_in_code = ?", mateCode, String.valueOf(seq));
	}

	/**
	 * The FENs of all stored puzzles.
	 */
	public static List<String> findAllFens(Context ctx) {
		List<String> fens = new ArrayList<String>();
		Cursor c = DbHelper.db(ctx).rawQuery("SELECT fen FROM puzzle_def", null);
		try {
			while (c.moveToNext()) {
				fens.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		return fens;
	}

	/**
	 * where is joined into the SQL, and args bind its ? marks in order. The order of COLUMNS fixes
	 * the cursor indexes read below.
	 */
	private static PuzzleDef findOne(Context ctx, String where, String... args) {
		Cursor c = DbHelper.db(ctx).rawQuery("SELECT " + COLUMNS + " FROM puzzle_def WHERE " + where, args);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			PuzzleDef pd = new PuzzleDef();
			pd.context = ctx;
			pd.id = c.getLong(0);
			pd.puzzleId = c.getString(1);
			pd.puzzleType = c.getString(2);
			pd.puzzleSource = c.getString(3);
			pd.numMoves = c.getInt(4);
			pd.fen = c.getString(5);
			pd.solution = c.getString(6);
			pd.specCodes = c.getString(7);
			pd.complexity = c.getLong(8);
			pd.mateCode = c.getString(9);
			// seqInCode was stored from an int and is read back here as a long.
			pd.puzzleSeqInCode = c.getLong(10);
			return pd;
		} finally {
			c.close();
		}
	}

	public long getId() {
		return id;
	}

	public long getPuzzleSeqInCode() {
		return puzzleSeqInCode;
	}
}
