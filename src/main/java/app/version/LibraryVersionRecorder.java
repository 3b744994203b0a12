/*
 * Walks the given version set, casting each entry to LibraryVersion; any other subtype in the set
 * throws ClassCastException here.
 */
package app.version;

import java.util.Set;

public class LibraryVersionRecorder implements VersionRecorderApi {
  public LibraryVersionRecorder(Set<LibraryVersionBase> versions, LibraryVersionCache cache) {
    for (final LibraryVersionBase libraryVersion : versions) {
      LibraryVersion version = (LibraryVersion) libraryVersion;
      final String libName = version.libraryName;
      final String libVersion = version.version;
    }
  }
}
