/*
 * Opens an IMAP mailbox for one MailProps account and prints folder and message details. The
 * constructor adds host, port and optional SSL settings to its own copy of the system properties
 * and builds a first session and an empty message. getStore later builds its own session from
 * those properties, connects once and hands back the same connected store on later calls.
 * receiveMail reads through the static helpers in Mail, each of them going through getStore first.
 */
package org.briratix.Message.email;

import com.sun.mail.util.MailSSLSocketFactory;

import java.security.GeneralSecurityException;
import java.util.Properties;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.briratix.log.Log;

/**
 * 接收邮件
 *
 */
public class Mail_IMAP {

	private final static Log log = new Log(Mail.class);

	private MailProps mailProps;
	/**
	 * A copy of the JVM-wide system properties, so every put below stays with this instance and
	 * does not change the whole process.
	 */
	private Properties props = (Properties) System.getProperties().clone(); // 获得系统属性对象

	public static final String PROPS_HOST = "mail.IMAP.host";
	public static final String PROPS_PORT = "mail.IMAP.port";
	public static final String PROPS_AUTH = "mail.IMAP.auth";

	private boolean ssl = false;
	/**
	 * Volatile so a thread reading it outside the lock sees the connected store that the locked
	 * block stored.
	 */
	private volatile Store store = null;
	private Session session;
	private MimeMessage mimeMsg; // MIME邮件对象
	private Multipart mp; // Multipart对象,邮件内容,标题,附件等内容均添加到其中后再生成MimeMessage对象

	public Mail_IMAP(MailProps mailProps, boolean ssl) {
		this.ssl = ssl;
		this.mailProps = mailProps;

		props.put(PROPS_AUTH, "true");
		// The same host and port are passed straight to connect in getStore.
		props.put(PROPS_HOST, this.mailProps.getMailHost().getHost());
		if (this.mailProps.getMailHost().getPort() > 0) {
			props.put(PROPS_PORT, this.mailProps.getMailHost().getPort());
		}
		if (ssl) {

			session = Session.getDefaultInstance(props, new Mail.MyAuthenticator(this.mailProps.getUsername(), this.mailProps.getPassword()));
			//ssl
			props.put("mail.imap.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
			// Fallback false means a failed SSL socket is not retried as a plain one.
			props.put("mail.imap.socketFactory.fallback", "false");
			props.put("mail.imap.socketFactory.port", this.mailProps.getMailHost().getPort());
			MailSSLSocketFactory sf;
			try {
				sf = new MailSSLSocketFactory();
			} catch (GeneralSecurityException e) {
				e.printStackTrace();
				sf = null;
			}
			sf.setTrustAllHosts(false);
			props.put("mail.imap.ssl.socketFactory", sf);
		} else {
			// 获得邮件会话对象
			session = Session.getDefaultInstance(props, null);
		}

		// 创建MIME邮件对象
		mimeMsg = new MimeMessage(session);
		mp = new MimeMultipart();

	}

	public Store getStore() throws MessagingException {
		if (store == null) {
			// Locking on the class serializes store creation across every Mail_IMAP instance; the
			// second null check stops a thread that waited from connecting again.
			synchronized (Mail_IMAP.class) {
				if (store == null) {
					if (ssl) {
						// A new session is built from the current properties, so every SSL setting
						// added in the constructor is in effect for this connection.
						session = Session.getInstance(props, new Mail.MyAuthenticator(mailProps.getUsername(), mailProps.getPassword()));
					} else {
						session = Session.getInstance(props, null);
					}
					Store s = session.getStore("imap");
					if (mailProps.getMailHost().getPort() > 0) {
						s.connect(mailProps.getMailHost().getHost(), mailProps.getMailHost().getPort(), mailProps.getUsername(), mailProps.getPassword());
					} else {
						s.connect(mailProps.getMailHost().getHost(), mailProps.getUsername(), mailProps.getPassword());
					}
					// Assigned only after connect succeeds, so a failed connect leaves store null
					// and the next call tries again.
					store = s;
				}
			}
		}
		return store;
	}

	/**
	 * 列出文件夹并打印收件箱前两封邮件的信息
	 *
	 * @throws Exception
	 */
	public void receiveMail() throws Exception {
		Folder[] fs = Mail.getAllFolder(getStore());
		for (Folder f : fs) {
			System.err.println("f " + f.getFullName() + " | " + Mail.getMessageCount(f));
		}

		// getStore returns the cached store, so the folder list and INBOX share one connection.
		Folder f = Mail.getFolder(getStore(), "INBOX");
		System.err.println("xx " + Mail.getMessageCount(f));
		// Fetches message numbers 1 and 2 only, so the inbox needs at least two messages.
		Message[] ms = Mail.getMessage(f, 1, 2, Folder.READ_ONLY);
		System.err.println("f " + ms.length);
		for (int i = 0; i < ms.length; i++) {
			if (ms[i] == null) {
				continue;
			}

			MimeMessage message = (MimeMessage) ms[i];
			System.err.println("\n" + i + " ################################ " + Mail.getUID(f, message) + " | " + f.getName() + " | " + Mail.isNew((MimeMessage) ms[i]));
			System.err.println("邮件标题:" + ms[i].getSubject());
			// flag
			System.err.println("邮件标题:" + ms[i].getFlags());

			InternetAddress from = Mail.getFrom(message);
			System.err.println("邮件发送者：" + from.getPersonal() + "<" + from.getAddress() + ">");
			System.err.println("邮件发送时间：" + Mail.getSentDate((MimeMessage) ms[i]));
		}
	}

}
