/*
 * Keeps per-id session attributes in one static, synchronized map shared by every instance. Each
 * inner map holds an "id" entry and a "sys_access_time" timestamp in milliseconds. Every read or
 * write first calls setSys_access_time, which refreshes the timestamp while the session is younger
 * than timeOut and empties it otherwise. randomClear removes whole expired sessions from the map,
 * but only on about one call in a hundred.
 */
package org.briratix.tools;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 
 * Description:session 会话管理
 *
 */
public class PSession {
	static Map<String, Map<String, Object>> Map_psession = Collections.synchronizedMap(new HashMap<>());
	private long ratio = 100;// 清理频率
	/**
	 * 30 minutes in milliseconds: 1,800,000.
	 */
	private long timeOut = 30 * 60000;
	private String id;

	public PSession(String id) {
		this.id = id;
		Map<String, Object> map = Map_psession.get(id);
		// An existing map goes through the expiry check before its time is reset below, so an
		// expired session is emptied first.
		if (!Check.isValid(map)) {// 没有
			map = new HashMap<>();
			map.put("id", id);
		} else {// 有了
			map.put("id", id);
			setSys_access_time();
		}
		map.put("sys_access_time", System.currentTimeMillis());
		Map_psession.put(id, map);
	}

	public Object getId() {
		return Map_psession.get(this.id).get("id");
	}

	private void remvoeId() {
		Map_psession.get(this.id).remove("id");
	}

	public static PSession INIT(String id) {
		return new PSession(id);
	}

	public void setSys_access_time() {
		Map<String, Object> map = Map_psession.get(this.id);
		if (Check.isValid(map)) {
			if (Check.isValid_MapKey(map, "sys_access_time") && Check.isLong(map.get("sys_access_time").toString())) {
				// Example: with the last access at t, a call at t + 1,800,000 still refreshes the
				// time, and one at t + 1,800,001 clears the session.
				if (System.currentTimeMillis() <= Long.parseLong(String.valueOf(map.get("sys_access_time"))) + timeOut) {
					map.put("sys_access_time", System.currentTimeMillis());
				} else {
					clear();
				}
			} else {
				clear();
			}
		}
		Map_psession.put(this.id, map);
	}

	public void put(String key, String value) {
		setSys_access_time();
		Map<String, Object> map = Map_psession.get(this.id);
		if (!Check.isValid(map)) {
			map = new HashMap<>();
		}
		map.put(key, value);
		Map_psession.put(this.id, map);
	}

	public Map<String, Object> getAll() {
		setSys_access_time();
		return Map_psession.get(this.id);
	}

	public Object get(String key) {
		setSys_access_time();
		Map<String, Object> map = Map_psession.get(this.id);
		if (Check.isValid_MapKey(map, key)) {
			return map.get(key);
		}
		return null;
	}

	public String getString(String key) {
		setSys_access_time();
		Map<String, Object> map = Map_psession.get(this.id);
		if (Check.isValid(map)) {
			// The cast throws ClassCastException for a value that is not a String, such as the
			// stored access time.
			return (String) map.get(key);
		} else {
			return null;
		}
	}

	public void clear() {
		if (Check.isValid(Map_psession.get(this.id))) {
			Map_psession.get(this.id).clear();
			// a new access time stays, so a value put after clearing is not cleared again
			Map_psession.get(this.id).put("sys_access_time", System.currentTimeMillis());
		}
	}

	public static Map<String, Map<String, Object>> getSessionAll() {
		return Map_psession;
	}

	/**
	 * 随机清理 Session
	 */
	public void randomClear() {
		double a = Math.random();
		// out ranges from 1 to 100 and only 50 triggers a sweep, a chance of one in a hundred per
		// call.
		long out = (long) (a * ratio) + 1;
		if (out == ratio / 2) {
			Map<String, Map<String, Object>> Map_psession = PSession.Map_psession;
			if (Map_psession != null) {
				Set<Entry<String, Map<String, Object>>> entry_set = Map_psession.entrySet();
				// 遍历HashMap的方式之二： 通过Set<Entry<K, V>> entrySet()
				// 遍历整个哈希表,取出一次,操作一次,并不保存
				synchronized (Map_psession) {
				Iterator<Entry<String, Map<String, Object>>> iterator = entry_set.iterator();
				while (iterator.hasNext()) {
					Entry<String, Map<String, Object>> entry_map = iterator.next();
					Map<String, Object> map = entry_map.getValue();
					if (map != null) {
						System.err.println("ddd " + map.get("sys_access_time"));
						// Sessions without an access time are removed outright.
						if (!Check.isValid_MapKey(map, "sys_access_time")) {
							iterator.remove();
							continue;
						}
						if (System.currentTimeMillis() > Long.parseLong(String.valueOf(map.get("sys_access_time"))) + timeOut) {
							iterator.remove();
						}
					}
				}
				}
			}
		}
		System.err.println("ran Map_psession " + Map_psession);
	}

	public void getSys_access_time() {
		Map<String, Object> map = Map_psession.get(this.id);
		if (Check.isValid(map)) {
			map.get("sys_access_time");
		}
	}
}
