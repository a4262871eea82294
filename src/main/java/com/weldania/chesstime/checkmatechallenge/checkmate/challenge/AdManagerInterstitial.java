/*
 * Holds one interstitial ad per application context. Creating it sets the unit id, attaches a
 * close listener and starts the first load. show stores the caller's callback and displays the ad.
 * When the ad closes, the callback is taken and cleared, the next ad starts loading, and the
 * callback is told the ad was viewed.
 */
package com.weldania.chesstime.checkmatechallenge.checkmate.challenge;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The app's interstitial ad: loaded at once, shown on request, loaded again after each show.
 */
public class AdManagerInterstitial {
	private static final String INTERSTITIAL_UNIT_ID = "INTERSTITIAL_AD_UNIT_ID_PLACEHOLDER";
	private static AdManagerInterstitial instance;
	private static Context appContext;

	private final InterstitialAd interstitialAd;
	private InterstitalCallback callback;

	public static synchronized AdManagerInterstitial getInstance(Context ctx) {
		Context app = ctx.getApplicationContext();
		// When the application context changes, a new ad is built for the new context.
		if (instance == null || appContext != app) {
			instance = new AdManagerInterstitial(app);
			appContext = app;
		}
		return instance;
	}

	private AdManagerInterstitial(Context ctx) {
		interstitialAd = new InterstitialAd(ctx);
		interstitialAd.setAdUnitId(INTERSTITIAL_UNIT_ID);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				closed();
			}
		});
		load();
	}

	private void load() {
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	private void closed() {
		// The callback is cleared before loading and calling, so a later close cannot report to
		// the same callback again.
		InterstitalCallback cb = callback;
		callback = null;
		load();
		if (cb != null) {
			// Every close is reported as viewed and not skipped.
			cb.shown(true, false);
		}
	}

	public boolean isLoaded() {
		return interstitialAd.isLoaded();
	}

	public void show(InterstitalCallback callback) {
		this.callback = callback;
		interstitialAd.show();
	}
}
