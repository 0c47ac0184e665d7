/*
 * Base type for sending news messages. It defines two enums that each pair a numeric id with a
 * description, and fields for modality, message type and send time. Subclasses supply the three
 * send overloads, which take more of these values in turn.
 */
package org.briratix.Message.news;

import java.util.Date;

public abstract class NewsA {
	public enum EModality{
		Notice(1,"公告"),
		Group(2,"群组"),
		DM(3,"私信")
		;

		private int id;
		private String describe;
		EModality(int id,String describe) {
			this.id = id;
			this.describe = describe;
		}

		public int getId() {
			return id;
		}

		public String getDescribe() {
			return describe;
		}

		/**
		 * Scans values() in order; an id with no match, such as 4, returns null rather than
		 * throwing.
		 */
		public static EModality getById(int id) {
			for (EModality val : EModality.values()) {
				if (val.getId()==id) {
					return val;
				}
			}
			return null;
		}
	}

	/**
	 * 消息类型
	 */
	public enum EMessageType{
		TEXT(1,"TEXT"),
		HTML(2,"HTML"),
		URL(3,"URL")
		;
		private int id;
		private String describe;
		EMessageType(int id,String describe) {
			this.id = id;
			this.describe = describe;
		}

		public int getId() {
			return id;
		}

		public String getDescribe() {
			return describe;
		}

		public static EMessageType getById(int id) {
			for (EMessageType val : EMessageType.values()) {
				if (val.getId()==id) {
					return val;
				}
			}
			return null;
		}
	}
	/**
	 * 调制
	 */
	protected EModality modality;
	/**
	 * 消息类型
	 */
	protected EMessageType messageType;
	/**
	 * 发送时间
	 */
	protected java.util.Date sendTime;

	/**
	 * These abstract methods are package-private, so only subclasses in this package can implement
	 * them.
	 */
	abstract boolean send(NewsBody newsBody, EModality eModality);

	abstract boolean send(NewsBody newsBody, EModality eModality, EMessageType eMessageType);

	abstract boolean send(NewsBody newsBody, EModality eModality, EMessageType eMessageType, Date date);

}
