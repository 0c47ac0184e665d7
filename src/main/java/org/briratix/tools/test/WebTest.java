/*
 * Sends HTTP requests for tests through HttpConnetcionEX, using two settings holders.
 * WebTestConfig holds the settings for a run: the default server, the user agent, and the login
 * request's URL, method, parameter and result types and form keys. getCookie logs in with these
 * settings and stores the response cookie back into that same object. request builds one call from
 * a WebTestRequestConfig, falls back to the shared server when no server is set per request, and
 * returns the raw response. The stored cookie is not applied automatically, so a caller must copy
 * it into a WebTestRequestConfig to send it.
 */
package org.briratix.tools.test;

import java.util.HashMap;
import java.util.Map;

import org.briratix.Http.HTTPMethod;
import org.briratix.Http.HttpConnetcionEX;
import org.briratix.Http.ParamType;
import org.briratix.Http.ResutlType;
import org.briratix.tools.Check;

public class WebTest {

	/**
	 * getCookie writes the cookie into this object, so callers of getWebTestConfig see the updated
	 * value.
	 */
	private WebTestConfig webTestConfig;

	public WebTest(WebTestConfig webTestConfig) {
		this.webTestConfig = webTestConfig;
	}

	/**
	 * Its only lasting effect is to replace webTestConfig's cookie with the cookie from the
	 * response.
	 */
	public void getCookie(String account, String password) {

		String url;
		url = webTestConfig.getServer();
		if (Check.isValid(webTestConfig.getGetCookie_Url())) {
			if (webTestConfig.getGetCookie_Url().toLowerCase().indexOf("http") == 0) {
				url = webTestConfig.getGetCookie_Url();
			} else {
				url = url + webTestConfig.getGetCookie_Url();
			}
		}

		HttpConnetcionEX connetcionEX = new HttpConnetcionEX(url);
		connetcionEX.setRetry_time(2);
		// Each setter runs only when Check.isValid accepts the value; otherwise the connection
		// keeps its own default.
		if (Check.isValid(webTestConfig.getUserAgent())) {
			connetcionEX.setUserAgent(webTestConfig.getUserAgent());
		}
		if (Check.isValid(webTestConfig.getGetCookie_HTTPMethod())) {
			connetcionEX.setHttpMethod(webTestConfig.getGetCookie_HTTPMethod());
		}
		if (Check.isValid(webTestConfig.getGetCookie_ParamType())) {
			connetcionEX.setParamType(webTestConfig.getGetCookie_ParamType());
		}
		if (Check.isValid(webTestConfig.getGetCookie_ResutlType())) {
			connetcionEX.setResutlType(webTestConfig.getGetCookie_ResutlType());
		}

		Map<String, Object> params = new HashMap<>();
		// When no key is configured, the keys "account" and "password" are sent.
		params.put(Check.isValid(webTestConfig.getGetCookie_accountkey()) ? webTestConfig.getGetCookie_accountkey() : "account", account);
		params.put(Check.isValid(webTestConfig.getGetCookie_passwordKey()) ? webTestConfig.getGetCookie_passwordKey() : "password", password);

		HttpConnetcionEX.ResponseX response = connetcionEX.request(params);
		webTestConfig.setCookie(response.getResponseCookie());
	}

	/**
	 * Builds the same URL and form as getCookie but leaves the method, parameter and result types
	 * at the connection's defaults. Like getCookie, it stores the response cookie in
	 * webTestConfig.
	 */
	private void getToken(String account, String password) {
		String url;
		url = webTestConfig.getServer();
		if (Check.isValid(webTestConfig.getGetCookie_Url())) {
			if (webTestConfig.getGetCookie_Url().toLowerCase().indexOf("http") == 0) {
				url = webTestConfig.getGetCookie_Url();
			} else {
				url = url + webTestConfig.getGetCookie_Url();
			}
		}

		HttpConnetcionEX connetcionEX = new HttpConnetcionEX(url);
		connetcionEX.setRetry_time(2);
		if (Check.isValid(webTestConfig.getUserAgent())) {
			connetcionEX.setUserAgent(webTestConfig.getUserAgent());
		}

		Map<String, Object> params = new HashMap<>();
		params.put(Check.isValid(webTestConfig.getGetCookie_accountkey()) ? webTestConfig.getGetCookie_accountkey() : "account", account);
		params.put(Check.isValid(webTestConfig.getGetCookie_passwordKey()) ? webTestConfig.getGetCookie_passwordKey() : "password", password);

		HttpConnetcionEX.ResponseX response = connetcionEX.request(params);
		webTestConfig.setCookie(response.getResponseCookie());

	}

	/**
	 * Creates a new connection on every call. From webTestConfig it reads only the fallback
	 * server, so the user agent and cookie held there are not applied here.
	 */
	public HttpConnetcionEX.ResponseX request(WebTestRequestConfig requestConfig, String url, Map<String, Object> params) {

		String server;
		if (Check.isValid(requestConfig.getServer())) {
			server = requestConfig.getServer();
		} else {
			server = webTestConfig.getServer();
		}

		if (Check.isValid(url)) {
			if (url.toLowerCase().indexOf("http") != 0) {
				url = server + url;
			}
		} else {
			url = server;
		}

		HttpConnetcionEX connetcionEX = new HttpConnetcionEX(url);
		connetcionEX.setRetry_time(3);
		if (Check.isValid(requestConfig.getUserAgent())) {
			connetcionEX.setUserAgent(requestConfig.getUserAgent());
		}
		if (Check.isValid(requestConfig.getCookie())) {
			connetcionEX.setCookie(requestConfig.getCookie());
		}

		// WebTestRequestConfig starts with POST, Json and Text, so these fields hold values unless
		// a caller sets them to null.
		if (Check.isValid(requestConfig.gethTTPMethod())) {
			connetcionEX.setHttpMethod(requestConfig.gethTTPMethod());
		}

		if (Check.isValid(requestConfig.getParamType())) {
			connetcionEX.setParamType(requestConfig.getParamType());
		}

		if (Check.isValid(requestConfig.getResutlType())) {
			connetcionEX.setResutlType(requestConfig.getResutlType());
		}

		// One value sets both the connect and read timeouts. The default of 0, or any negative
		// value, leaves the connection's own timeouts in place.
		if (requestConfig.getConnectTimeout() > 0) {
			connetcionEX.setConnectTimeout(requestConfig.getConnectTimeout());
			connetcionEX.setReadTimeout(requestConfig.getConnectTimeout());
		}

		HttpConnetcionEX.ResponseX response = connetcionEX.request(params);

		return response;
	}

	public WebTestConfig getWebTestConfig() {
		return webTestConfig;
	}

	/**
	 * Mutable settings for a test run. Only the server is set by the constructor; every other
	 * field starts null.
	 */
	public static class WebTestConfig {
		private String server;
		private String cookie;
		private String UserAgent;
		private String token;
		private HTTPMethod getCookie_HTTPMethod;
		private String getCookie_Url;
		private String getCookie_accountkey;
		private String getCookie_passwordKey;
		private ResutlType getCookie_ResutlType;
		private ParamType getCookie_ParamType;

		public WebTestConfig(String server) {
			super();
			this.server = server;
		}

		public String getServer() {
			return server;
		}

		public void setServer(String server) {
			this.server = server;
		}

		public String getCookie() {
			return cookie;
		}

		public void setCookie(String cookie) {
			this.cookie = cookie;
		}

		public String getUserAgent() {
			return UserAgent;
		}

		public void setUserAgent(String userAgent) {
			UserAgent = userAgent;
		}

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}

		public HTTPMethod getGetCookie_HTTPMethod() {
			return getCookie_HTTPMethod;
		}

		public void setGetCookie_HTTPMethod(HTTPMethod getCookie_HTTPMethod) {
			this.getCookie_HTTPMethod = getCookie_HTTPMethod;
		}

		public String getGetCookie_Url() {
			return getCookie_Url;
		}

		public void setGetCookie_Url(String getCookie_Url) {
			this.getCookie_Url = getCookie_Url;
		}

		public String getGetCookie_accountkey() {
			return getCookie_accountkey;
		}

		public String getGetCookie_passwordKey() {
			return getCookie_passwordKey;
		}

		public void setGetCookie_passwordKey(String getCookie_passwordKey) {
			this.getCookie_passwordKey = getCookie_passwordKey;
		}

		public ResutlType getGetCookie_ResutlType() {
			return getCookie_ResutlType;
		}

		public void setGetCookie_ResutlType(ResutlType getCookie_ResutlType) {
			this.getCookie_ResutlType = getCookie_ResutlType;
		}

		public ParamType getGetCookie_ParamType() {
			return getCookie_ParamType;
		}

		public void setGetCookie_ParamType(ParamType getCookie_ParamType) {
			this.getCookie_ParamType = getCookie_ParamType;
		}

		public void setGetCookie_accountkey(String getCookie_accountkey) {
			this.getCookie_accountkey = getCookie_accountkey;
		}
	}

	/**
	 * Per-request settings. The no-argument constructor leaves the server null, so request falls
	 * back to WebTestConfig's server.
	 */
	public static class WebTestRequestConfig {
		private String server;
		private String cookie;
		private String UserAgent;
		private String token;
		/**
		 * A value of 0 means "not set" to request.
		 */
		private int ConnectTimeout = 0;
		private HTTPMethod hTTPMethod = HTTPMethod.POST;
		private ResutlType resutlType = ResutlType.Json;
		private ParamType paramType = ParamType.Text;

		public WebTestRequestConfig() {
			super();
		}

		public WebTestRequestConfig(String server) {
			super();
			this.server = server;
		}

		public String getServer() {
			return server;
		}

		public void setServer(String server) {
			this.server = server;
		}

		public String getCookie() {
			return cookie;
		}

		public void setCookie(String cookie) {
			this.cookie = cookie;
		}

		public String getUserAgent() {
			return UserAgent;
		}

		public void setUserAgent(String userAgent) {
			UserAgent = userAgent;
		}

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}

		public HTTPMethod gethTTPMethod() {
			return hTTPMethod;
		}

		public void sethTTPMethod(HTTPMethod hTTPMethod) {
			this.hTTPMethod = hTTPMethod;
		}

		public ResutlType getResutlType() {
			return resutlType;
		}

		public void setResutlType(ResutlType resutlType) {
			this.resutlType = resutlType;
		}

		public ParamType getParamType() {
			return paramType;
		}

		public void setParamType(ParamType paramType) {
			this.paramType = paramType;
		}

		public int getConnectTimeout() {
			return ConnectTimeout;
		}

		public void setConnectTimeout(int connectTimeout) {
			ConnectTimeout = connectTimeout;
		}

	}

}
