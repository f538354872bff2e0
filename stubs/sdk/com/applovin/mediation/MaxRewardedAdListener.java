// Stand-in for AppLovin MAX's MaxRewardedAdListener (com.applovin.mediation): MaxAdListener plus the video and
// reward callbacks this project implements.
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onRewardedVideoStarted(MaxAd ad);

    void onRewardedVideoCompleted(MaxAd ad);

    void onUserRewarded(MaxAd ad, MaxReward reward);
}
