// Stand-in for the Google Mobile Ads SDK interface RewardItem, used only in this project
// (no network access, no real ads).
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
