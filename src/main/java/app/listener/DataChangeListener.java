/*
 * Single-method callback: code that changes stored data calls reload() so the list reads it again.
 */
package app.listener;

/** Told when the data behind a list has changed, so that the list loads it again. */
public interface DataChangeListener {
    void reload();
}
