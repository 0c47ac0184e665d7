package cn.zhouyafeng.itchat4j.utils.tools;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import cn.zhouyafeng.itchat4j.beans.BaseMsg;

/**
 * Stand-in for itchat4j (not served by Maven Central): saves the media of a message, fetched from
 * its url, to path (parent folders are made). Returns true when saved, false otherwise.
 */
public class DownloadTools {

	public static Object getDownloadFn(BaseMsg msg, String type, String path) {
		if (msg.getUrl() == null) {
			return false;
		}
		File target = new File(path);
		if (target.getParentFile() != null) {
			target.getParentFile().mkdirs();
		}
		try (InputStream in = new URL(msg.getUrl()).openStream()) {
			Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
