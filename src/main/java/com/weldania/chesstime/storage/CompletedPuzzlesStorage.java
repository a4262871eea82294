/*
 * Keeps one JSON object per application context, read from completed_puzzles.json when first
 * requested. setPuzzle adds a puzzle id to the array under a set code, skipping duplicates.
 * Changes stay in memory until save writes the whole object back to the file.
 */
package com.weldania.chesstime.storage;

import android.content.Context;

import com.weldania.chesstime.common.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ext ids of the solved puzzles per set (mate code), kept as JSON: {"M1": ["MT.CT.1.1", ...]}.
 */
public class CompletedPuzzlesStorage {
	private static final String FILE = "completed_puzzles.json";
	private static CompletedPuzzlesStorage instance;
	private static Context appContext;

	private final JSONObject completed;

	public static synchronized CompletedPuzzlesStorage getStorage(Context ctx) {
		Context app = ctx.getApplicationContext();
		if (instance == null || appContext != app) {
			// A new application context rereads the file, so changes not saved from the old
			// instance are not carried over.
			instance = new CompletedPuzzlesStorage(JsonFile.read(ctx, FILE));
			appContext = app;
		}
		return instance;
	}

	private CompletedPuzzlesStorage(JSONObject completed) {
		this.completed = completed;
	}

	public synchronized void setPuzzle(String code, String puzzleId) {
		try {
			JSONArray ids = completed.optJSONArray(code);
			if (ids == null) {
				// The first id for a code creates that code's array.
				ids = new JSONArray();
				completed.put(code, ids);
			}
			// The linear scan keeps each id once per code; adding "MT.CT.1.1" twice leaves one
			// entry.
			for (int ii = 0; ii < ids.length(); ii++) {
				if (puzzleId.equals(ids.getString(ii))) {
					return;
				}
			}
			ids.put(puzzleId);
		} catch (JSONException e) {
			Log.e("CompletedPuzzles", e.getMessage());
		}
	}

	public synchronized void save(Context ctx) {
		JsonFile.write(ctx, FILE, completed);
	}
}
