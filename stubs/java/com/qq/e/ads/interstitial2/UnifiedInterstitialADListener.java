// Stand-in for the ad network SDK's interstitial listener, which can't be had here: the callbacks
// that app.ads.YlhFullVideoListener overrides.
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener {
   void onADClicked();

   void onADClosed();

   void onADExposure();

   void onADLeftApplication();

   void onADOpened();

   void onADReceive();

   void onNoAD(AdError error);

   void onVideoCached();
}
