package app.ads;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

/**
 * Full-screen video ad of one ad position; loads an ad on creation and again after each close, and
 * shows it only while one is loaded. YlhFullVideoListener reaches its state through the static
 * accessors.
 */
public class YlhFullVideo {
   private final Activity activity;
   private final String posId;
   private final boolean debug;
   private final AdListener listener;
   /**
    * Starts false and only setLoaded changes it, so show does nothing until the listener reports a
    * loaded ad.
    */
   private boolean loaded;
   private UnifiedInterstitialAD ad;

   public YlhFullVideo(Activity activity, String posId, boolean debug, AdListener listener) {
      this.activity = activity;
      this.posId = posId;
      this.debug = debug;
      this.listener = listener;
      // Fields are set first because the load's callbacks may read them at once.
      loadAd(this);
   }

   public static boolean isDebug(YlhFullVideo fullVideo) {
      return fullVideo.debug;
   }

   public static Context getContext(YlhFullVideo fullVideo) {
      return fullVideo.activity;
   }

   public static void setLoaded(YlhFullVideo fullVideo, boolean loaded) {
      fullVideo.loaded = loaded;
   }

   public static AdListener getListener(YlhFullVideo fullVideo) {
      return fullVideo.listener;
   }

   /**
    * Each call replaces ad with a new instance and listener, dropping the old one.
    */
   public static void loadAd(YlhFullVideo fullVideo) {
      fullVideo.ad = new UnifiedInterstitialAD(fullVideo.activity, fullVideo.posId, new YlhFullVideoListener(fullVideo));
      fullVideo.ad.loadFullScreenAD();
   }

   public void show() {
      if(this.loaded) {
         this.ad.showFullScreenAD(this.activity);
      }
   }
}
