package com.weldania.chesstime.checkmate.challenge;

/**
 * Marks the app's main screens.
 */
public interface MainPageActivity {
}
