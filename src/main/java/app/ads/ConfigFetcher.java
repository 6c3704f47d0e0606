/*
 * Requests the ad config from AdConfig.configUrl with a GET that carries the project id, platform
 * and version name. It reads the JSON reply and copies each recognised key into the matching
 * AdConfig static field, leaving absent keys at their current values. After parsing it may
 * download the banner image. On every path it then closes its streams and logs the resulting
 * settings. It is meant to run on a background thread, as AdConfig.fetchConfig runs it.
 */
package app.ads;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public final class ConfigFetcher implements Runnable {
   public final String projectId;
   public final String versionName;

   public ConfigFetcher(String projectId, String versionName) {
      this.projectId = projectId;
      this.versionName = versionName;
   }

   @Override
   public void run() {
      HttpURLConnection connection = null;
      InputStream is = null;
      BufferedReader reader = null;
      StringBuffer sb = null;

      try {
         // For projectId "p1" and versionName "1.0" the request is configUrl +
         // "?Projectid=p1&Platform=android&versionName=1.0"; the values are inserted exactly as
         // given, without URL encoding.
         String uri = AdConfig.configUrl + "?Projectid=" + this.projectId + "&Platform=android" + "&versionName=" + this.versionName;
         URL url = new URL(uri);
         connection = (HttpURLConnection)url.openConnection();
         connection.setRequestMethod("GET");
         // Connecting waits at most 1500 ms and each read at most 3000 ms. A timeout raises an
         // IOException that is logged before any field changes, and the banner download below is
         // skipped.
         connection.setConnectTimeout(1500);
         connection.setReadTimeout(3000);
         connection.connect();
         // Any status other than 200 skips parsing, but execution still reaches the banner check
         // below with the current field values.
         if(connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            is = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            sb = new StringBuffer();

            String line;
            while((line = reader.readLine()) != null) {
               sb.append(line);
               // The added line breaks are only whitespace between JSON tokens and do not change
               // the parsed result.
               sb.append("\r\n");
            }

            // A body that is not a JSON object, or a key whose value has the wrong type, throws
            // and lands in the generic handler. Keys applied before the failure keep their new
            // values, and later keys keep the old ones.
            JSONObject obj = new JSONObject(sb.toString());
            if(obj.has("BannerPTProbability")) {
               // The value is a semicolon list whose entries overwrite the array from index 0. For
               // "60;90;100" the array becomes [60, 90] and the third entry is skipped, while "70"
               // changes only index 0 and keeps index 1. A non-numeric or empty entry throws
               // NumberFormatException, which the generic handler catches.
               String[] parts = obj.getString("BannerPTProbability").split(";");

               for(int i = 0; i < parts.length; ++i) {
                  if(i < AdConfig.bannerPTProbability.length) {
                     AdConfig.bannerPTProbability[i] = Integer.parseInt(parts[i]);
                  }
               }
            }

            if(obj.has("IsCsjAct")) {
               AdConfig.csjActive = obj.getBoolean("IsCsjAct");
            }

            if(obj.has("IsYlhAct")) {
               AdConfig.ylhActive = obj.getBoolean("IsYlhAct");
            }

            if(obj.has("IsSplashActive")) {
               AdConfig.splashActive = obj.getBoolean("IsSplashActive");
            }

            if(obj.has("BannerShowProbability")) {
               AdConfig.bannerShowProbability = obj.getInt("BannerShowProbability");
            }

            if(obj.has("BannerInterval")) {
               AdConfig.bannerInterval = obj.getInt("BannerInterval");
            }

            if(obj.has("SplashMinInterval")) {
               AdConfig.splashMinInterval = obj.getInt("SplashMinInterval");
            }

            if(obj.has("SplashForceCloseTime")) {
               AdConfig.splashForceCloseTime = obj.getInt("SplashForceCloseTime");
            }

            if(obj.has("SplashPTProbability")) {
               // Parsed the same way as BannerPTProbability, into the two-entry splash array.
               String[] parts = obj.getString("SplashPTProbability").split(";");

               for(int i = 0; i < parts.length; ++i) {
                  if(i < AdConfig.splashPTProbability.length) {
                     AdConfig.splashPTProbability[i] = Integer.parseInt(parts[i]);
                  }
               }
            }

            if(obj.has("StaticPlaqueProbability")) {
               AdConfig.staticPlaqueProbability = obj.getInt("StaticPlaqueProbability");
            }

            if(obj.has("PlaqueType")) {
               AdConfig.plaqueType = obj.getInt("PlaqueType");
            }

            if(obj.has("PlaqueShowProbability")) {
               AdConfig.plaqueShowProbability = obj.getInt("PlaqueShowProbability");
            }

            if(obj.has("PlaqueVideoProbability")) {
               AdConfig.plaqueVideoProbability = obj.getInt("PlaqueVideoProbability");
            }

            if(obj.has("FullVideoProbability")) {
               AdConfig.fullVideoProbability = obj.getInt("FullVideoProbability");
            }

            if(obj.has("PlaquePTProbability")) {
               String[] parts = obj.getString("PlaquePTProbability").split(";");

               for(int i = 0; i < parts.length; ++i) {
                  if(i < AdConfig.plaquePTProbability.length) {
                     AdConfig.plaquePTProbability[i] = Integer.parseInt(parts[i]);
                  }
               }
            }

            if(obj.has("IvideoPTProbability")) {
               String[] parts = obj.getString("IvideoPTProbability").split(";");

               for(int i = 0; i < parts.length; ++i) {
                  if(i < AdConfig.ivideoPTProbability.length) {
                     AdConfig.ivideoPTProbability[i] = Integer.parseInt(parts[i]);
                  }
               }
            }

            if(obj.has("RvideoPTProbability")) {
               String[] parts = obj.getString("RvideoPTProbability").split(";");

               for(int i = 0; i < parts.length; ++i) {
                  if(i < AdConfig.rvideoPTProbability.length) {
                     AdConfig.rvideoPTProbability[i] = Integer.parseInt(parts[i]);
                  }
               }
            }

            // Order strings are stored verbatim, with no check here that they name known
            // providers.
            if(obj.has("PlaqueOrder")) {
               AdConfig.plaqueOrder = obj.getString("PlaqueOrder");
            }

            if(obj.has("IVideoOrder")) {
               AdConfig.ivideoOrder = obj.getString("IVideoOrder");
            }

            if(obj.has("RvideoOrder")) {
               AdConfig.rvideoOrder = obj.getString("RvideoOrder");
            }

            if(obj.has("StaticPlaqueSelfProbability")) {
               AdConfig.staticPlaqueSelfProbability = obj.getInt("StaticPlaqueSelfProbability");
            }

            if(obj.has("StaticPlaqueSelfBeginTime")) {
               // value is read but not stored
               obj.getInt("StaticPlaqueSelfBeginTime");
            }

            // BannerIdx decides below whether the banner image is downloaded; 0 skips the
            // download.
            if(obj.has("BannerIdx")) {
               AdConfig.bannerIdx = obj.getInt("BannerIdx");
            }

            if(obj.has("BannerInterval1")) {
               AdConfig.bannerInterval1 = obj.getInt("BannerInterval1");
            }

            if(obj.has("BannerShowTime")) {
               AdConfig.bannerShowTime = obj.getInt("BannerShowTime");
            }

            if(obj.has("BannerUrl")) {
               AdConfig.bannerUrl = obj.getString("BannerUrl");
            }

            if(obj.has("AdUrl")) {
               AdConfig.adUrl = obj.getString("AdUrl");
            }
         }

         // Runs after parsing even when the status was not 200. With a nonzero bannerIdx and an
         // empty bannerUrl, downloadBitmap returns null and bannerBitmap becomes null.
         if(AdConfig.bannerIdx != 0) {
            AdConfig.bannerBitmap = AdConfig.downloadBitmap(AdConfig.bannerUrl);
         }
      } catch (MalformedURLException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      } catch (Exception e) {
         // Reached for JSON and number parse errors, which are logged under a different tag from
         // the summary below.
         Log.d("dsManager", e.toString());
      } finally {
         // Each close has its own catch, so a failure closing one resource does not stop the other
         // close or the disconnect.
         if(reader != null) {
            try {
               reader.close();
            } catch (IOException closeError) {
               closeError.printStackTrace();
            }
         }

         if(is != null) {
            try {
               is.close();
            } catch (IOException closeError) {
               closeError.printStackTrace();
            }
         }

         // connection is still null if the URL or openConnection failed.
         if(connection != null) {
            connection.disconnect();
         }

         // The summary runs on every path, including failures, so it shows whatever values are in
         // effect, whether defaults or fetched; the "Fullvideo" labels report the ivideo fields.
         Log.d("dsAd", "IsSplashActive:" + AdConfig.splashActive);
         // Reading index 0 and index 1 depends on the PT arrays keeping the two entries set in
         // AdConfig's static block.
         Log.d("dsAd", "BannerPTProbability:[" + AdConfig.bannerPTProbability[0] + "," + AdConfig.bannerPTProbability[1] + "]");
         Log.d("dsAd", "BannerShowProbability:" + AdConfig.bannerShowProbability);
         Log.d("dsAd", "BannerInterval:" + AdConfig.bannerInterval);
         Log.d("dsAd", "SplashMinInterval:" + AdConfig.splashMinInterval);
         Log.d("dsAd", "SplashForceCloseTime:" + AdConfig.splashForceCloseTime);
         Log.d("dsAd", "SplashPTProbability:[" + AdConfig.splashPTProbability[0] + "," + AdConfig.splashPTProbability[1] + "]");
         Log.d("dsAd", "StaticPlaqueProbability:" + AdConfig.staticPlaqueProbability);
         Log.d("dsAd", "PlaqueType:" + AdConfig.plaqueType);
         Log.d("dsAd", "PlaqueShowProbability:" + AdConfig.plaqueShowProbability);
         Log.d("dsAd", "PlaqueVideoProbability:" + AdConfig.plaqueVideoProbability);
         Log.d("dsAd", "FullVideoProbability:" + AdConfig.fullVideoProbability);
         Log.d("dsAd", "PlaquePTProbability:[" + AdConfig.plaquePTProbability[0] + "," + AdConfig.plaquePTProbability[1] + "]");
         Log.d("dsAd", "FullvideoPTProbability:[" + AdConfig.ivideoPTProbability[0] + "," + AdConfig.ivideoPTProbability[1] + "]");
         Log.d("dsAd", "RvideoPTProbability:[" + AdConfig.rvideoPTProbability[0] + "," + AdConfig.rvideoPTProbability[1] + "]");
         Log.d("dsAd", "PlaqueOrder:" + AdConfig.plaqueOrder);
         Log.d("dsAd", "FullvideoOrder:" + AdConfig.ivideoOrder);
         Log.d("dsAd", "RvideoOrder:" + AdConfig.rvideoOrder);
      }

   }
}
