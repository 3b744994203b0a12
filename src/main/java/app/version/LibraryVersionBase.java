/*
 * Abstract AutoValue-annotated base that LibraryVersion extends; version sets are typed to it.
 */
package app.version;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class LibraryVersionBase {}
