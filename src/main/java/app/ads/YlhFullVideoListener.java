/*
 * Receives interstitial callbacks from the ad SDK for one YlhFullVideo. Each callback logs when
 * that instance is in debug mode, and most report analytics events under "ylh_ivideo". The
 * instance's loaded flag is set true on onADReceive and false on onNoAD and onADClosed. Exposure
 * and close are forwarded to the instance's listener when one is set, and a close also starts
 * loading the next ad.
 */
package app.ads;

import android.util.Log;

import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

public class YlhFullVideoListener implements UnifiedInterstitialADListener {
   public final YlhFullVideo fullVideoAd;

   public YlhFullVideoListener(YlhFullVideo fullVideo) {
      this.fullVideoAd = fullVideo;
   }

   @Override
   public void onADClicked() {
      if(YlhFullVideo.isDebug(this.fullVideoAd)) {
         Log.d("dsAd", "ylh fullvideo onADClicked");
      }

      MobclickAgent.onEvent(YlhFullVideo.getContext(this.fullVideoAd), "ylh_ivideo", "clicked");
   }

   @Override
   public void onADClosed() {
      if(YlhFullVideo.isDebug(this.fullVideoAd)) {
         Log.d("dsAd", "ylh fullvideo onADClosed");
      }

      // The flag is cleared before onClose runs, so the callback already sees no ad ready. loadAd
      // comes last, so the next request starts only after the close has been handled.
      YlhFullVideo.setLoaded(this.fullVideoAd, false);
      if(YlhFullVideo.getListener(this.fullVideoAd) != null) {
         YlhFullVideo.getListener(this.fullVideoAd).onClose();
      }

      YlhFullVideo.loadAd(this.fullVideoAd);
   }

   @Override
   public void onADExposure() {
      if(YlhFullVideo.isDebug(this.fullVideoAd)) {
         Log.d("dsAd", "ylh fullvideo onADExposure");
      }

      // This and onADOpened send the same "opened" label, so analytics cannot tell the two
      // callbacks apart.
      MobclickAgent.onEvent(YlhFullVideo.getContext(this.fullVideoAd), "ylh_ivideo", "opened");
      if(YlhFullVideo.getListener(this.fullVideoAd) != null) {
         YlhFullVideo.getListener(this.fullVideoAd).onStart();
      }

   }

   @Override
   public void onADLeftApplication() {
      if(YlhFullVideo.isDebug(this.fullVideoAd)) {
         Log.d("dsAd", "ylh fullvideo onADLeftApplication");
      }

   }

   @Override
   public void onADOpened() {
      if(YlhFullVideo.isDebug(this.fullVideoAd)) {
         Log.d("dsAd", "ylh fullvideo onADOpened");
      }

      MobclickAgent.onEvent(YlhFullVideo.getContext(this.fullVideoAd), "ylh_ivideo", "opened");
   }

   @Override
   public void onADReceive() {
      if(YlhFullVideo.isDebug(this.fullVideoAd)) {
         Log.d("dsAd", "ylh fullvideo onADReceive");
      }

      MobclickAgent.onEvent(YlhFullVideo.getContext(this.fullVideoAd), "ylh_ivideo", "Load_success");
      YlhFullVideo.setLoaded(this.fullVideoAd, true);
   }

   @Override
   public void onNoAD(AdError error) {
      if(YlhFullVideo.isDebug(this.fullVideoAd)) {
         Log.d("dsAd", "ylh fullvideo onNoAD");
      }

      MobclickAgent.onEvent(YlhFullVideo.getContext(this.fullVideoAd), "ylh_ivideo", "Load_fail");
      // A failed load only clears the flag; no retry is started here.
      YlhFullVideo.setLoaded(this.fullVideoAd, false);
   }

   @Override
   public void onVideoCached() {
      if(YlhFullVideo.isDebug(this.fullVideoAd)) {
         Log.d("dsAd", "ylh fullvideo onVideoCached");
      }

      MobclickAgent.onEvent(YlhFullVideo.getContext(this.fullVideoAd), "ylh_ivideo", "onVideoCached");
   }
}
