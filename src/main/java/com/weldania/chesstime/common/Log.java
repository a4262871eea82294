/*
 * Thin wrapper over android.util.Log: debug lines use the fixed "ChessTime" tag, and errors use
 * the caller's tag.
 */
package com.weldania.chesstime.common;

/**
 * The app's logging, over android.util.Log.
 */
public class Log {
	private static final String TAG = "ChessTime";

	public static void d(String msg) {
		android.util.Log.d(TAG, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
