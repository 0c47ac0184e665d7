package stubs.msg;

import stubs.StubServer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the DingTalk open API (gettoken, department/list, user/simplelist,
 * attendance/listRecord, topapi/attendance/getleavestatus) over an organisation the caller puts
 * in: departments, users, punch records and leaves. It issues tokens for its one app key and
 * secret, refuses other tokens, and keeps the API's limits (at most 50 users and 7 days per
 * listRecord, at most 100 users and 20 rows per getleavestatus page).
 */
public class DingTalkApiStub extends StubServer {

	private final String appkey;
	private final String appsecret;
	private final Set<String> tokens = Collections.synchronizedSet(new HashSet<String>());
	private final List<Map<String, Object>> departments = new ArrayList<>();
	private final List<Map<String, Object>> users = new ArrayList<>();
	private final List<Map<String, Object>> records = new ArrayList<>();
	private final List<Map<String, Object>> leaves = new ArrayList<>();
	private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	public DingTalkApiStub(String appkey, String appsecret) {
		this.appkey = appkey;
		this.appsecret = appsecret;
	}

	public DingTalkApiStub department(long id, String name, long parentid) {
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("id", id);
		d.put("name", name);
		d.put("parentid", parentid);
		departments.add(d);
		return this;
	}

	public DingTalkApiStub user(String userid, String name, long departmentId) {
		Map<String, Object> u = new LinkedHashMap<>();
		u.put("userid", userid);
		u.put("name", name);
		u.put("department", departmentId);
		users.add(u);
		return this;
	}

	/** A punch of a user at a time (ms); checkType OnDuty or OffDuty. */
	public DingTalkApiStub record(String userId, long time, String checkType) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("id", (long) records.size() + 1);
		r.put("userId", userId);
		r.put("checkType", checkType);
		r.put("timeResult", "Normal");
		r.put("userCheckTime", time);
		records.add(r);
		return this;
	}

	/** A leave of a user from start to end (ms). */
	public DingTalkApiStub leave(String userid, long start, long end) {
		Map<String, Object> l = new LinkedHashMap<>();
		l.put("userid", userid);
		l.put("start_time", start);
		l.put("end_time", end);
		l.put("duration_unit", "percent_hour");
		l.put("duration_percent", (end - start) / 36000);
		leaves.add(l);
		return this;
	}

	/** Each call as "path" in the order received. */
	public List<String> calls() {
		return calls;
	}

	@Override
	protected void handle(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		calls.add(path);
		Map<String, Object> p = new LinkedHashMap<String, Object>(query(exchange));
		String body = body(exchange);
		if (!body.isEmpty()) {
			if (body.trim().startsWith("{")) {
				p.putAll(JSON.parseObject(body));
			} else {
				p.putAll(form(body));
			}
		}
		JSONObject answer;
		if (path.equals("/gettoken")) {
			answer = gettoken(p);
		} else if (!tokens.contains(String.valueOf(p.get("access_token")))) {
			answer = error(40014, "invalid access_token");
		} else if (path.equals("/department/list")) {
			answer = departmentList(p);
		} else if (path.equals("/user/simplelist")) {
			answer = userSimplelist(p);
		} else if (path.equals("/attendance/listRecord")) {
			answer = listRecord(p);
		} else if (path.equals("/topapi/attendance/getleavestatus")) {
			answer = getleavestatus(p);
		} else {
			reply(exchange, 404, "text/plain", "no such API: " + path);
			return;
		}
		reply(exchange, 200, "application/json", answer.toJSONString());
	}

	private static JSONObject error(int code, String msg) {
		JSONObject o = new JSONObject(true);
		o.put("errcode", code);
		o.put("errmsg", msg);
		return o;
	}

	private JSONObject gettoken(Map<String, Object> p) {
		if (!appkey.equals(p.get("appkey")) || !appsecret.equals(p.get("appsecret"))) {
			return error(40089, "invalid appkey or appsecret");
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.add(token);
		JSONObject o = error(0, "ok");
		o.put("access_token", token);
		o.put("expires_in", 7200);
		return o;
	}

	private JSONObject departmentList(Map<String, Object> p) {
		long id = p.get("id") == null ? 1L : Long.parseLong(p.get("id").toString());
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> d : departments) {
			if (isUnder(((Number) d.get("id")).longValue(), id)) {
				found.add(d);
			}
		}
		JSONObject o = error(0, "ok");
		o.put("department", found);
		return o;
	}

	/** True when department d lies below department top. */
	private boolean isUnder(long d, long top) {
		for (int depth = 0; depth < 100 && d != top; depth++) {
			Long parent = null;
			for (Map<String, Object> x : departments) {
				if (((Number) x.get("id")).longValue() == d) {
					parent = ((Number) x.get("parentid")).longValue();
				}
			}
			if (parent == null) {
				return false;
			}
			if (parent == top) {
				return true;
			}
			d = parent;
		}
		return false;
	}

	private JSONObject userSimplelist(Map<String, Object> p) {
		long dept = Long.parseLong(String.valueOf(p.get("department_id")));
		int offset = p.get("offset") == null ? 0 : Integer.parseInt(p.get("offset").toString());
		int size = p.get("size") == null ? 100 : Integer.parseInt(p.get("size").toString());
		if (size > 100) {
			return error(40086, "size over 100");
		}
		List<Map<String, Object>> inDept = new ArrayList<>();
		for (Map<String, Object> u : users) {
			if (((Number) u.get("department")).longValue() == dept) {
				Map<String, Object> simple = new LinkedHashMap<>();
				simple.put("userid", u.get("userid"));
				simple.put("name", u.get("name"));
				inDept.add(simple);
			}
		}
		JSONObject o = error(0, "ok");
		o.put("hasMore", offset + size < inDept.size());
		o.put("userlist", inDept.subList(Math.min(offset, inDept.size()), Math.min(offset + size, inDept.size())));
		return o;
	}

	private static List<String> ids(Object value) {
		if (value == null) {
			return new ArrayList<>();
		}
		if (value instanceof JSONArray) {
			return ((JSONArray) value).toJavaList(String.class);
		}
		String s = value.toString().trim();
		if (s.startsWith("[")) {
			return JSON.parseArray(s, String.class);
		}
		return new ArrayList<>(Arrays.asList(s.split(",")));
	}

	private JSONObject listRecord(Map<String, Object> p) throws Exception {
		List<String> userIds = ids(p.get("userIds"));
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long from = f.parse(String.valueOf(p.get("checkDateFrom"))).getTime();
		long to = f.parse(String.valueOf(p.get("checkDateTo"))).getTime();
		if (userIds.isEmpty() || userIds.size() > 50) {
			return error(40035, "userIds must hold 1 to 50 ids");
		}
		if (to < from || to - from > 7L * 24 * 3600 * 1000) {
			return error(40035, "the range must not exceed 7 days");
		}
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> r : records) {
			long t = (Long) r.get("userCheckTime");
			if (userIds.contains(r.get("userId")) && t >= from && t <= to) {
				found.add(r);
			}
		}
		JSONObject o = error(0, "ok");
		o.put("recordresult", found);
		return o;
	}

	private JSONObject getleavestatus(Map<String, Object> p) {
		List<String> userIds = ids(p.get("userid_list"));
		long start = Long.parseLong(String.valueOf(p.get("start_time")));
		long end = Long.parseLong(String.valueOf(p.get("end_time")));
		int offset = Integer.parseInt(String.valueOf(p.get("offset")));
		int size = Integer.parseInt(String.valueOf(p.get("size")));
		if (userIds.isEmpty() || userIds.size() > 100) {
			return error(40035, "userid_list must hold 1 to 100 ids");
		}
		if (size < 1 || size > 20) {
			return error(40035, "size must be 1 to 20");
		}
		if (end < start || end - start > 180L * 24 * 3600 * 1000) {
			return error(40035, "the range must not exceed 180 days");
		}
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> l : leaves) {
			if (userIds.contains(l.get("userid")) && (Long) l.get("start_time") <= end && (Long) l.get("end_time") >= start) {
				found.add(l);
			}
		}
		JSONObject result = new JSONObject(true);
		result.put("leave_status", found.subList(Math.min(offset, found.size()), Math.min(offset + size, found.size())));
		result.put("has_more", offset + size < found.size());
		JSONObject o = error(0, "ok");
		o.put("result", result);
		o.put("success", true);
		return o;
	}
}
