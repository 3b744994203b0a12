/*
 * Creates the shared HeartBeatStore on first construction, checking and assigning under the store
 * class lock so concurrent constructors create only one.
 */
package app.heartbeat;

import android.content.Context;

/** Makes sure the shared {@link HeartBeatStore} exists. */
public class HeartBeatInitializer implements HeartBeat {

  public HeartBeatInitializer(Context context) {
    synchronized (HeartBeatStore.class) {
      if (HeartBeatStore.instance == null) {
        HeartBeatStore.instance =
            new HeartBeatStore(context);
      }
    }
  }
}
