package app.provider;

/** Supplies an instance of {@code T}. */
public interface Provider<T> {

  /**
   * The interface sets no rule on caching or null results; each implementation decides.
   */
  T get();
}
