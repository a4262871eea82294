/*
 * Loads the win and fail sounds once into a shared SoundPool of two streams, then plays them on
 * request. Playback happens only while the "playGameSounds" preference is on, and it counts as on
 * when unset.
 */
package com.weldania.chesstime.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;

import com.weldania.chesstime.puzzles.R;

/**
 * Win and fail sounds of the puzzle screen, played from a SoundPool unless "playGameSounds" is off.
 */
public class SoundManager {
	private static SoundPool pool;
	private static int winSound;
	private static int failSound;

	public static void setupSound(Context ctx) {
		// Later calls keep the first pool and its sound ids.
		if (pool != null) {
			return;
		}
		pool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		winSound = pool.load(ctx, R.raw.winsound, 1);
		failSound = pool.load(ctx, R.raw.failsound, 1);
	}

	public static void playWinSound(Context ctx) {
		play(ctx, winSound);
	}

	public static void playFailSound(Context ctx) {
		play(ctx, failSound);
	}

	private static void play(Context ctx, int soundId) {
		// Before setupSound there is no pool, so nothing plays.
		if (pool == null || !PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("playGameSounds", true)) {
			return;
		}
		// Plays at full volume on both sides, priority 1, with no loop and at normal rate.
		pool.play(soundId, 1f, 1f, 1, 0, 1f);
	}
}
