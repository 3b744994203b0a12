package app.component.api;

/** Marker interface. */
public interface Registrar {}
