package com.weldania.chesstime.checkmatechallenge.checkmate.challenge;

import com.google.ads.consent.ConsentStatus;
import com.weldania.chesstime.common.Util;

/**
 * The user's ad consent. This app has no consent form, so the status stays UNKNOWN.
 */
public class ConstentManager {
	private static final ConstentManager instance = new ConstentManager();
	private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;

	public static ConstentManager getInstance() {
		return instance;
	}

	public boolean isEU() {
		return Util.FORCE_EU;
	}

	public ConsentStatus getConsentStatus() {
		return consentStatus;
	}
}
