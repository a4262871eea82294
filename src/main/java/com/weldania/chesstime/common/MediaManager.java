package com.weldania.chesstime.common;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays short raw sound resources, one MediaPlayer per sound, released when it completes.
 */
public class MediaManager {
	private static final MediaManager instance = new MediaManager();

	public static MediaManager getInstance() {
		return instance;
	}

	public void playResource(int resId, Context ctx) {
		MediaPlayer player = MediaPlayer.create(ctx, resId);
		// create gives null when the sound cannot be opened; the move then plays silently.
		if (player == null) {
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}
}
