package cn.zhouyafeng.itchat4j.api;

import cn.zhouyafeng.itchat4j.core.Core;

/**
 * Stand-in for itchat4j (not served by Maven Central): sending from the logged-in session.
 */
public class MessageTools {

	/** False when no session is logged in. */
	public static boolean sendMsgByNickName(String nickName, String text) {
		return Core.getInstance().send(nickName, text);
	}
}
