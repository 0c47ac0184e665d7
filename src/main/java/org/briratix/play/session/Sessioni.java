/*
 * Defines the session operations both session classes implement: id lookup, expiry refresh, and
 * string reads, writes and removals by key.
 */
package org.briratix.play.session;

public interface Sessioni {
  public abstract String getId();

  public abstract void update();

  public abstract String get(String key);

  public abstract void put(String key, String value);

  public abstract void put(String key, Object value);

  public abstract void remove(String key);

  public abstract void clear();
  
}
