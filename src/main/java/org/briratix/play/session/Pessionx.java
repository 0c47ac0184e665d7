/*
 * Wraps a Play session and keeps server-side state in a static map from each session id to a
 * record of its delay, login time, expiration and the cache keys it owns. Values go either into
 * the Play session or into Play's Cache under "session_<id>_<key>". Every access first runs
 * update, which replaces an expired session, now and then sweeps all expired records, and pushes
 * the expiration forward by delay. A record expires after delay of inactivity or 30 days after
 * login, whichever comes first, and expiring it deletes its cache entries too.
 */
package org.briratix.play.session;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.briratix.log.Log;
import org.briratix.tools.Check;

import play.cache.Cache;
import play.mvc.Scope.Session;

public class Pessionx implements Sessioni {
  private static final String PREFIX = "session_";
  private static final String S_LN = "ln";
  private static final String S_DELAY = "delay";
  private static final String S_EXPIRATION = "expiration";
  private static final String S_LOGINTIME = "loginTime";
  public static final long delay_1h = 60 * 60 * 1000L;
  public static final long delay_1min = 60 * 1000L;
  private static final long CACHEDELAY = Long.valueOf("2592000000");// 30*24*60*60*1000
  private long delay = delay_1h;
  private Session session = null;
  private String sessionId;
  private static final Log log = new Log(Pessionx.class);
  /**
   * Shared by all instances and threads; each value is a map holding S_DELAY, S_LOGINTIME,
   * S_EXPIRATION and S_LN, the last being a map whose keys are "<id>_<key>" cache key suffixes.
   */
  private static Map<String, Object> sessionIds = new ConcurrentHashMap<String, Object>();
  /**
   * Sets how often update sweeps all records: roughly one call in ratio triggers clearAll.
   */
  public static long ratio = 100;

  public Pessionx(Session session, long delay_) {
    delay = delay_;
    this.session = session;
    sessionId = this.session.getId();
    // A session id that is already known keeps the delay it was first registered with, and delay_
    // is ignored.
    if (Check.isValid(sessionIds) && Check.isValid(sessionIds.get(sessionId))) {
      delay = (long) ((Map<String, Object>) sessionIds.get(sessionId)).get(S_DELAY);
      this.update();
    } else {
      Map<String, Object> sid = new HashMap<String, Object>();
      if (delay_ >= 10) {
        delay = delay_;
      }
      sid.put(S_DELAY, delay);
      sid.put(S_LOGINTIME, System.currentTimeMillis());
      sid.put(S_EXPIRATION, System.currentTimeMillis() + delay);
      sid.put(S_LN, new HashMap<String, Integer>());
      sessionIds.put(sessionId, sid);
    }
  }

  @Override
  public String getId() {
    return sessionId;
  }

  @Override
  public void update() {
    // An expired or unknown record is cleared and the object rebinds to the current Play session;
    // clear itself registers a fresh record for that session id.
    if (null != session && !this.verify()) {
      this.clear();
      this.session = Session.current();
      this.sessionId = this.session.getId();
    }
    this._randomClear();
    if (null != session) {
      Map<String, Object> sid = (Map<String, Object>) sessionIds.get(sessionId);
      if (Check.isValid(sid)) {
        sid.put(S_EXPIRATION, System.currentTimeMillis() + delay);
      }
    }
  }

  private void _randomClear() {
    // The left side ranges over 1..ratio; with ratio 100 it matches only at 50, a 1 in 100 chance,
    // and with ratio 1 the target 0 is never reached.
    if ((long) (Math.random() * ratio) + 1 == ratio / 2) {
      this.clearAll();
    }
  }

  private synchronized void clearAll() {
    if (Check.isValid(sessionIds)) {
      Iterator<Map.Entry<String, Object>> iter = this.sessionIds.entrySet().iterator();
      while (iter.hasNext()) {
        Map.Entry<String, Object> entry = iter.next();
        // Entries that fail verify have their cache values deleted and are removed through the
        // iterator, which ConcurrentHashMap allows during iteration.
        if (!this.verify(entry.getKey())) {
          Map<String, Object> value = (Map<String, Object>) entry.getValue();
          if (Check.isValid(value)) {
            Map<String, Integer> ln = (Map<String, Integer>) value.get(S_LN);
            if (Check.isValid(ln)) {
              for (Iterator<String> ite2 = ln.keySet().iterator(); ite2.hasNext();) {
                Cache.safeDelete(PREFIX + ite2.next());
              }
            }
            iter.remove();
          }
        }
      }
    }
  }

  public void randomClear() {
    this.clearAll();
  }

  public boolean verify(String sessionId_) {
    Map<String, Object> sid = (Map<String, Object>) sessionIds.get(sessionId_);
    if (!Check.isValid(sid)) {
      return false;
    } else {
      // Returns false once the expiration time has passed, or once more than CACHEDELAY (30 days)
      // has passed since login even if the session stayed active.
      return Long.valueOf(sid.get(S_EXPIRATION).toString()) < System.currentTimeMillis()
          || System.currentTimeMillis() > Long.valueOf(sid.get(S_LOGINTIME).toString()) + CACHEDELAY ? false
              : true;
    }
  }

  public boolean verify() {
    return this.verify(sessionId);
  }

  /**
   * 保存到cache或session
   * 
   * @param key
   * @param value
   * @param useCache
   */
  public void set(String key, Object value, boolean useCache) {
    this.update();
    if (null != session && Check.isValid(key)) {
      if (!useCache) {
        session.put(key, value);
      } else {
        ((Map<String, Integer>) ((Map<String, Object>) sessionIds.get(sessionId)).get(S_LN)).put(
            sessionId + "_" + key, 1);
        Cache.set(PREFIX + sessionId + "_" + key, value);
      }
    }
  }

  /**
   * 默认保存在cache对象 上
   * 
   * @param key
   * @param value
   */
  public void set(String key, Object value) {
    this.set(key, value, true);
  }

  public void put(String key, Object value, boolean useCache) {
    this.set(key, value, useCache);
  }

  /**
   * 默认保存在cache对象 上
   * 
   * @param key
   * @param value
   */
  @Override
  public void put(String key, Object value) {
    this.put(key, value, true);
  }

  @Override
  public void put(String key, String value) {
    this.put(key, value, true);
  }

  @Override
  public String get(String key) {
    this.update();
    if (null == session) {
      return null;
    } else if (Check.isValid(session.get(key))) {
      return session.get(key);
    } else {
      // A key missing from both stores yields an empty string, not null.
      return null == Cache.get(PREFIX + sessionId + "_" + key) ? "" : Cache.get(
          PREFIX + sessionId + "_" + key).toString();
    }
  }

  /**
   * 获取session或cache对象
   * 
   * @param key
   * @return
   */
  @SuppressWarnings("unchecked")
  public <T> T get(String key, Class<T> type) {
    this.update();
    if (null == session) {
      return null;
    } else if (Check.isValid(session.get(key))) {
      // The cast is unchecked, so a wrong type fails only where the caller uses the result.
      return (T) session.get(key);
    } else {
      return (T) Cache.get(PREFIX + sessionId + "_" + key);
    }
  }

  /**
   * 删除缓存
   * 
   * @param key
   */
  @Override
  public void remove(String key) {
    this.update();
    if (null != session && Check.isValid(key)) {
      session.remove(key);
      Map<String, Integer> ln = (Map<String, Integer>) ((Map<String, Object>) sessionIds
          .get(sessionId)).get(S_LN);
      if (Check.isValid(ln)) {
        ln.remove(sessionId + "_" + key);
      }
      Cache.safeDelete(PREFIX + sessionId + "_" + key);
    }
  }

  /**
   * 清空缓存
   */
  @Override
  public void clear() {
    // Expects session to be non-null; afterwards the record and its cache values are gone, and the
    // new Pessionx registers a fresh record for Session.current().
    session.clear();
    Map<String, Integer> ln = (Map<String, Integer>) ((Map<String, Object>) sessionIds.get(sessionId))
        .get(S_LN);
    if (Check.isValid(ln)) {
      for (Iterator<String> ite = ln.keySet().iterator(); ite.hasNext();) {
        Cache.safeDelete(PREFIX + ite.next());
      }
    }
    session = null;
    sessionIds.remove(sessionId);
    new Pessionx(Session.current(), delay);
  }

  public static String showAll() {
    return new Gson().toJson(sessionIds);
  }
}
