/*
 * Starts with the application: it copies settings read through PlayX.getCK into PlayX's static CK_
 * fields, which cover the environment, SQL logging, base URL, upload URL and path, server number
 * and application name. When the application is ready it starts Play if autostart is true. It also
 * logs invocation exceptions.
 */
package org.briratix.play.plugin;

import java.io.IOException;

import org.briratix.log.Log;
import org.briratix.play.PlayX;
import org.briratix.tools.Check;

import play.Play;
import play.PlayPlugin;

/**
 * 
 * 类说明：应用启动插件
 */
public class BoostPlugin extends PlayPlugin {

	private static final Log log = new Log(BoostPlugin.class);

	@Override
	public void onApplicationStart() {
		setConfig();
	}

	@Override
	public void onApplicationReady() {
		// A missing key defaults to "false"; only "true", ignoring case, triggers Play.start().
		if (Boolean.parseBoolean(PlayX.getCK(PlayX.CK.autostart, "false"))) {
			log.info("autostart");
			Play.start();
		}
	}

	@Override
	public void onInvocationException(Throwable e) {

		log.error("onInvocationException", e);
	}

	private void setConfig() {
		setEnvironment();// 通过这个设置当前环境
		setlogdb();// 设置是否将进行请求的sql记录

		PlayX.CK_baseurl = PlayX.getCK(PlayX.CK.baseurl);
		PlayX.CK_FileUploadUrl = PlayX.getCK(PlayX.CK.path_fileuploadUrl);
		// Without a valid configured path, uploads go to "<canonical application
		// path>/fileupload/". If that lookup throws IOException, CK_FileUploadPath keeps its
		// previous value.
		if (Check.isValid(PlayX.getCK(PlayX.CK.path_fileuploadPath))) {
			PlayX.CK_FileUploadPath = PlayX.getCK(PlayX.CK.path_fileuploadPath);
		} else
			try {
				PlayX.CK_FileUploadPath = Play.applicationPath.getCanonicalPath() + "/fileupload/";
			} catch (IOException e) {
				e.printStackTrace();
			}
		PlayX.CK_serverNO = PlayX.getCK(PlayX.CK.serverNO, "00");
		PlayX.CK_AppName = Play.configuration.getProperty("application.name", "play");
	}

	private void setEnvironment() {
		// A missing key defaults to "test", which maps to Test. Any unrecognised value leaves
		// CK_environment unchanged.
		String environment = PlayX.getCK(PlayX.CK.environment, "test");
		if (environment.equalsIgnoreCase("Online")) {
			PlayX.CK_environment = PlayX.Environment.Online;
		} else if (environment.equalsIgnoreCase("Release")) {
			PlayX.CK_environment = PlayX.Environment.Release;
		} else if (environment.equalsIgnoreCase("Beta")) {
			PlayX.CK_environment = PlayX.Environment.Beta;
		} else if (environment.equalsIgnoreCase("Alpha")) {
			PlayX.CK_environment = PlayX.Environment.Alpha;
		} else if (environment.equalsIgnoreCase("Test")) {
			PlayX.CK_environment = PlayX.Environment.Test;
		}
	}

	private void setlogdb() {

		// Any value other than "true", ignoring case, sets the flag to false.
		PlayX.CK_logdb = Boolean.parseBoolean(PlayX.getCK(PlayX.CK.logdb));

	}

}
