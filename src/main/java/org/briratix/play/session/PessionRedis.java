/*
 * Keeps a per-browser session in a Redis hash whose key joins "session_", the cookie name and a
 * signed id that is read from the request cookie or newly issued. The constructor settles the id
 * and re-sends the cookie on every construction. Each read or write then opens its own Jedis
 * connection and closes it in finally. Reads, writes and removals call update, which resets the
 * hash's Redis expiry to delay seconds, so activity keeps the session alive and idle hashes
 * expire.
 */
package org.briratix.play.session;

import org.briratix.log.Log;
import org.briratix.need.Redis.RedisUtil;
import org.briratix.tools.Check;
import org.briratix.tools.MD5Tools;
import org.briratix.tools.Maths;

import play.mvc.Http.Cookie;
import play.mvc.Http.Request;
import play.mvc.Http.Response;

import redis.clients.jedis.Jedis;

public class PessionRedis implements Sessioni {

  private static final String PREFIX = "session_";
  private static final Log log = new Log(PessionRedis.class);
  /**
   * Lifetime in milliseconds; the cookie max-age and the Redis expiry both use delay / 1000, so
   * the default gives 7200 seconds.
   */
  private long delay = 2 * 60 * 60 * 1000L;// 默认2小时
  private String seeionStr = "";
  private String id;

  public PessionRedis(String seeionStr_) {
    seeionStr = seeionStr_;
    Cookie cookie = Request.current().cookies.get(seeionStr_);
    // A missing cookie, or one whose value fails the signature check, gets a fresh id, so only ids
    // in the signed form become hash keys.
    if (!Check.isValid(cookie) || !VerifyID(cookie.value)) {
      id = this.generateID();
      Cookie _cookie = new Cookie();
      _cookie.maxAge = (int) delay;
      _cookie.value = id;
      _cookie.path = "/";
      _cookie.name = seeionStr;
      _cookie.domain = Cookie.defaultDomain;
      _cookie.secure = false;
    } else {
      this.id = cookie.value;
    }
    // The cookie is sent on every construction, which restarts its browser-side lifetime even when
    // the id was reused.
    Response.current().setCookie(seeionStr, id, null, "/", (int) (delay / 1000), false);
    // Writing delay through set creates the hash if it is new and, via update, starts its expiry.
    this.set("delay", String.valueOf(delay));
  }

  public PessionRedis(String seeionStr_, long clearTime_) {
    delay = clearTime_;
    seeionStr = seeionStr_;
    Cookie cookie = Request.current().cookies.get(seeionStr_);
    if (!Check.isValid(cookie) || !VerifyID(cookie.value)) {
      id = this.generateID();
      Cookie _cookie = new Cookie();
      _cookie.maxAge = (int) delay;
      _cookie.value = id;
      _cookie.path = "/";
      _cookie.name = seeionStr;
      _cookie.domain = Cookie.defaultDomain;
      _cookie.secure = false;
    } else {
      this.id = cookie.value;
    }
    Response.current().setCookie(seeionStr, id, null, "/", (int) (delay / 1000), false);
    this.set("delay", String.valueOf(delay));
  }

  /**
   * current() returns whatever the calling thread stored here, or null if nothing was stored.
   */
  final public static ThreadLocal<PessionRedis> current = new ThreadLocal<PessionRedis>();;

  /**
   * 获取当前的session
   * 
   * @return
   */
  public static Sessioni current() {
    return current.get();
  }

  /**
   * 生成id
   * 
   * @return
   */
  private String generateID() {
    String value = Maths.getUUID();
    // The id has the form "<uuid>&<md5>", where the MD5 covers the uuid wrapped in a fixed prefix
    // and suffix; VerifyID recomputes the same digest.
    return value + "&" + MD5Tools.getMD5String("<SALT_PREFIX>" + value + "<SALT_SUFFIX>");
  }

  /**
   * 验证id
   * 
   * @param value
   * @return
   */
  private boolean VerifyID(String value) {
    // Valid only when splitting on "&" yields exactly two parts and the second equals the
    // recomputed digest of the first; a value like "abc&" splits into one part and fails.
    return Check.isValid(value) && value.split("&").length == 2
        && value.split("&")[1].equals(MD5Tools.getMD5String("<SALT_PREFIX>" + value.split("&")[0] + "<SALT_SUFFIX>"));
  }

  /**
   * 获取jedis
   * 
   * @return
   */
  private Jedis getJedis() {
    return RedisUtil.getJedis();
  }

  /**
   * 更新session的时间
   */
  @Override
  public void update() {
    Jedis jedis = this.getJedis();
    try {
      // Expiry is set in seconds; Redis ignores EXPIRE on a key that does not exist yet, which is
      // why set calls update after its write.
      jedis.expire(PREFIX + seeionStr + id, (int) (delay / 1000));
    } finally {
      jedis.close();
    }
  }

  /**
   * 得到值
   */
  @Override
  public String get(String key) {
    this.update();
    Jedis jedis = this.getJedis();
    try {
      log.info("get " + PREFIX + seeionStr + id + " | " + key);
      String value = jedis.hget(PREFIX + seeionStr + id, key);
      return value;
    } finally {
      jedis.close();
    }
  }

  @Override
  public void put(String key, String value) {
    this.set(key, value);
  }

  @Override
  public void put(String key, Object value) {
    this.set(key, value);
  }

  /**
   * 设置值
   * 
   * @param key
   * @param value
   */
  public void set(String key, String value) {
    this.set(key, (Object) value);
  }

  /**
   * 设置值
   * 
   * @param key
   * @param value
   */
  public void set(String key, Object value) {
    Jedis jedis = this.getJedis();
    try {
      // A null value deletes the field instead of storing the text "null".
      if (null == value) {
        jedis.hdel(PREFIX + seeionStr + id, key);
      } else {
        jedis.hset(PREFIX + seeionStr + id, key, value.toString());
      }
    } finally {
      jedis.close();
    }
    this.update();
  }

  /**
   * 删除值
   */
  @Override
  public void remove(String key) {
    this.update();
    Jedis jedis = this.getJedis();
    try {
      jedis.hdel(PREFIX + seeionStr + id, key);
    } finally {
      jedis.close();
    }
  }

  /**
   * 清空值
   */
  @Override
  public void clear() {
    Request.current().cookies.remove(seeionStr);
    Response.current().removeCookie(seeionStr);
    Jedis jedis = this.getJedis();
    try {
      jedis.del(PREFIX + seeionStr + id);
    } finally {
      jedis.close();
    }
  }
  @Override
  public String getId() {
    return this.id;
  }
}
