package org.briratix.tools.dingtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.dingtalk.api.response.OapiAttendanceListRecordResponse;
import com.dingtalk.api.response.OapiDepartmentListResponse;
import com.dingtalk.api.response.OapiUserSimplelistResponse;

import stubs.msg.DingTalkApiStub;

/**
 * DingTalk jobs (token, departments, users, punch records, leaves) against the DingTalk API
 * stand-in; Config's server URL points at it.
 */
public class DingTalkTest {

	private DingTalkApiStub api;
	private DingTalk dingTalk;

	private static long at(int y, int m, int d, int h) {
		return new GregorianCalendar(y, m - 1, d, h, 0, 0).getTimeInMillis();
	}

	@Before
	public void start() throws Exception {
		api = new DingTalkApiStub("key-1", "secret-1");
		api.department(2, "R&D", 1).department(3, "QA", 2).department(4, "Sales", 1);
		for (int i = 0; i < 130; i++) {
			api.user("u" + i, "user " + i, 2);
		}
		api.user("s1", "seller", 4);
		api.start();
		Config config = new Config();
		config.setServerUrl(api.base() + "/");
		config.setAppkey("key-1");
		config.setAppsecret("secret-1");
		dingTalk = new DingTalk(config);
	}

	@After
	public void stop() {
		api.close();
	}

	/** Job: the token is fetched once and then served from the cache. */
	@Test
	public void tokenIsFetchedOnceAndCached() {
		String token = dingTalk.getToken();
		assertNotNull(token);
		assertEquals(token, dingTalk.getToken());
		assertEquals(Collections.frequency(api.calls(), "/gettoken"), 1);
	}

	/** A wrong secret gives no token (null), and calls with it are refused. */
	@Test
	public void wrongSecretGivesNoToken() throws Exception {
		Config config = new Config();
		config.setServerUrl(api.base() + "/");
		config.setAppkey("key-1");
		config.setAppsecret("wrong");
		DingTalk other = new DingTalk(config);
		assertNull(other.getToken());
		Result r = other._TokenTest("made-up").getDepartmentList();
		assertFalse(r.isSuccess());
		assertEquals("invalid access_token", r.getGetErrmsg());
	}

	/** Job: departments under the root, and under a given department. */
	@Test
	public void listsDepartments() throws Exception {
		Result all = dingTalk.getDepartmentList();
		assertTrue(all.isSuccess());
		List<OapiDepartmentListResponse.Department> ds = all.resutList();
		assertEquals(3, ds.size());
		List<OapiDepartmentListResponse.Department> rd = dingTalk.getDepartmentList("2").resutList();
		assertEquals(1, rd.size());
		assertEquals("QA", rd.get(0).getName());
	}

	/** Job: the users of a department, page by page of 100 until hasMore is false. */
	@Test
	public void listsUsersOverPages() throws Exception {
		Result r = dingTalk.getUserListBydepartId(2);
		assertTrue(r.isSuccess());
		List<OapiUserSimplelistResponse.Userlist> users = r.resutList();
		assertEquals(130, users.size());
		assertEquals("u129", users.get(129).getUserid());
		assertEquals(2, Collections.frequency(api.calls(), "/user/simplelist"));
	}

	/** Job: a month of punch records, asked week by week in batches of at most 50 users. */
	@Test
	public void monthOfPunchRecordsWeekByWeek() throws Exception {
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < 60; i++) {
			ids.add("u" + i);
		}
		api.record("u0", at(2019, 3, 1, 9), "OnDuty");
		api.record("u55", at(2019, 3, 15, 18), "OffDuty");
		api.record("u1", at(2019, 3, 31, 9), "OnDuty");
		api.record("u2", at(2019, 4, 1, 9), "OnDuty");
		Result r = dingTalk.getAttendance_listRecord("201903", ids);
		assertTrue(r.isSuccess());
		List<OapiAttendanceListRecordResponse.Recordresult> records = r.resutList();
		List<String> who = new ArrayList<>();
		for (OapiAttendanceListRecordResponse.Recordresult x : records) {
			who.add(x.getUserId());
		}
		Collections.sort(who);
		assertEquals(Arrays.asList("u0", "u1", "u55"), who);
	}

	/** Job: a month of leaves, following has_more 20 rows at a time. */
	@Test
	public void monthOfLeavesFollowsHasMore() throws Exception {
		for (int d = 1; d <= 25; d++) {
			api.leave("u" + (d % 3), at(2019, 3, d, 9), at(2019, 3, d, 18));
		}
		api.leave("u7", at(2019, 5, 2, 9), at(2019, 5, 2, 18));
		Result r = dingTalk.getAttendance_getleavestatus("201903", Arrays.asList("u0", "u1", "u2", "u7"));
		assertTrue(r.isSuccess());
		List<Map<String, Object>> leaves = r.resutList();
		assertEquals(25, leaves.size());
	}

	/** Job: leaves over a date range, one raw JSON body per page of 20, following has_more. */
	@Test
	public void dateRangeOfLeavesFollowsHasMore() throws Exception {
		for (int d = 1; d <= 25; d++) {
			api.leave("u" + (d % 3), at(2019, 3, d, 9), at(2019, 3, d, 18));
		}
		Result r = dingTalk._TokenTest("").getAttendance_getleavestatus(new Date(at(2019, 3, 1, 0)), new Date(at(2019, 3, 31, 23)),
				Arrays.asList("u0", "u1", "u2"));
		assertTrue(r.isSuccess());
		int leaves = 0;
		for (Object body : r.resutList()) {
			leaves += JSON.parseObject(body.toString()).getJSONObject("result").getJSONArray("leave_status").size();
		}
		assertEquals(25, leaves);
	}
}
