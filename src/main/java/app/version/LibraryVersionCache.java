/*
 * Holds the one shared cache instance, published through a volatile field by
 * LibraryVersionFactory.
 */
package app.version;

public class LibraryVersionCache {

  public static volatile LibraryVersionCache instance;

  public LibraryVersionCache() {
  }
}
