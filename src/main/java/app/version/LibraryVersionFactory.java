/*
 * Builds a LibraryVersionRecorder from every LibraryVersionBase the container offers, plus one
 * shared cache created on first use.
 */
package app.version;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

import java.util.Set;

public final class LibraryVersionFactory implements ComponentFactory {

  public static final LibraryVersionFactory INSTANCE = new LibraryVersionFactory();

  @Override
  public Object create(ComponentContainer container) {
    final Set<LibraryVersionBase> intermediate =
        container.setOf(LibraryVersionBase.class);
    // Lazily create the shared cache (double-checked locking)
    LibraryVersionCache cache = LibraryVersionCache.instance;
    // Double-checked locking: the volatile read skips the lock once the cache is set, and the
    // re-read under the lock stops two threads from both creating a cache.
    if (cache == null) {
      synchronized (LibraryVersionCache.class) {
        cache = LibraryVersionCache.instance;
        if (cache == null) {
          cache = new LibraryVersionCache();
          LibraryVersionCache.instance = cache;
        }
      }
    }
    return new LibraryVersionRecorder(intermediate, cache);
  }
}
