package cn.zhouyafeng.itchat4j.beans;

/**
 * Stand-in for itchat4j (not served by Maven Central): one received message. type is a
 * MsgTypeEnum type name; url is where the media of a picture, voice, video or file message is
 * fetched from.
 */
public class BaseMsg {
	private String type;
	private boolean groupMsg;
	private String fromUserName;
	private String text;
	private String content;
	private String fileName;
	private String url;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isGroupMsg() {
		return groupMsg;
	}

	public void setGroupMsg(boolean groupMsg) {
		this.groupMsg = groupMsg;
	}

	public String getFromUserName() {
		return fromUserName;
	}

	public void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
