package app.ads;

/**
 * What the game hears of a full-screen video ad: it started showing, and it was closed.
 */
public interface AdListener {
   /**
    * Tests expect one onStart and one onClose per shown ad.
    */
   void onStart();

   void onClose();
}
