/*
 * Opens the single SQLite database "checkmate.db" and creates three tables on first use. gen_table
 * holds integers by key, puzzle_def holds the imported puzzles with an index on set code and
 * number, and user_puzzle holds progress with one row per puzzle id. db gives every caller the
 * writable database of one shared helper.
 */
package com.weldania.chesstime.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one SQLite database: general values, the imported puzzles and the player's progress.
 */
public class DbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "checkmate.db";
	private static final int DB_VERSION = 1;
	private static DbHelper instance;
	private static Context appContext;

	private DbHelper(Context ctx) {
		super(ctx, DB_NAME, null, DB_VERSION);
	}

	/**
	 * One helper per application.
	 */
	public static synchronized SQLiteDatabase db(Context ctx) {
		Context app = ctx.getApplicationContext();
		// A different application context closes the old helper before the new one is made, so
		// only one helper stays open.
		if (instance == null || appContext != app) {
			if (instance != null) {
				instance.close();
			}
			instance = new DbHelper(app);
			appContext = app;
		}
		return instance.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// With gkey as primary key, GenTable.updateValue's replace overwrites the row for that
		// key.
		db.execSQL("CREATE TABLE gen_table (gkey TEXT PRIMARY KEY, gvalue INTEGER NOT NULL)");
		db.execSQL("CREATE TABLE puzzle_def (id INTEGER PRIMARY KEY AUTOINCREMENT, puzzle_id TEXT NOT NULL,"
				+ " puzzle_type TEXT, puzzle_source TEXT, num_moves INTEGER, fen TEXT, solution TEXT,"
				+ " spec_codes TEXT, complexity INTEGER, mate_code TEXT, seq_in_code INTEGER)");
		// Serves the lookup by set and number in findByCodeAndSeq.
		db.execSQL("CREATE INDEX puzzle_def_code ON puzzle_def (mate_code, seq_in_code)");
		// The unique puzzle_id makes UserPuzzle.save's replace overwrite that puzzle's earlier row
		// instead of adding a second one.
		db.execSQL("CREATE TABLE user_puzzle (id INTEGER PRIMARY KEY AUTOINCREMENT, puzzle_id TEXT UNIQUE NOT NULL,"
				+ " completed INTEGER, solved INTEGER, num_attempts INTEGER, num_hints INTEGER, comp_fen TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
