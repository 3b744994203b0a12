package app.version;

/** Marker interface for recording library versions. */
public interface VersionRecorderApi {}
