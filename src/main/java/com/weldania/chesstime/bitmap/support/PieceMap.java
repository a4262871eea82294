/*
 * Loads and caches one bitmap per chess piece from the app's assets, picking the asset folder from
 * the "pieceset" shared preference (default "2"). refreshBitMaps walks every piece and calls
 * setBitMap, which builds an asset path from the set, the colour and the type, decodes the PNG and
 * stores it in a static map keyed by the piece code. getTheBitMap and getCapturePieceBitMap read
 * from that map, so they return null until refreshBitMaps has loaded the piece.
 * advanceNextPieceSet only rewrites the preference, so new images appear after the next refresh.
 */
package com.weldania.chesstime.bitmap.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

import com.weldania.chesstime.dto.support.BoardMove;
import com.weldania.chesstime.dto.support.Color;
import com.weldania.chesstime.dto.support.Piece;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class PieceMap {
	
	private static Map<String,Bitmap> pieceBitmaps = new HashMap<String, Bitmap>();
	private static Map<String,String> pieceImageNames = new HashMap<String, String>() ;

	/**
	 * Piece set whose bitmaps were last loaded, compared with the preference so a refresh can skip
	 * reloading.
	 */
	private static String currentSet = "";
	
	public static void refreshBitMaps(Context mcontext) {
		
		String thePreference = PreferenceManager.getDefaultSharedPreferences(mcontext).getString("pieceset","2");
		// Reloads only when the set changed or the cache is still empty, so the first call always
		// loads, even if the stored preference matches.
		if (currentSet.equals(thePreference)) {
			if (pieceBitmaps.size()!=0) {
				return;
			}
		}
		currentSet = thePreference;
		for (Piece p:Piece.allPieces()) {
			// Setting the bitmap for each piece using the current theme.
			setBitMap(mcontext,p);
		}

	}
	
	private static void setBitMap(Context mcontext,Piece p) {
		String pieceSet = PreferenceManager.getDefaultSharedPreferences(mcontext).getString("pieceset","2");		

		// Maps the set value to an asset folder: "2" gives "9", "3" gives "A", "4" gives "G", "5"
		// gives "I" and "6" gives "W"; any other value, such as "1", keeps "7".
		String dir = "7";
	    if (pieceSet.equals("2")) {   		
  		   dir = "9";
  	    } 
	    if (pieceSet.equals("3")) {
  		   dir = "A";
  	    }
	    if (pieceSet.equals("4")) {
  		   dir = "G";
  	    }
	    if (pieceSet.equals("5")) {
  		   dir = "I";
  	    }	
	    if (pieceSet.equals("6")) {
	   		   dir = "W";
	   	}

		String color = "W";
		if (p.color==Color.BLACK) {
			color = "B";
		}
		String pieceName="";
		switch (p.type) {
		  case PAWN:
		      pieceName=  "Pawn";
		      break;
		  case ROOK:
		      pieceName=  "Rook";
		      break;
		  case KNIGHT:
		      pieceName= "Knight";
		      break;
		  case BISHOP:
		      pieceName= "Bishop";
		      break;
		  case KING:
		      pieceName= "King";
		      break;
		  case QUEEN:
		      pieceName= "Queen";
		      break;
		  default:
			  
		}
		
		// For example, set "3" and a black knight give "A/ABKnight.png", and set "2" with a white
		// pawn gives "9/9WPawn.png".
		String fileNameWithDirectory = dir+"/"+dir+color+pieceName+".png";
	
	
		try {				
		    if (fileNameWithDirectory.equals(getImageName(p))) {
		    	// Image is already loaded.
		    	return;
		    }
		    

		    // If the asset cannot be opened, the exception skips decoding, so the bitmap already
		    // stored for this piece stays in the map.
		    InputStream buffer = new BufferedInputStream(mcontext.getAssets().open(fileNameWithDirectory));
			Bitmap piece = BitmapFactory.decodeStream(buffer);
			setTheBitMap(p,piece);
			buffer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	private static String getImageName(Piece p) {
		String s = pieceImageNames.get(p.getCode());
		if (s==null) {
			return "";
		}
		return s;
	}
	
	private static void setTheBitMap(Piece p, Bitmap b) {
		pieceBitmaps.put(p.getCode(),b);
	}

	public static Bitmap getTheBitMap(Piece p) {
		return pieceBitmaps.get(p.getCode());
	}
	
	/**
	 * Cycles the stored set from "1" to "2" to "3" and back to "1", saving it asynchronously with
	 * apply; it does not reload any bitmaps.
	 */
	public static String advanceNextPieceSet(Context mcontext) {

		String newVal = "";
		String pieceSet = PreferenceManager.getDefaultSharedPreferences(mcontext).getString("pieceset","2");
	   if (pieceSet.equals("1")) {   		
	    	newVal = "2";
	   }
	   if (pieceSet.equals("2")) {   		
	    	newVal = "3";
	   }
	   if (pieceSet.equals("3")) {   		
	    	newVal = "1";
	   }
		

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mcontext);
		SharedPreferences.Editor ed = prefs.edit();
		ed.putString("pieceset", newVal);
		ed.apply();
		return newVal;
		
	}
	/**
	 * Returns null when the move captured nothing, otherwise the cached bitmap of the captured
	 * piece.
	 */
	public static Bitmap getCapturePieceBitMap(BoardMove bm) {
		
		if (bm.getCapturePiece()==null) {
			return null;
		}
		return getTheBitMap(bm.getCapturePiece());
		
	}	
}
