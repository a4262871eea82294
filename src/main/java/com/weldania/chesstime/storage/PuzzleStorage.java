/*
 * Holds one Puzzle per code in a process-wide singleton map, loaded from puzzle_storage.json on
 * first use and again whenever a different application context asks for it. getPuzzle and
 * setPuzzle touch only the map. The file changes only when save rewrites every entry, so a
 * setPuzzle not followed by save is lost once the instance is replaced.
 */
package com.weldania.chesstime.storage;

import android.content.Context;

import com.weldania.chesstime.common.Log;
import com.weldania.chesstime.dto.Puzzle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The puzzle in play per set (mate code) with its saved position, kept as JSON between visits.
 */
public class PuzzleStorage {
	private static final String FILE = "puzzle_storage.json";
	private static PuzzleStorage instance;
	private static Context appContext;

	private final Map<String, Puzzle> puzzles = new HashMap<String, Puzzle>();

	public static synchronized PuzzleStorage getStorage(Context ctx) {
		Context app = ctx.getApplicationContext();
		// Keying on the application context rather than the caller's lets the activities of one
		// app share the instance, while a new application reloads from the file.
		if (instance == null || appContext != app) {
			instance = new PuzzleStorage(JsonFile.read(ctx, FILE));
			appContext = app;
		}
		return instance;
	}

	private PuzzleStorage(JSONObject json) {
		Iterator<String> codes = json.keys();
		while (codes.hasNext()) {
			String code = codes.next();
			try {
				puzzles.put(code, Puzzle.fromLocalJson(json.getJSONObject(code)));
			} catch (JSONException | NumberFormatException e) {
				Log.e("PuzzleStorage", "Dropped puzzle of " + code + ": " + e.getMessage());
			}
		}
	}

	public Puzzle getPuzzle(String code) {
		return puzzles.get(code);
	}

	public void setPuzzle(String code, Puzzle puzzle) {
		puzzles.put(code, puzzle);
	}

	public void save(Context ctx) {
		JSONObject json = new JSONObject();
		try {
			for (Map.Entry<String, Puzzle> e : puzzles.entrySet()) {
				Map<String, String> map = new HashMap<String, String>();
				// Each puzzle writes its fields into a map of strings, so every stored value is a
				// JSON string.
				e.getValue().fillMap(map);
				json.put(e.getKey(), new JSONObject(map));
			}
		} catch (JSONException e) {
			Log.e("PuzzleStorage", e.getMessage());
		}
		JsonFile.write(ctx, FILE, json);
	}
}
