// Stand-in for the ad network SDK's full-screen interstitial ad, which can't be had here: a load
// answers as a filled request would, and a show plays an ad that is over at once.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

public class UnifiedInterstitialAD {
   private final UnifiedInterstitialADListener listener;

   public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
      this.listener = listener;
   }

   /**
    * Answers at once, unlike the SDK's network load.
    */
   public void loadFullScreenAD() {
      this.listener.onADReceive();
      this.listener.onVideoCached();
   }

   public void showFullScreenAD(Activity activity) {
      this.listener.onADOpened();
      this.listener.onADExposure();
      this.listener.onADClosed();
   }
}
