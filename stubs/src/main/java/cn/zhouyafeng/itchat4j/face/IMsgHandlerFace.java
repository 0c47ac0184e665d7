package cn.zhouyafeng.itchat4j.face;

import cn.zhouyafeng.itchat4j.beans.BaseMsg;

/**
 * Stand-in for itchat4j (personal-WeChat bot library, not served by Maven Central): the message
 * handler a bot gives to Wechat. A returned String is sent back to the sender as a text reply.
 */
public interface IMsgHandlerFace {

	String textMsgHandle(BaseMsg msg);

	String picMsgHandle(BaseMsg msg);

	String voiceMsgHandle(BaseMsg msg);

	String viedoMsgHandle(BaseMsg msg);

	String nameCardMsgHandle(BaseMsg msg);

	void sysMsgHandle(BaseMsg msg);

	String verifyAddFriendMsgHandle(BaseMsg msg);

	String mediaMsgHandle(BaseMsg msg);
}
