// Stand-in for the Google consent SDK enum ConsentStatus, used only in this project
// (no network access, no real consent flow).
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
