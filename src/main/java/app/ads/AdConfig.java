/*
 * Holds ad settings as mutable static fields. Each field starts at a built-in default, and
 * ConfigFetcher overwrites it in place once a fetch started through fetchConfig finishes on its
 * own thread. downloadBitmap fetches an image over HTTP, and the fetcher uses it to fill
 * bannerBitmap.
 */
package app.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AdConfig {
   public static int defaultAdType = 1;
   public static int fallbackAdType = 2;
   public static boolean csjActive = true;
   public static boolean ylhActive = true;
   public static int bannerShowProbability = 100;
   public static int bannerInterval = 30;
   public static boolean splashActive = true;
   public static int splashMinInterval = 360;
   public static int splashForceCloseTime = 5;
   public static int staticPlaqueProbability = 100;
   public static int staticPlaqueSelfProbability = 0;
   public static int plaqueType = 2;
   public static int plaqueShowProbability = 100;
   public static int plaqueVideoProbability = 100;
   public static int fullVideoProbability = 100;
   /**
    * Provider orders are semicolon-separated strings, replaced whole when the server sends a new
    * value.
    */
   public static String plaqueOrder = "ylh;csj";
   public static String ivideoOrder = "ylh;csj";
   public static String rvideoOrder = "csj;ylh";
   public static int bannerIdx;
   public static int bannerInterval1 = 90;
   public static int bannerShowTime = 15;
   public static String bannerUrl;
   public static String adUrl;
   // Base address of the config request; ConfigFetcher appends the query.
   public static String configUrl = "https://config.example/game/api/getadinfo";
   public static Bitmap bannerBitmap;
   public static int[] bannerPTProbability;
   public static int[] splashPTProbability;
   public static int[] plaquePTProbability;
   public static int[] ivideoPTProbability;
   public static int[] rvideoPTProbability;

   static {
      bannerUrl = "";
      adUrl = "";
      bannerPTProbability = new int[]{80, 100};
      splashPTProbability = new int[]{150, 100};
      plaquePTProbability = new int[]{80, 100};
      ivideoPTProbability = new int[]{80, 100};
      rvideoPTProbability = new int[]{80, 100};
   }

   /**
    * Returns at once, and the fields keep their current values until the background fetch has
    * written its results.
    */
   public static void fetchConfig(String versionName, String projectId) {
      new Thread(new ConfigFetcher(projectId, versionName)).start();
   }

   /**
    * Returns null for an empty URL, for any failure while connecting or reading (which is only
    * logged), or when the data cannot be decoded into an image.
    */
   public static Bitmap downloadBitmap(String url) {
      if("".equals(url)) {
         return null;
      } else {
         Bitmap bitmap = null;
         HttpURLConnection conn = null;

         try {
            URL urlObj = new URL(url);
            conn = (HttpURLConnection)urlObj.openConnection();
            // Only the connect wait is bounded, at 6000 ms; no read timeout is set here.
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            InputStream inputStream = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            // Releases the connection and its stream on every path, also after a read error.
            if(conn != null) {
               conn.disconnect();
            }
         }

         return bitmap;
      }
   }
}
