package app.heartbeat;

import android.content.Context;

import b.c.b.d.e;
import b.c.b.d.h;
import b.c.b.d.x;

/** Creates the {@link HeartBeatInitializer} from the container's context. */
public final class HeartBeatFactory implements h {

  public static final HeartBeatFactory INSTANCE = new HeartBeatFactory();

  @Override
  public Object a(e container) {
    // The container is cast to x, so any other e implementation throws ClassCastException here.
    return new HeartBeatInitializer(
        ((x) container).a(Context.class));
  }
}
