/*
 * Tests AdConfig.fetchConfig against a ConfigServer on a free local port that serves project JSON
 * files and a banner image from a temporary folder. Each test writes the project files it needs,
 * then fetches and blocks until the fetch logs its last step. AdConfig's public static fields are
 * snapshotted before each test and written back after it, so settings changed by one test don't
 * reach the next.
 */
package app.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {
   @Rule
   public TemporaryFolder folder = new TemporaryFolder();
   private final Map<Field, Object> saved = new HashMap<>();
   private HttpServer server;
   private String base;

   @Before
   public void startServer() throws Exception {
      for(Field field : AdConfig.class.getFields()) {
         Object value = field.get(null);
         // The int[] settings are cloned because a fetch may write into the same array; the saved
         // reference alone would then hold the changed values.
         this.saved.put(field, value instanceof int[] ? ((int[])value).clone() : value);
      }

      // Port 0 lets the system pick a free port, which the base URL then reads back from the bound
      // address.
      this.server = ConfigServer.start(0, this.folder.getRoot().toPath());
      this.base = "http://127.0.0.1:" + this.server.getAddress().getPort();
      AdConfig.configUrl = this.base + "/game/api/getadinfo";
   }

   @After
   public void restore() throws Exception {
      this.server.stop(0);
      for(Map.Entry<Field, Object> entry : this.saved.entrySet()) {
         entry.getKey().set(null, entry.getValue());
      }
   }

   @Test
   public void fetchesTheSettingsAndTheBanner() throws Exception {
      Files.copy(Paths.get("stubs/config/banner.png"), this.folder.getRoot().toPath().resolve("banner.png"));
      // The banner URL points at this same server, which serves banner.png by its file name; the
      // test expects a 64 by 16 bitmap from it.
      project("game", "{\"BannerPTProbability\": \"60;100\", \"IsSplashActive\": false, \"PlaqueOrder\": \"csj;ylh\", "
            + "\"BannerIdx\": 1, \"BannerUrl\": \"" + this.base + "/banner.png\"}");
      fetch("game");
      assertArrayEquals(new int[]{60, 100}, AdConfig.bannerPTProbability);
      assertFalse(AdConfig.splashActive);
      assertEquals("csj;ylh", AdConfig.plaqueOrder);
      assertEquals(64, AdConfig.bannerBitmap.getWidth());
      assertEquals(16, AdConfig.bannerBitmap.getHeight());
   }

   @Test
   public void failuresLeaveTheSettingsThatWereNotReached() throws Exception {
      // No unknown.json exists, so the server answers 404, and the test expects the defaults
      // 80;100 and an active splash to stay.
      fetch("unknown");
      assertArrayEquals(new int[]{80, 100}, AdConfig.bannerPTProbability);
      assertTrue(AdConfig.splashActive);

      // "70;x" has a bad second entry: the test expects 70 taken, the second value left at 100,
      // and PlaqueOrder after it left at ylh;csj, while IsSplashActive before it still applies.
      project("broken", "{\"IsSplashActive\": false, \"PlaquePTProbability\": \"70;x\", \"PlaqueOrder\": \"csj;ylh\"}");
      fetch("broken");
      assertFalse(AdConfig.splashActive);
      assertEquals(70, AdConfig.plaquePTProbability[0]);
      assertEquals(100, AdConfig.plaquePTProbability[1]);
      assertEquals("ylh;csj", AdConfig.plaqueOrder);

      // With no scheme in the URL, the test only requires that the fetch still reaches its last
      // log line.
      AdConfig.configUrl = "config.example/game/api/getadinfo";
      fetch("game");

      assertNull(AdConfig.downloadBitmap(""));
   }

   private void project(String projectId, String json) throws Exception {
      Path file = this.folder.getRoot().toPath().resolve(projectId + ".json");
      Files.write(file, json.getBytes(StandardCharsets.UTF_8));
   }

   // ConfigFetcher's last step logs RvideoOrder, so one more such line means the fetch is over.
   private void fetch(String projectId) throws Exception {
      int done = finished();
      AdConfig.fetchConfig("1.0", projectId);
      // Polls every 20 ms until the count of finished fetches grows, failing after 10 seconds.
      for(long end = System.currentTimeMillis() + 10000; finished() == done; Thread.sleep(20)) {
         assertTrue("fetch did not finish", System.currentTimeMillis() < end);
      }
   }

   private static int finished() {
      return (int)ShadowLog.getLogsForTag("dsAd").stream().filter(log -> log.msg.startsWith("RvideoOrder:")).count();
   }
}
