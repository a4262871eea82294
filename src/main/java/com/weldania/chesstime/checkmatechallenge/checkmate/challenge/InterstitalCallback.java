package com.weldania.chesstime.checkmatechallenge.checkmate.challenge;

/**
 * Told when a shown interstitial has gone away.
 */
public interface InterstitalCallback {
	void shown(boolean adViewed, boolean adSkipped);
}
