/*
 * Reads and writes integers by string key in gen_table.
 */
package com.weldania.chesstime.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * Integer values stored by key, such as the imported puzzle version.
 */
public class GenTable {

	public static int findValueByKey(Context ctx, String key, int defValue) {
		Cursor c = DbHelper.db(ctx).rawQuery("SELECT gvalue FROM gen_table WHERE gkey = ?", new String[] { key });
		try {
			// A missing key gives defValue; for example, an unset "current_M1" reads as 1 in
			// PuzzleManager.
			return c.moveToFirst() ? c.getInt(0) : defValue;
		} finally {
			c.close();
		}
	}

	public static void updateValue(Context ctx, String key, int value) {
		ContentValues cv = new ContentValues();
		cv.put("gkey", key);
		cv.put("gvalue", value);
		// replace removes any row with the same gkey and inserts this one, so each key holds a
		// single value.
		DbHelper.db(ctx).replace("gen_table", null, cv);
	}
}
