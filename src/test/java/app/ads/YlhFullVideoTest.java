/*
 * Tests YlhFullVideo with an ad network that fills each load at once and ends each show at once,
 * counting the start and close calls that reach its AdListener.
 */
package app.ads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.qq.e.comm.util.AdError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YlhFullVideoTest {
   private int starts;
   private int closes;
   private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
   private final AdListener listener = new AdListener() {
      @Override
      public void onStart() {
         YlhFullVideoTest.this.starts++;
      }

      @Override
      public void onClose() {
         YlhFullVideoTest.this.closes++;
      }
   };

   @Test
   public void showsTheLoadedAdAndLoadsAnotherAfterClose() {
      // The constructor loads; the show opens and closes right away, then a new load makes the
      // second show start again.
      YlhFullVideo video = new YlhFullVideo(this.activity, "full-video", true, this.listener);
      video.show();
      assertEquals(1, this.starts);
      assertEquals(1, this.closes);
      video.show();
      assertEquals(2, this.starts);
   }

   @Test
   public void failedLoadLeavesNothingToShow() {
      YlhFullVideo video = new YlhFullVideo(this.activity, "full-video", false, this.listener);
      // Reporting no ad after the constructor's load is expected to clear the loaded flag, so show
      // does nothing.
      new YlhFullVideoListener(video).onNoAD(new AdError());
      video.show();
      assertEquals(0, this.starts);
      assertEquals(0, this.closes);
   }
}
