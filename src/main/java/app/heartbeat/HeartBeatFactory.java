package app.heartbeat;

import android.content.Context;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/** Creates the {@link HeartBeatInitializer} from the container's context. */
public final class HeartBeatFactory implements ComponentFactory {

  public static final HeartBeatFactory INSTANCE = new HeartBeatFactory();

  @Override
  public Object create(ComponentContainer container) {
    // The container throws unless the component declared Context as a dependency.
    return new HeartBeatInitializer(
        container.get(Context.class));
  }
}
