package cn.zhouyafeng.itchat4j.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.zhouyafeng.itchat4j.beans.BaseMsg;
import cn.zhouyafeng.itchat4j.face.IMsgHandlerFace;
import cn.zhouyafeng.itchat4j.utils.enums.MsgTypeEnum;

/**
 * Stand-in for itchat4j (not served by Maven Central): the one logged-in session of the JVM. It
 * keeps the handler, dispatches each received message to it by type, and keeps the messages sent
 * as {nickName, text} in the order sent.
 */
public class Core {
	private static final Core instance = new Core();

	private volatile boolean alive;
	private volatile String uuid;
	private IMsgHandlerFace handler;
	private final List<String[]> sent = Collections.synchronizedList(new ArrayList<String[]>());

	public static Core getInstance() {
		return instance;
	}

	public boolean isAlive() {
		return alive;
	}

	public String getUuid() {
		return uuid;
	}

	public synchronized void login(String uuid, IMsgHandlerFace handler) {
		this.uuid = uuid;
		this.handler = handler;
		this.alive = true;
	}

	public List<String[]> getSent() {
		return sent;
	}

	/** Sends text to a contact; false when no session is logged in. */
	public boolean send(String nickName, String text) {
		if (!alive || nickName == null || text == null) {
			return false;
		}
		sent.add(new String[] { nickName, text });
		return true;
	}

	/**
	 * Hands a received message to the handler method of its type, and sends a non-null answer back
	 * to the sender. False when no session is logged in or the type is unknown.
	 */
	public boolean receive(BaseMsg msg) {
		IMsgHandlerFace h;
		synchronized (this) {
			if (!alive) {
				return false;
			}
			h = handler;
		}
		String reply;
		String type = msg.getType();
		if (MsgTypeEnum.TEXT.getType().equals(type)) {
			reply = h.textMsgHandle(msg);
		} else if (MsgTypeEnum.PIC.getType().equals(type)) {
			reply = h.picMsgHandle(msg);
		} else if (MsgTypeEnum.VOICE.getType().equals(type)) {
			reply = h.voiceMsgHandle(msg);
		} else if (MsgTypeEnum.VIEDO.getType().equals(type)) {
			reply = h.viedoMsgHandle(msg);
		} else if (MsgTypeEnum.NAMECARD.getType().equals(type)) {
			reply = h.nameCardMsgHandle(msg);
		} else if (MsgTypeEnum.VERIFYMSG.getType().equals(type)) {
			reply = h.verifyAddFriendMsgHandle(msg);
		} else if (MsgTypeEnum.MEDIA.getType().equals(type)) {
			reply = h.mediaMsgHandle(msg);
		} else if (MsgTypeEnum.SYS.getType().equals(type)) {
			h.sysMsgHandle(msg);
			reply = null;
		} else {
			return false;
		}
		if (reply != null) {
			send(msg.getFromUserName(), reply);
		}
		return true;
	}
}
