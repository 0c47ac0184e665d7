/*
 * Lists the SMTP property names an account may add, each with a short description, and maps a
 * dotted name back to its constant.
 */
package org.briratix.Message.email;

/**
 * 加入desc用于注释
 *
 */
public enum MailSmtpProps {

	mail_smtp_user("mail.smtp.user", "Default user name for SMTP"),
	mail_smtp_localhost("mail.smtp.localhost", "Default user name for SMTP");

	/**
	 * 英文ID
	 */
	private String id;

	/**
	 * 描述
	 */
	private String describe;

	MailSmtpProps(String id, String describe) {
		this.id = id;
		this.describe = describe;
	}

	public String getId() {
		return id;
	}

	public String getDescribe() {
		return describe;
	}

	/**
	 * A linear search over the constants; an unknown or null id returns null.
	 */
	public static MailSmtpProps getById(String typeId) {
		for (MailSmtpProps type : MailSmtpProps.values()) {
			if (type.getId().equals(typeId)) {
				return type;
			}
		}
		return null;
	}
}
