/*
 * Immutable pair of a non-null library name and version, whose equality, hash and text use only
 * those two fields.
 */
package app.version;

/** A library name together with its version. */
public final class LibraryVersion extends LibraryVersionBase {

  public final String libraryName;
  public final String version;

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LibraryVersion) {
      LibraryVersion that = (LibraryVersion) o;
      // The constructor rejects nulls, so these equals calls cannot throw.
      return libraryName.equals(that.libraryName) && version.equals(that.version);
    }
    return false;
  }

  public LibraryVersion(String libraryName, String version) {
    if (libraryName == null) {
      throw new NullPointerException("Null libraryName");
    }
    this.libraryName = libraryName;
    if (version == null) {
      throw new NullPointerException("Null version");
    }
    this.version = version;
  }

  @Override
  public int hashCode() {
    // Mixes the name hash with the constant 1000003 before XOR-ing in the version hash, so equal
    // name and version pairs always hash equally.
    return ((libraryName.hashCode() ^ 1000003) * 1000003) ^ version.hashCode();
  }

  @Override
  public String toString() {
    return "LibraryVersion{libraryName=" + libraryName + ", version=" + version + "}";
  }
}
