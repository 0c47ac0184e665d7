/*
 * Starts a chat session through itchat4j with a WexinHandle that logs messages but downloads
 * nothing. send then messages a contact by nickname; it relies on start having logged in first.
 */
package org.briratix.weixin;

import cn.zhouyafeng.itchat4j.Wechat;
import cn.zhouyafeng.itchat4j.api.MessageTools;

public class WeiXinSend {

	private String fileurl;

	public void start(String url) {
		String loginUrl = url + "/login";
		Wechat wechat = new Wechat(new WexinHandle("/home/demo/Documents/test", false), loginUrl);
		wechat.start();
	}

	public void send(String user, String word) {
		MessageTools.sendMsgByNickName(user, word);

	}

	public static void main(String[] args) {

		WeiXinSend wei = new WeiXinSend();
		wei.start("/home/demo/Documents/test");
		wei.send("aaaaaaaaaaaaa", "code");
	}

}
