/*
 * Handles messages from the chat library as its callback. Private text messages and all system
 * messages are logged at debug level. Picture, voice, video and file messages are saved under the
 * base folder, in the pic, voice, viedo and file subfolders, but only when downloading was enabled
 * at construction. Every handler that returns a String returns null.
 */
package org.briratix.weixin;

import cn.zhouyafeng.itchat4j.beans.BaseMsg;
import cn.zhouyafeng.itchat4j.face.IMsgHandlerFace;
import cn.zhouyafeng.itchat4j.utils.enums.MsgTypeEnum;
import cn.zhouyafeng.itchat4j.utils.tools.DownloadTools;

import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.briratix.log.Log;

public class WexinHandle implements IMsgHandlerFace {

	private static final Log log = new Log(WexinHandle.class);

	private String fileurl;

	private boolean DownloadFile = false;

	public WexinHandle(String url, boolean DownloadFile) {
		this.fileurl = url;
		this.DownloadFile = DownloadFile;
	}

	@Override
	public String textMsgHandle(BaseMsg msg) {

		if (!msg.isGroupMsg()) {
			String text = msg.getText();
			log.debug(text);
		}
		return null;
	}

	@Override
	public String picMsgHandle(BaseMsg msg) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		String time = df.format(new Date());
		// The name is only the time to the second, so two pictures that arrive within the same
		// second get the same path.
		String filePath = fileurl + "/pic" + File.separator + time + ".jpg";

		if (DownloadFile) {
			DownloadTools.getDownloadFn(msg, MsgTypeEnum.PIC.getType(), filePath);
		}
		return null;

	}

	@Override
	public String voiceMsgHandle(BaseMsg msg) {

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		String time = df.format(new Date());
		String filePath = fileurl + "/voice" + File.separator + time + ".mp3";

		if (DownloadFile) {
			DownloadTools.getDownloadFn(msg, MsgTypeEnum.VOICE.getType(), filePath);
		}

		return null;
	}

	@Override
	public String viedoMsgHandle(BaseMsg msg) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		String time = df.format(new Date());
		String filePath = fileurl + "/viedo" + File.separator + time + ".mp4";

		if (DownloadFile) {
			DownloadTools.getDownloadFn(msg, MsgTypeEnum.VIEDO.getType(), filePath);
		}
		return null;
	}

	@Override
	public void sysMsgHandle(BaseMsg msg) {
		String text = msg.getContent();
		log.debug(text);

	}

	@Override
	public String mediaMsgHandle(BaseMsg msg) {

		/**
		 * 文件消息
		 */
		String fileName = msg.getFileName();

		// The sender's file name is used as is. isInsideDir keeps only names that resolve strictly
		// inside the file subfolder, so a name like "../x" is skipped without any notice.
		String filePath = fileurl + "/file" + File.separator + fileName;

		if (DownloadFile && isInsideDir(new File(fileurl + "/file"), new File(filePath)))
			DownloadTools.getDownloadFn(msg, MsgTypeEnum.MEDIA.getType(), filePath);

		return null;
	}

	/**
	 * Both paths are made absolute against the working directory and normalized, so ".." segments
	 * collapse before the prefix test. Path.startsWith compares whole name elements, so "file2"
	 * does not count as inside "file". The equals check rejects the folder itself, which is what
	 * an empty file name resolves to.
	 */
	private static boolean isInsideDir(File baseDir, File target) {
		try {
			Path base = baseDir.toPath().toAbsolutePath().normalize();
			Path path = target.toPath().toAbsolutePath().normalize();
			return path.startsWith(base) && !path.equals(base);
		} catch (InvalidPathException e) {
			return false;
		}
	}

	@Override
	public String nameCardMsgHandle(BaseMsg msg) {
		return null;
	}

	@Override
	public String verifyAddFriendMsgHandle(BaseMsg msg) {
		return null;
	}

}
