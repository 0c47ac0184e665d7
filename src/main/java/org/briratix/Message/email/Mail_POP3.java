/*
 * Reads mail from a POP3 server and prints what it finds. The constructor fills a private copy of
 * the system properties with host, port and auth settings, and adds SSL socket-factory settings
 * when ssl is true. receiveMail then builds a fresh Session from those properties, connects, and
 * opens INBOX read-only. For each message it prints the subject, the text gathered by
 * getMailContent and the result of saveAttachMent. The static helpers walk a message's MIME tree
 * recursively, going down into multipart and message/rfc822 parts.
 */
package org.briratix.Message.email;

import com.sun.mail.util.MailSSLSocketFactory;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.NoSuchProviderException;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.briratix.log.Log;

/**
 * POP3 接收邮件
 */
@SuppressWarnings("ALL")
public class Mail_POP3{

	public static final String PROPS_AUTH = "mail.pop3.auth";
	public static final String PROPS_HOST = "mail.pop3.host";
	public static final String PROPS_PORT = "mail.pop3.port";

	private static final Log log = new Log(Mail.class);


	private MailProps mailProps;
	private boolean ssl = false;

	private Session session;
	private MimeMessage mimeMsg;
	private Multipart mp;
	/**
	 * A copy of the JVM-wide system properties, so every put below stays with this instance and
	 * does not change the whole process.
	 */
	private Properties props = (Properties) System.getProperties().clone();

	public Mail_POP3(MailProps mailProps, boolean ssl) {
		this.ssl = ssl;
		this.mailProps = mailProps;
		props.put(PROPS_AUTH, "true");
		props.put(PROPS_HOST, this.mailProps.getMailHost().getHost());
		// The port is stored only when it is positive, so zero or a negative value leaves the
		// provider's default port in effect.
		if (this.mailProps.getMailHost().getPort() > 0) {
			props.put(PROPS_PORT, this.mailProps.getMailHost().getPort());
		}
		MailSSLSocketFactory sf = null;


		//判断sever_port 是SSL还是 正常端口STARTTLS
		if(ssl){
			session = Session.getDefaultInstance(props, new Mail.MyAuthenticator(this.mailProps.getUsername(), this.mailProps.getPassword()));
			props.put("mail.pop3.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
			props.put("mail.pop3.socketFactory.fallback", "false");
			props.put("mail.pop3.socketFactory.port", this.mailProps.getMailHost().getPort());

			try {
				sf = new MailSSLSocketFactory();
			} catch (GeneralSecurityException e) {
				e.printStackTrace();
			}
			// Host trust checking stays on, and the factory object itself is stored under the
			// pop3.ssl key.
			sf.setTrustAllHosts(false);
			props.put("mail.pop3.ssl.socketFactory", sf);
		}else{
			// No authenticator is given here, so the credentials reach the server only through
			// store.connect in receiveMail.
			session = Session.getDefaultInstance(props, null);
		}
		mimeMsg = new MimeMessage(session);
		mp = new MimeMultipart();
	}


	/**
	 * Replaces the constructor's session with a new one built from props, so it sees every entry
	 * put there, including the SSL settings. Errors are printed, not thrown, so a failed connect
	 * or read ends the call with only a stack trace.
	 */
	public void receiveMail() {
		if(ssl){
			session = Session.getInstance(props,new Mail.MyAuthenticator(mailProps.getUsername(), mailProps.getPassword()) );
		}else{
			session = Session.getInstance(props, null);
		}

        try {
			Store store = session.getStore("pop3");
			Folder inbox = null;
			//pop3 服务器
			try {
				// A positive port is passed explicitly; otherwise the three-argument connect falls
				// back to the configured or default port.
				if(mailProps.getMailHost().getPort()>0){
					store.connect(mailProps.getMailHost().getHost(),mailProps.getMailHost().getPort(), mailProps.getUsername(), mailProps.getPassword());
				}else{
					store.connect(mailProps.getMailHost().getHost(),mailProps.getUsername(), mailProps.getPassword());
				}

				// Folder names are only printed; reading below always uses INBOX.
				Folder[] folders = store.getDefaultFolder().list();
				for (Folder folder : folders) {  //列出文件夹
					System.err.println("f " + folder.getFullName());
				}
				Folder folder = store.getFolder("INBOX");  //取得指定文件夹
				inbox = folder;
				folder.open(Folder.READ_ONLY);

				Message[] msgs = folder.getMessages(); //取得邮件消息
				System.err.println("f " + msgs.length);
				for (int i = 0; i < msgs.length ; i++) {
					System.out.println("\n################################ " + folder.getName() + " | " + isNew((MimeMessage) msgs[i]));

					if (msgs[i] != null) {
						System.out.println("邮件标题:" + msgs[i].getSubject());

						System.out.println("getMailContent："+getMailContent(msgs[i]));
						System.out.println("saveAttachMent："+saveAttachMent(msgs[i]));
					}
				}
			} catch (MessagingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// This block runs even if connect failed. inbox stays null until INBOX is
				// obtained, and close(false) closes it without expunging messages.
				try {
					if (inbox != null && inbox.isOpen()) {
						inbox.close(false);
					}
				} catch (MessagingException e) {
					e.printStackTrace();
				}
				try {
					store.close();
				} catch (MessagingException e) {
					e.printStackTrace();
				}
			}
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
		}

        session.setDebug(false);
	}


	private static MimeMessage getMimeMessage(Message message) {
		return (MimeMessage) message;
	}


	/**
	 * Only the first From address is returned.
	 */
	private static InternetAddress getFrom(MimeMessage mimeMessage) throws Exception {
		InternetAddress address[] = (InternetAddress[]) mimeMessage.getFrom();
		return address[0];
	}


	private static Date getSentDate(MimeMessage mimeMessage) throws Exception {
		return mimeMessage.getSentDate();
	}

	/*---------------------------------------------------- 以下是读取邮件正文 ---------------------------------------------------- */

	/**
	 * 邮件正文(不带附件)
	 */
	private static String getMailContent(Part part) throws MessagingException, IOException {
		// A text part is returned whole only if its Content-Type has no "name" in it. For example,
		// "text/plain; charset=UTF-8" is returned, while "text/plain; name=a.txt" falls through to
		// null. Multipart and message/rfc822 parts join the text of their children, and any other
		// type gives null.
		String contentType = part.getContentType();
		StringBuilder content = new StringBuilder();
		int nameindex = contentType.indexOf("name");
		boolean conname = nameindex != -1;
		if (part.isMimeType("text/plain") && !conname) {        //判断是否为纯文本
			return part.getContent().toString();
		} else if (part.isMimeType("text/html") && !conname) { //判断是否为html格式
			return part.getContent().toString();
		} else if (part.isMimeType("multipart/*")) { //判断是否为多重复合类型邮件
			Multipart multipart = (Multipart) part.getContent();
			int counts = multipart.getCount();
			for (int i = 0; i < counts; i++) {
				// A child part that returns null (an attachment) adds nothing.
				String partContent = getMailContent(multipart.getBodyPart(i));
				if (partContent != null) {
					content.append(partContent);
				}
			}
			return content.toString();
		} else if (part.isMimeType("message/rfc822")) {
			String partContent = getMailContent((Part) part.getContent());
			if (partContent != null) {
				content.append(partContent);
			}
			return content.toString();
		}

		System.err.println("xxxxxxxx" + part.getContentType());
		return null;
	}

	/**
	 * 保存附件
	 */
	private static List saveAttachMent(Part part) throws Exception {
		// Walks the same MIME tree but only prints each body part's file name, and returns null in
		// every case. A name containing "gb2312" in any letter case is first decoded with
		// MimeUtility.decodeText. Nested multiparts recurse and their results are discarded.
		String fileName;
		if (part.isMimeType("multipart/*")) {
			Multipart mp = (Multipart) part.getContent();    //复杂体邮件
			for (int i = 0; i < mp.getCount(); i++) {
				BodyPart mpart = mp.getBodyPart(i);
				String disposition = mpart.getDisposition();
				System.err.println("disposition " + disposition);
				if ((disposition != null)
					&& ((disposition.equals(Part.ATTACHMENT))
						|| (disposition.equals(Part.INLINE)))) {
					fileName = mpart.getFileName();
					if ((fileName != null) && (fileName.toLowerCase().indexOf("gb2312") != -1)) {
						fileName = MimeUtility.decodeText(fileName);
					}
					System.out.println("xxxxxxxxxxxxxxxx1 " + fileName);

				} else if (mpart.isMimeType("multipart/*")) {
					saveAttachMent(mpart);
				} else {
					fileName = mpart.getFileName();
					if ((fileName != null) && (fileName.toLowerCase().indexOf("gb2312") != -1)) {
						fileName = MimeUtility.decodeText(fileName);
					}
					System.out.println("xxxxxxxxxxxxxxxx2 " + fileName);
				}
			}
		} else if (part.isMimeType("message/rfc822")) {
			saveAttachMent((Part) part.getContent());
		}

		return null;
	}

	/**
	 * 判读邮件是否未读(新邮件)
	 */
	private static boolean isNew(MimeMessage mimeMessage) throws MessagingException {
		// A message counts as new when its SEEN flag is absent.
		boolean seen = mimeMessage.getFlags().contains(Flags.Flag.SEEN);
		if (seen) {
			System.err.println("seen Message.......");
			return false;
		} else {
			return true;
		}
	}

}
