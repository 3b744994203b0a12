package app.heartbeat;

/** Marker interface for the heartbeat component. */
public interface HeartBeat {}
