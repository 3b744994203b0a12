package app.version;

import b.c.b.d.e;
import b.c.b.d.h;
import b.c.b.d.x;

import java.util.Set;

public final class LibraryVersionFactory implements h {

  public static final LibraryVersionFactory INSTANCE = new LibraryVersionFactory();

  @Override
  public Object a(e container) {
    final Set<LibraryVersionBase> intermediate =
        ((x) container).d(LibraryVersionBase.class);
    // Lazily create the shared cache (double-checked locking)
    LibraryVersionCache cache = LibraryVersionCache.instance;
    // The volatile field is read once into a local. The re-check inside the lock stops two threads
    // from each creating and publishing a cache.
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
