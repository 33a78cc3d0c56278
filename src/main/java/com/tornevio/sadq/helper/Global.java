/*
 * Holds app-wide shared state: the interstitial ad and the grid items list. requestNewInterstitial
 * needs mInterstitialAd to be assigned first.
 */
package com.tornevio.sadq.helper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.tornevio.sadq.models.GridItem;

import java.util.ArrayList;

public class Global {

    public static InterstitialAd mInterstitialAd;

    public static ArrayList<GridItem> gridItemsArray;

    public static void requestNewInterstitial() {
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
