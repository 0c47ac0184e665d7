/*
 * Serves ConfigText entries parsed from the raw config resource by ReadXML, where each entry is
 * keyed by its server id followed by its entry id. getData returns an entry's stored data unless
 * the entry is flagged as a network entry, and getConfigText returns the whole entry.
 */
package net;

import android.util.Log;

import base.BaseApplication;

import java.util.Map;

public class DataGetter {
	private static Map dataMap;
	public static String lastCannedData = "";
	public static Map getDataMap(BaseApplication application) {
		// While dataMap is null, each call returns a newly parsed map from ReadXML.reads.
		if (dataMap == null) {
			return new ReadXML().reads(application);
		}
		return dataMap;
	}

	public static String getData(BaseApplication application, String key) {
		// key is appended to the fixed prefix server1; if no entry has that key, c is null and
		// c.isNet() throws a NullPointerException.
		ConfigText c = (ConfigText) getDataMap(application).get("server1" + key);
		if (c.isNet()) {
			// Network entries carry no local data here, so callers receive an empty string and
			// lastCannedData keeps its previous value.
			return "";
		} else {
			// The returned data is also kept in the static lastCannedData, so it remains readable
			// after the call.
			lastCannedData = c.getData();
			return lastCannedData;
		}
	}

	public static ConfigText getConfigText(BaseApplication application, String key) {
		Map<String, Object> m = getDataMap(application);
		Log.e("xq", "version" + m.get("version"));
		// Unlike getData, only server is prefixed, so key must include the rest of the server id;
		// a missing key returns null instead of throwing.
		return (ConfigText) m.get("server" + key);

	}

}
