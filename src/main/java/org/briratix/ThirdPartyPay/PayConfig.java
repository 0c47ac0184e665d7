/*
 * Shared settings for a payment channel: app id, callback URLs, keys, a listener and live and
 * sandbox server addresses. Subclasses fill the addresses in their constructors, and get_serverUrl
 * chooses between them by the sandbox flag.
 */
package org.briratix.ThirdPartyPay;

public abstract class PayConfig {

	protected String PID;

	protected String PRIVATE_KEY;

	protected String PUBLIC_KEY;

	protected String notifyUrl;

	protected String returnUrl;

	/**
	 * 运行服务器地址
	 */
	protected String serverUrl;


	/**
	 * 沙箱模式服务器地址
	 */
	protected String serverSandBoxUrl;

	/**
	 * Both flags start false, so the live address is used until setSandbox(true) is called.
	 */
	protected boolean debug = false;

	protected boolean sandbox = false;

	/**
	 * Stays null until setPayListenEvent is called.
	 */
	protected PayListenEvent payListenEvent = null;


	protected String APP_ID = "";

	/**
	 * Only the app id and notify URL are set here; PID, keys and return URL stay null until their
	 * setters run.
	 */
	public PayConfig(String app_ID,String notifyUrl) {
		this.APP_ID = app_ID;
		this.notifyUrl=notifyUrl;
	}

	public PayListenEvent getPayListenEvent() {
		return payListenEvent;
	}

	public void setPayListenEvent(PayListenEvent payListenEvent) {
		this.payListenEvent = payListenEvent;
	}

	public String getAPP_ID() {
		return APP_ID;
	}

	public void setAPP_ID(String aPP_ID) {
		this.APP_ID = aPP_ID;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl=serverUrl;
	}

	public String getServerSandBoxUrl() {
		return serverSandBoxUrl;
	}

	public void setServerSandBoxUrl(String serverSandBoxUrl) {
		this.serverSandBoxUrl=serverSandBoxUrl;
	}

	public String getPRIVATE_KEY() {
		return PRIVATE_KEY;
	}

	public void setPRIVATE_KEY(String pRIVATE_KEY) {
		this.PRIVATE_KEY=pRIVATE_KEY;
	}

	public String getPUBLIC_KEY() {
		return PUBLIC_KEY;
	}

	public void setPUBLIC_KEY(String pUBLIC_KEY) {
		PUBLIC_KEY = pUBLIC_KEY;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getReturnUrl() {
		return returnUrl;
	}

	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}

	public String getPID() {
		return PID;
	}

	public void setPID(String pID) {
		PID = pID;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public boolean isSandbox() {
		return sandbox;
	}

	public void setSandbox(boolean sandbox) {
		this.sandbox = sandbox;
	}
	
	/**
	 * Example: with sandbox true this returns serverSandBoxUrl, otherwise serverUrl; either may be
	 * null if never set.
	 */
	public String get_serverUrl() {
		return isSandbox()?getServerSandBoxUrl():getServerUrl();
	}

}
