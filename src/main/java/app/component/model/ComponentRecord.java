package app.component.model;

import java.util.Map;

/** Holds a name together with a map of attributes. */
public class ComponentRecord {

  public final String name;
  public final Map<String, Object> attributes;

  /**
   * Both fields keep the references passed in; nothing is copied or checked for null.
   */
  public ComponentRecord(String name, Map<String, Object> attributes) {
    this.name = name;
    this.attributes = attributes;
  }
}
