/*
 * Calls the DingTalk open API for access tokens, departments, department users, attendance punch
 * records and leave status, and folds each answer into a Result. The public methods on the outer
 * class build a TokenTest with an empty token and delegate to it. Each inner request sends
 * TokenTest's own token when Check.isValid accepts it; otherwise it calls getToken, which reuses
 * the token and expiry cached on the outer instance until that expiry passes. User ids are sent in
 * batches (50 for punch records, 100 for leave status), month queries are cut into time windows,
 * and paged endpoints are called until the server reports no more rows.
 */
package org.briratix.tools.dingtalk;

import com.alibaba.fastjson.JSON;
import com.dingtalk.api.DefaultDingTalkClient;
import com.dingtalk.api.DingTalkClient;
import com.dingtalk.api.request.OapiAttendanceGetleavestatusRequest;
import com.dingtalk.api.request.OapiAttendanceListRecordRequest;
import com.dingtalk.api.request.OapiDepartmentListRequest;
import com.dingtalk.api.request.OapiGettokenRequest;
import com.dingtalk.api.request.OapiUserSimplelistRequest;
import com.dingtalk.api.response.OapiAttendanceGetleavestatusResponse;
import com.dingtalk.api.response.OapiAttendanceListRecordResponse;
import com.dingtalk.api.response.OapiDepartmentListResponse;
import com.dingtalk.api.response.OapiGettokenResponse;
import com.dingtalk.api.response.OapiUserSimplelistResponse;
import com.taobao.api.ApiException;

import java.util.Date;
import java.util.List;

import org.briratix.log.Log;
import org.briratix.tools.Check;
import org.briratix.tools.DateTools;

public class DingTalk {
    
	private static final Log log = new Log(DingTalk.class); 
	
	/**
	 * Last token returned by gettoken, shared by every TokenTest of this instance; it is also
	 * handed back when a refresh throws ApiException.
	 */
	protected String token;

	/**
	 * Epoch milliseconds after which the cached token is refreshed; starting at 0 forces a
	 * gettoken request on first use.
	 */
	protected long ValidityTime = 0;

	/**
	 * These paths are appended directly to config.getServerUrl(), so the server URL must already
	 * end with a path separator.
	 */
	protected final String URL_GETTOKEN = "gettoken";
	protected final String URL_ATTENDANCE_LISTRECORD = "attendance/listRecord";
	protected final String URL_TOPAPI_ATTENDANCE_GETLEAVESTATUS = "topapi/attendance/getleavestatus";
	protected final String URL_DEPARTMENT_LIST = "department/list";
	protected final String URL_USER_SIMPLELIST = "user/simplelist";
 
	private Config config;
	
	public DingTalk(Config config) {
		super();
		this.config = config;
	}
	
	/**
	 * May return null when gettoken answers with a failure and no exception.
	 */
	public String getToken(){
		return getTokenTest()._getToken();
	}

	/**
	 * 获取请假状态
	 * */
	public Result getAttendance_getleavestatus(String startDate,List<String> userIds) throws ApiException{
		return getTokenTest()._getAttendance_getleavestatus(startDate,userIds);
	}
	/**
	 * 获取部门列表
	 * */
	public Result getDepartmentList() throws ApiException{
		return getTokenTest()._getDepartmentList(null);
	}
	/**
	 * 获取部门列表
	 * @param departmentId 父部门id，如果不传，默认部门为根部门，根部门ID为1
	 * */
	public Result getDepartmentList(String departmentId) throws ApiException{
		return getTokenTest()._getDepartmentList(departmentId);
	}
	/**
	 * 获取部门用户列表
	 * */
	public Result getUserListBydepartId(long departmentId) throws ApiException {
		return getTokenTest()._getUserListBydepartId(departmentId);
	}		
	/**
	 * 获取打卡详情
	 * */
	public Result getAttendance_listRecord(String startDate,List<String> userIds) throws ApiException{
		return getTokenTest()._getAttendance_listRecord(startDate,userIds);
	}
	
	private TokenTest getTokenTest() {
		return new TokenTest("");
	}

	/**
	 * 使用指定token单独调用接口
	 * */
	public TokenTest _TokenTest(String token){
		return new TokenTest(token);
	}
	
	/**
	 * Non-static, so its methods read and write the enclosing object's token, ValidityTime and
	 * config.
	 */
	public class TokenTest{
		private String tokenTest_token;
		
		public TokenTest(String tokenTest_token) {
			super();
			this.tokenTest_token = tokenTest_token;
		}

		/**
		 * Ignores tokenTest_token and always goes through the shared cache.
		 */
		public String T_getToken(){
			return _getToken();
		}
		
		/**
		 * Returns the cached token while ValidityTime is still ahead of now. On success the expiry
		 * is set from expiresIn: 7200 seconds gives now + 7,200,000 ms. On ApiException it returns
		 * the previous token, which is null before any success. On an unsuccessful response it
		 * returns null and leaves the cache unchanged.
		 */
		private String _getToken() {
			if(ValidityTime>System.currentTimeMillis()){
				return DingTalk.this.token;
			}
			DefaultDingTalkClient client = new DefaultDingTalkClient(config.getServerUrl()+URL_GETTOKEN);
			OapiGettokenRequest request = new OapiGettokenRequest();
			request.setHttpMethod("GET");
			request.setAppkey(config.getAppkey());
			request.setAppsecret(config.getAppsecret());
			OapiGettokenResponse response = null;
			try {
				response = client.execute(request);
				if(response.isSuccess()){
					DingTalk.this.ValidityTime = System.currentTimeMillis()+(response.getExpiresIn()*1000);
					DingTalk.this.token = response.getAccessToken();
					return DingTalk.this.token;
				}
			} catch (ApiException e) {
				log.error("getToken", e);
				return DingTalk.this.token;//返回上次请求到的token
			}
			return null;
		}
		
		/**
		 * 获取部门用户列表
		 * */
		private Result _getUserListBydepartId(long departmentId) throws ApiException {
			Result result = new Result();
			boolean hasMore= true;
			for(int page=0;hasMore;page++){
				DingTalkClient client = null;
				client = new DefaultDingTalkClient(config.getServerUrl()+URL_USER_SIMPLELIST);
				OapiUserSimplelistRequest request = new OapiUserSimplelistRequest();
				request.setDepartmentId(departmentId);
				long size = 100;
				request.setOffset(page*size);
				request.setSize(size);
				request.setHttpMethod("GET");
				OapiUserSimplelistResponse response = client.execute(request,Check.isValid(tokenTest_token)?tokenTest_token:getToken());
				if(response.isSuccess()){
					// Each successful page appends its user list, and errmsg keeps the text of the
					// last page.
					hasMore = response.getHasMore();
					result.setSuccess(true);
					result.setGetErrmsg(response.getErrmsg());
					result.addResultList(response.getUserlist());
				}else{
					// Ends paging; users from earlier pages stay in the result, now marked
					// unsuccessful.
					hasMore = false;
					result.setSuccess(false);
					result.setGetErrmsg(response.getErrmsg());
				}
			}
			return result;
		}
		
		/**
		 * 获取部门列表
		 * @param departmentId 父部门id，如果不传，默认部门为根部门，根部门ID为1
		 * */
		private Result _getDepartmentList(String departmentId) throws ApiException{
			Result result = new Result();
			DingTalkClient client = new DefaultDingTalkClient(config.getServerUrl()+URL_DEPARTMENT_LIST);
			OapiDepartmentListRequest request = new OapiDepartmentListRequest();
			request.setId(Check.isValid(departmentId)?departmentId:"1");
			request.setHttpMethod("GET");
			OapiDepartmentListResponse response = client.execute(request,Check.isValid(tokenTest_token)?tokenTest_token:getToken());
			if(response.isSuccess()){
				result.setSuccess(true);
				result.setGetErrmsg(response.getErrmsg());
				// A single call is made, and the department list replaces the result list rather
				// than being appended to it.
				result.setResultList(response.getDepartment());
			}else{
				result.setSuccess(false);
				result.setGetErrmsg(response.getErrmsg());
			}
			return result;
		}

		public Result getUserListBydepartId(long departmentId) throws ApiException{
			return _getUserListBydepartId(departmentId);
		}
		
		public Result getDepartmentList() throws ApiException{
			return _getDepartmentList(null);
		}
	
		public Result getDepartmentList(String departmentId) throws ApiException{
			return _getDepartmentList(departmentId);
		}

		/** 获取打卡详情
		 * 
		 * @param startDate 开始日期。
		 * @param endDate 结束日期。
		 * @param userIds 目标用户id列表。
		 */
		private Result _getAttendance_listRecord(Date startDate,Date endDate,List<String> userIds) throws ApiException {
			Result result = new Result();
			if(Check.isValid(userIds)){
				int allSize = userIds.size();
				int snum =  50;
				for(int i=0;i<allSize;){
					// Shrinks the last batch so subList stays inside the list: 120 ids give
					// [0,50), [50,100) and [100,120).
					if(i+snum>allSize) snum = allSize-i;
					List<String> snumIds = userIds.subList(i, i+snum);
					i=i+snum;
					DefaultDingTalkClient client = new DefaultDingTalkClient(config.getServerUrl()+URL_ATTENDANCE_LISTRECORD);
					OapiAttendanceListRecordRequest request = new OapiAttendanceListRecordRequest();
					request.setHttpMethod("POST");
					// The API takes both bounds as "yyyy-MM-dd HH:mm:ss" strings.
					String checkDateFrom = DateTools.format(startDate, "yyyy-MM-dd HH:mm:ss");
					request.setCheckDateFrom(checkDateFrom);
					String checkDateTo = DateTools.format(endDate, "yyyy-MM-dd HH:mm:ss");
					request.setCheckDateTo(checkDateTo);
					request.setIsI18n(false);//表示是否获取员工的外文名。国际化时使用。
					request.setUserIds(snumIds);
					OapiAttendanceListRecordResponse response = client.execute(request,Check.isValid(tokenTest_token)?tokenTest_token:getToken());
					response.getRecordresult();
					if(response.isSuccess()){
						result.setSuccess(true);
						result.setGetErrmsg(response.getErrmsg());
						result.addResultList(response.getRecordresult());
					}else{
						result.setSuccess(false);
						result.setGetErrmsg(response.getErrmsg());
						return result;
					}
				}
			}
			return result;
		}
		/** 获取打卡详情，按周分段查询整月
		 * 
		 * @param startDate 月份，格式yyyyMM。
		 * @param userIds 目标用户id列表。
		 */
		private Result _getAttendance_listRecord(String startDate,List<String> userIds) throws ApiException {
			Result result = new Result();
			if(Check.isValid(userIds)){
				// The month text gets a day and time so it can be parsed with a "yyyyMM-dd"
				// pattern; for example "201903" becomes "201903-01 00:00:00".
				String monthStr = startDate +"-01 00:00:00";
				Date monthStart = DateTools.strToDate(monthStr, "yyyyMM-dd HH:mm:ss");
				String monthEndStr = DateTools.getEndDayOfMonth(monthStart)+" 23:59:59";
				Date monthEnd = DateTools.strToDate(monthEndStr, "yyyy-MM-dd HH:mm:ss");
				
				Date week = new Date(monthStart.getTime());
				Date week_end = DateTools.getDateChange(week, 7);
		        // The window ends one second before the next one starts; if getDateChange shifts
		        // by days and getSecondChange by seconds, the first window is day 1 00:00:00 to
		        // day 7 23:59:59.
		        week_end = DateTools.getSecondChange(week_end, -1);
				
				int snum =  50;
				while(week.getTime()<monthEnd.getTime()){
					// Clips the last window so no query reaches past the month's 23:59:59 end.
					if(week_end.getTime()>monthEnd.getTime())
						week_end = monthEnd;
					int allSize = userIds.size();
					for(int i=0;i<allSize;){
						if(i+snum>allSize) 
							snum = allSize-i;
						List<String> snumIds = userIds.subList(i, i+snum);
						i=i+snum;
						DefaultDingTalkClient client = new DefaultDingTalkClient(config.getServerUrl()+URL_ATTENDANCE_LISTRECORD);
						OapiAttendanceListRecordRequest request = new OapiAttendanceListRecordRequest();
						request.setHttpMethod("POST");
						String checkDateFrom = DateTools.format(week, "yyyy-MM-dd HH:mm:ss");
						request.setCheckDateFrom(checkDateFrom);
						String checkDateTo = DateTools.format(week_end, "yyyy-MM-dd HH:mm:ss");
						request.setCheckDateTo(checkDateTo);
						request.setIsI18n(false);//表示是否获取员工的外文名。国际化时使用。
						request.setUserIds(snumIds);	
						OapiAttendanceListRecordResponse response = client.execute(request,Check.isValid(tokenTest_token)?tokenTest_token:getToken());
						response.getRecordresult();
						if(response.isSuccess()){
							result.setSuccess(true);
							result.setGetErrmsg(response.getErrmsg());
							result.addResultList(response.getRecordresult());
						}else{
							result.setSuccess(false);
							result.setGetErrmsg(response.getErrmsg());
							// Returns at once on the first failed batch, so isSuccess/errmsg reflect
							// that failure. Records from earlier batches stay in the result.
							return result;
						}
					}					
					// Both window bounds advance together; the loop stops once the window start is
					// no longer before monthEnd.
					week = DateTools.getDateChange(week, 7);
					week_end = DateTools.getDateChange(week_end, 7);
				}		
			}
			return result;
		}
		
		
		/** 获取打卡详情
		 * 
		 * @param startDate 开始日期。
		 * @param endDate 结束日期。
		 * @param userIds 目标用户id列表。
		 */
		public Result getAttendance_listRecord(Date startDate,Date endDate,List<String> userIds) throws ApiException{
			return _getAttendance_listRecord(startDate,endDate,userIds);
		}

		/** 获取打卡详情
		 * 
		 * @param startDate 月份，格式yyyyMM。
		 * @param userIds 目标用户id列表。
		 */
		public Result getAttendance_listRecord(String startDate,List<String> userIds) throws ApiException{
			return _getAttendance_listRecord(startDate,userIds);
		}
		
		/**
		 * 获取请假状态
		 * 
		 * @param startDate:
		 *            开始时间。
		 * @param endDate:
		 *            结束时间。
		 * */
		public Result getAttendance_getleavestatus(Date startDate,Date endDate,List<String> userIds) throws ApiException {
			return _getAttendance_getleavestatus(startDate,endDate,userIds);
		}
		/**
		 * 获取请假状态
		 * 
		 * @param startDate:
		 *            月份，格式yyyyMM。
		 * */
		public Result getAttendance_getleavestatus(String startDate,List<String> userIds) throws ApiException {
			return _getAttendance_getleavestatus(startDate,userIds);
		}
		
		/**
		 * Same month parsing as the punch-record query, but with 90-day windows and 100-id
		 * batches. If getDateChange counts days, the first window's end always passes the month
		 * end and is clipped, and the next start lies beyond it, so each month is covered by one
		 * window.
		 */
		private Result _getAttendance_getleavestatus(String startDate,List<String> userIds) throws ApiException {
			Result result = new Result();
			if(Check.isValid(userIds)){			
				String monthStr = startDate +"-01 00:00:00";
				Date monthStart = DateTools.strToDate(monthStr, "yyyyMM-dd HH:mm:ss");
				String monthEndStr = DateTools.getEndDayOfMonth(monthStart)+" 23:59:59";
				Date monthEnd = DateTools.strToDate(monthEndStr, "yyyy-MM-dd HH:mm:ss");
				
				Date windowStart = new Date(monthStart.getTime());
				Date windowEnd = DateTools.getDateChange(windowStart, 90);
		        windowEnd = DateTools.getSecondChange(windowEnd, -1);
				
				int snum =  100;
				while(windowStart.getTime()<monthEnd.getTime()){
					if(windowEnd.getTime()>monthEnd.getTime()) 
						windowEnd = monthEnd;
					int allSize = userIds.size();
					for(int i=0;i<allSize;){
						if(i+snum>allSize) 
							snum = allSize-i;
						List<String> snumIds = userIds.subList(i, i+snum);
						i=i+snum;
						// Joins the batch ids with commas, e.g. ["a","b","c"] becomes "a,b,c",
						// because the request takes a single string.
						StringBuilder sb = new StringBuilder("");
						for(int ii=0;ii<snumIds.size();ii++){
							if(ii==0) sb.append(snumIds.get(ii));
							else sb.append(",").append(snumIds.get(ii));
						}
						DefaultDingTalkClient client = new DefaultDingTalkClient(config.getServerUrl()+URL_TOPAPI_ATTENDANCE_GETLEAVESTATUS);
						OapiAttendanceGetleavestatusRequest request = new OapiAttendanceGetleavestatusRequest();
						request.setStartTime(windowStart.getTime());
						request.setEndTime(windowEnd.getTime());
						request.setOffset(0l);
						// First page: offset 0, 20 rows.
						request.setSize(20l);
						request.setUseridList(sb.toString());
						OapiAttendanceGetleavestatusResponse response = client.execute(request,Check.isValid(tokenTest_token)?tokenTest_token:getToken());
						if(!response.isSuccess()){
							result.setSuccess(false);
							result.setGetErrmsg(response.getErrmsg());
							break;
						}
						result.setSuccess(true);
						result.setGetErrmsg(response.getErrmsg());
						// Reads the "result" object from the raw JSON body to get the leave_status
						// rows and the has_more flag.
						Result_leave_status object = JSON.parseObject(response.getBody()).getObject("result", Result_leave_status.class);
						result.addResultList(object.getLeave_status());
						boolean has_more = object.isHas_more();
						long offset = 0l;
						// 按20条一页继续获取剩余数据
						while(has_more){
							// offset counts pages, so follow-up requests ask from rows 20, 40, 60
							// and so on, each for 20 rows with the same window and ids.
							offset++;
							client = new DefaultDingTalkClient(config.getServerUrl()+URL_TOPAPI_ATTENDANCE_GETLEAVESTATUS);
							request = new OapiAttendanceGetleavestatusRequest();
							request.setStartTime(windowStart.getTime());
							request.setEndTime(windowEnd.getTime());
							request.setOffset(offset*20l);
							request.setSize(20l);
							request.setUseridList(sb.toString());
							response = client.execute(request,Check.isValid(tokenTest_token)?tokenTest_token:getToken());
							if(!response.isSuccess()){
								result.setSuccess(false);
								result.setGetErrmsg(response.getErrmsg());
								// Returns at once, so isSuccess/errmsg reflect this failure.
								return result;
							}
							result.setSuccess(true);
							result.setGetErrmsg(response.getErrmsg());
							object = JSON.parseObject(response.getBody()).getObject("result", Result_leave_status.class);
							result.addResultList(object.getLeave_status());
							has_more = object.isHas_more();
						}
					}
					windowStart = DateTools.getDateChange(windowStart, 90);
					windowEnd = DateTools.getDateChange(windowEnd, 90);			
				}		
			}
			return result;
		}
		/**
		 * Uses a caller-given range with 100-id batches. Unlike the monthly variant, it stores raw
		 * response bodies rather than parsed rows. It also reuses one client and one request per
		 * batch, changing only the offset between pages.
		 */
		private Result _getAttendance_getleavestatus(Date startDate,Date endDate,List<String> userIds) throws ApiException {
			Result result = new Result();
			if(Check.isValid(userIds)){
				int allSize = userIds.size();
				int snum =  100;
				for(int i=0;i<allSize;){
					if(i+snum>allSize) 
						snum = allSize-i;
					List<String> snumIds = userIds.subList(i, i+snum);
					i=i+snum;
					DefaultDingTalkClient client = new DefaultDingTalkClient(config.getServerUrl()+URL_TOPAPI_ATTENDANCE_GETLEAVESTATUS);
					OapiAttendanceGetleavestatusRequest request = new OapiAttendanceGetleavestatusRequest();
					request.setHttpMethod("POST");
					// Start and end are sent as epoch milliseconds.
					request.setStartTime(startDate.getTime());
					request.setEndTime(endDate.getTime());
					request.setOffset(0l);// 偏移量
					request.setSize(20l);   //分页大小
					/** 用户工号列表。最多100个userid，超过100个人的分页获取数据 */
					StringBuilder sb = new StringBuilder("");
					for(int ii=0;ii<snumIds.size();ii++){
						if(ii==0) sb.append(snumIds.get(ii));
						else sb.append(",").append(snumIds.get(ii));
					}
					request.setUseridList(sb.toString());
					OapiAttendanceGetleavestatusResponse response = client.execute(request,Check.isValid(tokenTest_token)?tokenTest_token:getToken());
					if(!response.isSuccess()){
						result.setSuccess(false);
						result.setGetErrmsg(response.getErrmsg());
						return result;
					}
					result.setSuccess(true);
					result.setGetErrmsg(response.getErrmsg());
					// Each page adds its raw JSON body as a single string element. Pages of up to
					// 20 rows are fetched while has_more is set.
					result.addResult(response.getBody());
					long offset = 0l;
					// Re-parses the latest body on every pass to read has_more, so the loop
					// depends on each body carrying a "result" object.
					while(JSON.parseObject(response.getBody()).getObject("result", Result_leave_status.class).isHas_more()){
						offset++;
						request.setOffset(offset*20l);
						response = client.execute(request,Check.isValid(tokenTest_token)?tokenTest_token:getToken());
						if(!response.isSuccess()){
							result.setSuccess(false);
							result.setGetErrmsg(response.getErrmsg());
							return result;
						}
						result.addResult(response.getBody());
					}
				}		
			}
			return result;
		}
		
		
	}

}
