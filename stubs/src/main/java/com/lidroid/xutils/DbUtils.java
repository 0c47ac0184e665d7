package com.lidroid.xutils;

/**
 * Stand-in for xUtils 2's DbUtils (not served by Maven Central). The app only declares a field of
 * this type (common.DBManager) and calls nothing on it.
 */
public class DbUtils {
}
