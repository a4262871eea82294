// Stand-in for the Google Mobile Ads mediation class AdMobAdapter, used only in this project
// (no network access, no real ads). Only used as a Class key for network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
