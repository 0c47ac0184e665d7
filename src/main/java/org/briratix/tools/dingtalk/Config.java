package org.briratix.tools.dingtalk;

/**
 * DingTalk application settings: the API base URL (ending with "/"), the app key and the app
 * secret.
 */
public class Config {
	private String serverUrl = "https://oapi.dingtalk.com/";
	private String appkey;
	private String appsecret;

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public String getAppkey() {
		return appkey;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public String getAppsecret() {
		return appsecret;
	}

	public void setAppsecret(String appsecret) {
		this.appsecret = appsecret;
	}
}
