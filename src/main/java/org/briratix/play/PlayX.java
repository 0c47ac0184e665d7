/*
 * Reads Play configuration values by enum key, parses the Play framework version string into major
 * and minor numbers on first use, and builds a name-sorted map of the application's controller
 * classes. Version parsing and the controller scan both lock on the class object. The version is
 * parsed only while the volatile minor number is still 0, so that number also serves as the
 * "already parsed" flag. The scan loads each top-level class in the controllers package through
 * Play's class loader and drops any class marked with DocIgnore.
 */
package org.briratix.play;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.briratix.annotations.DocIgnore;
import org.briratix.tools.Check;
import org.briratix.tools.General;

import play.Play;
import play.classloading.ApplicationClasses;

public class PlayX {

	private static int playVerion = 0;
	/**
	 * Volatile because the double-checked lock reads it outside the lock; it is written after the
	 * major number, so a thread that sees it nonzero also sees the major number.
	 */
	private static volatile int PlayMinorVerion = 0;

	public static String CK_AppName;
	public static boolean CK_logdb;
	public static String CK_baseurl;
	public static String CK_FileUploadUrl;
	public static String CK_FileUploadPath;
	public static String CK_FileStorageType;
	public static String CK_FileStorageServerUrl;
	public static String CK_serverNO;
	public static enum CK {
		/** environment */environment/*环境*/, 
		/** autostart */autostart, 
		/** baseurl */baseurl, 
		/** path_fileuploadUrl */path_fileuploadUrl, 
		/** path_fileuploadPath */path_fileuploadPath, 
		/** fileStorageType */fileStorageType, 
		/** fileStorageServerUrl */fileStorageServerUrl, 
		/** serverNO */serverNO, 
		/** 是否会在数据库中记录日志 */logdb
	}

	public static String getCK(org.briratix.play.PlayX.CK ck) {
		// The enum constant's name is the property key, so a missing key gives null here and the
		// default in the overload below.
		return Play.configuration.getProperty(ck.name());
	}

	public static String getCK(org.briratix.play.PlayX.CK ck, String Default) {
		return Play.configuration.getProperty(ck.name(), Default);
	}

	public static enum Environment {
		/** 正式的 */Online, 
		/** 灰度的 */Release, 
		/** 测试版本 */Beta, 
		/** 开发版本 */Alpha, 
		/** 引用的是标识TEST */Test;

		public boolean IsOnline() {
			return this == Online;
		}

		public boolean IsRelease() {
			return this == Release;
		}

		public boolean IsBeta() {
			return this == Beta;
		}

		public boolean IsAlpha() {
			return this == Alpha;
		}

		public boolean IsTest() {
			return this == Test;
		}
	}

	/**
	 * Stays Test until other code assigns it.
	 */
	public static org.briratix.play.PlayX.Environment CK_environment = Environment.Test;

	private static void playVerion() {
		if (PlayMinorVerion == 0) {
			synchronized (PlayX.class) {
				if (PlayMinorVerion == 0) {
					// "1.5.3" splits into ["1","5","3"], giving major 1 and minor 5. A version
					// string with fewer than two dot-separated parts makes the index 1 read throw.
					String[] versions = Play.version.split("\\.");
					playVerion = Integer.parseInt(versions[0]);
					PlayMinorVerion = Integer.parseInt(versions[1]);
				}
			}
		}
	}

	/**
	 * 获取play框架使用的主版本号
	 * @return
	 */
	public static int getPlayVerion() {
		playVerion();
		return playVerion;
	}

	/**
	 * 获取play框架使用的次版本号
	 * @return
	 */
	public static int getPlayMinorVerion() {
		playVerion();
		return PlayMinorVerion;
	}

	/**
	 * 获取到此项目中controllers包下的所有控制器.<br/>
	 * controller.getSimpleName()为key.<br/>
	 * 注：所有拥有DocIgnore注解的控制器都会被忽略.<br/>
	 * 此方法设计不好，重度消耗资源，存在多处反复new，需根据实际情况分析使用
	 * @return 多有控制器的集合
	 */
	public static LinkedHashMap<String, PlayActionClass> getPlayActionMethodAll() {
		// Holding the same lock as version parsing makes concurrent scans run one at a time.
		synchronized (PlayX.class) {
			LinkedHashMap<String, PlayActionClass> playActionMap = new LinkedHashMap<String, PlayActionClass>();
			List<PlayActionClass> lists = new ArrayList<PlayActionClass>();
			// Play.classes is null before the application classes exist, and the caller then gets
			// an empty map.
			if (Play.classes == null) {
				return playActionMap;
			}
			List<ApplicationClasses.ApplicationClass> _tempclass = Play.classes.all();
			if (Check.isValid(_tempclass)) {
				for (ApplicationClasses.ApplicationClass applicationClass : _tempclass) {
					String name = applicationClass.name;
					// Rejecting names with "$" keeps inner and anonymous classes out, so
					// "controllers.Users" passes and "controllers.Users$1" does not.
					if (name.startsWith("controllers.") && name.indexOf("$") < 0) {
						try {
							// A class that cannot be loaded is printed and skipped, and the scan
							// goes on.
							// The application classes live in Play's class loader, not in this one's.
							Class<?> controller = Class.forName(name, true, Play.classloader);
							DocIgnore docIgnore = controller.getAnnotation(DocIgnore.class);
							if (docIgnore != null) {
								continue;
							}
							lists.add(new PlayActionClass(controller));
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
			}
			// The map follows insertion order, so sorting first fixes the iteration order by
			// className. When two controllers share a simple name, the later one replaces the
			// value but keeps the first key's position.
			if (Check.isValid(lists))
				General.listObjectSort(lists, "className"); //名称排序
			for (PlayActionClass controller : lists) {
				playActionMap.put(controller.getSimpleName(), controller);
			}
			return playActionMap;
		}
	}
}
