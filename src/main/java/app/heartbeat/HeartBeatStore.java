package app.heartbeat;

import android.content.Context;

/** Opens the shared preferences used for heartbeats. */
public class HeartBeatStore {

  private static final String SHARED_PREFS_NAME = "FirebaseAppHeartBeat";

  public static HeartBeatStore instance;

  public HeartBeatStore(Context context) {
    // The returned preferences are not kept; the call only opens the private preferences file.
    context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
  }
}
