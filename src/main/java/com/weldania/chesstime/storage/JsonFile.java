/*
 * Keeps one JSON object per named file in the app's private files directory, stored as UTF-8 text.
 * read returns an empty object when the file is missing, cannot be read or does not parse, logging
 * the last two cases, so callers never handle an exception. write replaces the file's whole
 * content and only logs a failure.
 */
package com.weldania.chesstime.storage;

import android.content.Context;

import com.weldania.chesstime.common.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A JSON object kept in a file of the app's private files directory.
 */
class JsonFile {

	static JSONObject read(Context ctx, String name) {
		File file = new File(ctx.getFilesDir(), name);
		if (!file.exists()) {
			return new JSONObject();
		}
		try (FileInputStream in = new FileInputStream(file)) {
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			// One read call may deliver fewer bytes than asked for, so reading repeats until the
			// buffer sized from the file length is full.
			while (read < data.length) {
				read += in.read(data, read, data.length - read);
			}
			return new JSONObject(new String(data, StandardCharsets.UTF_8));
		} catch (IOException | JSONException e) {
			Log.e("Storage", "Unreadable " + name + ": " + e.getMessage());
			return new JSONObject();
		}
	}

	static void write(Context ctx, String name, JSONObject json) {
		try (FileOutputStream out = new FileOutputStream(new File(ctx.getFilesDir(), name))) {
			out.write(json.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			Log.e("Storage", "Cannot write " + name + ": " + e.getMessage());
		}
	}
}
