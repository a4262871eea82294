package com.weldania.chesstime.checkmatechallenge.checkmate.challenge;

import android.content.Context;
import android.preference.PreferenceManager;

import com.weldania.chesstime.common.Util;

/**
 * A set's area (1 for mate in 1 ...) and the stars earned in it, stored in the app's preferences.
 */
public class Area {
	private final int number;

	Area(int number) {
		this.number = number;
	}

	private String key() {
		return "areaStars" + number;
	}

	/**
	 * Read through the context the app set at its start (Util.setContext); 0 before that.
	 */
	public int getStars() {
		Context ctx = Util.getContext();
		return ctx == null ? 0 : PreferenceManager.getDefaultSharedPreferences(ctx).getInt(key(), 0);
	}

	public void setStars(Context ctx, int stars) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt(key(), stars).commit();
	}
}
