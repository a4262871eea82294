/*
 * Holds the dark and light square bitmaps for the board, loaded from "BOARDS/" assets named after
 * the "boardColor" preference. refreshBitMaps reads the preference, records it in currentPrefix
 * and only then calls _getBitmap twice, because _getBitmap builds its file name from
 * currentPrefix. getTheBitMap returns whichever tile was last loaded, or null before any load.
 * advanceNextTileSet steps the preference through a fixed colour cycle without reloading the
 * tiles.
 */
package com.weldania.chesstime.bitmap.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TileMap {
	/**
	 * Preference value whose tiles are currently loaded; a refresh skips reloading when the
	 * preference still matches it.
	 */
	private static String currentPrefix ="";
	
	public static boolean isImage(String s) {
		return false;
	}
	
	public static void refreshBitMaps(Context mcontext) {
		String pref = "boardColor";
		String theValue = PreferenceManager.getDefaultSharedPreferences(mcontext).getString(pref,"DEFAULT");
		if (!isImage(theValue)) {
			return;
		}
		if (currentPrefix.equals(theValue)) {
			// no change.
			return;
		}
		// Has to be assigned before the two loads below, since _getBitmap reads it to form the
		// file name.
		currentPrefix = theValue;
	
		theBitMapDark = _getBitmap(mcontext,true);
	    theBitMapLight = _getBitmap(mcontext,false);
		
	}	
	
	private static Bitmap theBitMapDark;
	private static Bitmap theBitMapLight;	


	/**
	 * Returns null if the asset cannot be opened; for example, prefix "GRAY" with tiledark true
	 * opens "BOARDS/GRAYDark.png".
	 */
	private static Bitmap _getBitmap(Context mcontext, boolean tiledark) {

		InputStream buffer = null;
		Bitmap t = null;
		String BASE_PATH = "";
		try {			
			if (tiledark) {
				BASE_PATH="BOARDS/";
				buffer = new BufferedInputStream(mcontext.getAssets().open(BASE_PATH+currentPrefix+"Dark.png"));
			} else {
				BASE_PATH="BOARDS/";
				buffer = new BufferedInputStream(mcontext.getAssets().open(BASE_PATH+currentPrefix+"Light.png"));			
			}

			t = BitmapFactory.decodeStream(buffer);

			buffer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return t;
	}

	public static Bitmap getTheBitMap(boolean dark) {
		if (dark) {
			return theBitMapDark;
		}
		return theBitMapLight;
	}

	/**
	 * Cycles DEFAULT, GRAY, BLUE, ORANGE, GREEN and back to DEFAULT; any other stored value resets
	 * to DEFAULT. It saves with apply and leaves the loaded tiles unchanged.
	 */
	public static String advanceNextTileSet(Context mcontext) {
		
		String newVal = "DEFAULT";
		String prefKey = "boardColor";
		
		   String s = PreferenceManager.getDefaultSharedPreferences(mcontext).getString(prefKey,"DEFAULT");
		   if (s.equals("DEFAULT")) {
		    	newVal = "GRAY";
		   }
		   if (s.equals("GRAY")) {
		    	newVal = "BLUE";
		   }
		   if (s.equals("BLUE")) {
		    	newVal = "ORANGE";
		   }
		   if (s.equals("ORANGE")) {
		    	newVal = "GREEN";
		   }
		   if (s.equals("GREEN")) {
		    	newVal = "DEFAULT";
		   }

		        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mcontext);
		        SharedPreferences.Editor ed = prefs.edit();
		        ed.putString(prefKey, newVal);
		        ed.apply();

		   return newVal;
	}
}
