/*
 * Prepares what one outgoing mail needs from a MailUsers account: SMTP properties, a Session, an
 * empty MimeMessage and a MimeMultipart to fill. All of it is set up once in the constructor;
 * MailSendHandle then reads the properties, message and multipart through the getters and may
 * write the port property again before connecting. Extra properties from the account are copied in
 * under their MailSmtpProps ids.
 */
package org.briratix.Message.email;

import com.sun.mail.util.MailSSLSocketFactory;

import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.Properties;

import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.briratix.tools.Check;

public class MailSendObject {

	private MailUsers mailUsers;

	/**
	 * This object's own properties, with the system properties as defaults: the account's host
	 * and port put here are not seen by other instances.
	 */
	private Properties props = new Properties(System.getProperties());
	private MimeMessage mimeMsg; // MIME邮件对象
	private Session msession;
	private Multipart mp; // Multipart对象,邮件内容,标题,附件等内容均添加到其中后再生成MimeMessage对象

	public static final String PROPS_HOST = "mail.smtp.host";
	public static final String PROPS_PORT = "mail.smtp.port";
	public static final String PROPS_AUTH = "mail.smtp.auth";
	public static final String PROPS_localhost = "mail.smtp.localhost";

	public MailSendObject(MailUsers mailUsers) {
		init(mailUsers);
	}

	public MimeMessage getMimeMsg() {
		return mimeMsg;
	}

	public Session getMsession() {
		return msession;
	}

	public Properties getProps() {
		return props;
	}

	public Multipart getMp() {
		return mp;
	}

	public MailUsers getMailUsers() {
		return mailUsers;
	}

	/**
	 * 初始化
	 *
	 * @param mailUsers
	 */
	private void init(MailUsers mailUsers) {
		this.mailUsers = mailUsers;

		// Authentication is switched on in both branches, so SMTP logs in with the account's user
		// name and password.
		props.put(PROPS_AUTH, "true");
		props.put(PROPS_HOST, mailUsers.getHost());
		// A port of zero or less leaves mail.smtp.port unset here, so a lookup falls through to
		// the system properties behind this object.
		if (mailUsers.getPort() > 0) {
			props.put(PROPS_PORT, mailUsers.getPort());
		}

		if (Check.isValid(mailUsers.getPropertiesAdd())) {
			for (Map.Entry<MailSmtpProps, Object> entry : mailUsers.getPropertiesAdd().entrySet()) {
				// Keys are the enum's dotted ids, so an entry for mail_smtp_localhost sets
				// mail.smtp.localhost.
				props.put(entry.getKey().getId(), entry.getValue());
			}
		}

		if (mailUsers.isSSL()) {
			//ssl
			props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
			props.put("mail.smtp.socketFactory.fallback", "true");
			// With SSL the socket factory port and the SMTP port both take the account port, even
			// one of zero or less.
			props.put("mail.smtp.socketFactory.port", mailUsers.getPort());
			props.put("mail.smtp.port", mailUsers.getPort());
			MailSSLSocketFactory sf;
			try {
				sf = new MailSSLSocketFactory();
			} catch (GeneralSecurityException e) {
				e.printStackTrace();
				sf = null;
			}
			sf.setTrustAllHosts(false);
			props.put("mail.smtp.ssl.socketFactory", sf);
			// The SSL branch gets a new Session with an authenticator; the other branch uses
			// JavaMail's process-wide default session.
			msession = Session.getInstance(props, new Mail.MyAuthenticator(mailUsers.getUsername(), mailUsers.getPassword()));
		} else {
			//no ssl
			msession = Session.getDefaultInstance(props, null);// 获得邮件会话对象
		}
		mimeMsg = new MimeMessage(msession);
		// Body parts collect here and become the message's content only when MailSendHandle.send
		// runs.
		mp = new MimeMultipart();
	}

}
