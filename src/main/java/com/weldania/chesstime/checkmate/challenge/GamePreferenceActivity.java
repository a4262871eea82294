package com.weldania.chesstime.checkmate.challenge;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.weldania.chesstime.puzzles.R;

/**
 * The options screen; each key is read where it takes effect.
 */
public class GamePreferenceActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
