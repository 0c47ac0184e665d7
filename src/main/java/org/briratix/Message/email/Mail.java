/*
 * Reads mail through JavaMail: static helpers list a store's folders, fetch messages, and walk a
 * message's MIME tree to pull out its text and attachment names, while receiveMail strings these
 * together for a POP3 inbox. Both getMailContent and saveAttachMent recurse into multipart and
 * message/rfc822 parts, so a forwarded message inside another is visited like a top-level one.
 * getMessage opens the folder it is given, so the caller closes it afterwards, as receiveMail does
 * in its finally block. MyAuthenticator hands a fixed user name and password to any Session that
 * asks for credentials.
 */
package org.briratix.Message.email;

import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.pop3.POP3Folder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.NoSuchProviderException;
import javax.mail.Part;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

import org.briratix.tools.Check;

/**
 * 接收邮件
 *
 */
public class Mail {

	/**
	 * 接收邮件 服务器验证
	 *
	 */
	public static class MyAuthenticator extends Authenticator {
		/**
		 * Both credentials default to empty, so the no-argument constructor yields an
		 * authenticator that answers with an empty name and password.
		 */
		String userName = "";

		String password = "";

		public MyAuthenticator() {

		}

		public MyAuthenticator(String userName, String password) {
			this.userName = userName;
			this.password = password;
		}

		/**
		 * JavaMail calls this when a Session built with this authenticator needs credentials; each
		 * call builds a new PasswordAuthentication from the stored pair.
		 */
		protected PasswordAuthentication getPasswordAuthentication() {
			return new PasswordAuthentication(userName, password);
		}
	}

	/**
	 * Connects to the POP3 host (pop3.163.com; the settings briratix.mail.pop3.host and
	 * briratix.mail.pop3.port point it elsewhere) and prints every folder. It then prints the
	 * subject, text and attachment names of each INBOX message. Errors are printed, not thrown.
	 */
	public static void receiveMail(String username, String password) {

		Properties props = new Properties();
		/**
		 * #################################### pop3
		 * ######################################
		 */
		String host = System.getProperty("briratix.mail.pop3.host", "pop3.163.com");
		// The same host value goes into the properties and into store.connect below, so both name
		// the same server.
		props.setProperty("mail.pop3.host", host);
		// The port is kept as text, defaulting to 110 when no system property gives another.
		props.setProperty("mail.pop3.port", System.getProperty("briratix.mail.pop3.port", "110"));

		Session session = Session.getInstance(props);
		try {
			Store store = session.getStore("pop3");
			// Declared outside the inner try so the finally block can close the folder if it was
			// opened before a failure.
			Folder f = null;
			try {
				store.connect(host, username, password);
				// Listing folders needs a connected store, so this has to come after connect.
				Folder[] fs = getAllFolder(store);
				for (Folder folder : fs) {
					System.err.println("f " + folder.getFullName());
				}

				f = getFolder(store, "INBOX");
				// Read-only mode opens INBOX without the right to change messages or their flags.
				Message[] ms = getMessage(f, Folder.READ_ONLY);
				System.err.println("f " + ms.length);
				for (int i = 0; i < ms.length; i++) {
					// isNew is true when the message lacks the SEEN flag.
					System.out.println("\n################################ " + f.getName() + " | " + isNew((MimeMessage) ms[i]));

					if (ms[i] != null) {
						System.out.println("邮件标题:" + ms[i].getSubject());
						String content = getMailContent(ms[i]);
						System.out.println("getMailContent：" + content);
						List<String> list = saveAttachMent(ms[i]);
						System.out.println("saveAttachMent：" + list);
					}
				}
			} catch (MessagingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					// Expunge is false, so closing removes no messages; the folder is closed only
					// if getMessage got as far as opening it.
					if (f != null && f.isOpen()) {
						f.close(false);
					}
					if (store.isConnected()) {
						store.close();
					}
				} catch (MessagingException e) {
					e.printStackTrace();
				}
			}
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
		}
		session.setDebug(false);

	}

	public static Folder[] getAllFolder(Store store) throws MessagingException {
		Folder folder = store.getDefaultFolder();
		// list() on the default folder returns the folders directly under it, not their
		// subfolders.
		return folder.list();
	}

	public static Folder getFolder(Store store, String label) throws MessagingException {
		return store.getFolder(label);
	}

	public static Message[] getMessage(Folder folder, int openmode) throws MessagingException {
		// The folder has to be closed before this call, since JavaMail rejects opening a folder
		// that is already open; the caller owns closing it.
		folder.open(openmode);
		return folder.getMessages();
	}

	public static Message[] getMessage(Folder folder, int start, int end, int openmode) throws MessagingException {
		folder.open(openmode);
		// Message numbers start at 1 and the range is inclusive, so start 1 and end 2 return the
		// first two messages.
		return folder.getMessages(start, end);
	}

	public static int getMessageCount(Folder folder) throws MessagingException {
		return folder.getMessageCount();
	}

	public static MimeMessage getMimeMessage(Message message) {
		return (MimeMessage) message;
	}

	public static InternetAddress getFrom(MimeMessage message) throws Exception {
		InternetAddress[] address = (InternetAddress[]) message.getFrom();
		// Only the first From address is returned.
		return address[0];
	}

	public static Date getSentDate(MimeMessage message) throws Exception {
		return message.getSentDate();
	}

	/**
	 * 获得邮件文本内容
	 *
	 * @param part
	 * @return
	 * @throws MessagingException
	 * @throws IOException
	 */
	public static String getMailContent(Part part) throws MessagingException, IOException {
		String contentType = part.getContentType();
		// Any "name" in the content type, such as "text/plain; name=a.txt", marks the part as a
		// named file, so a text part carrying one is not read as body text.
		int nameindex = contentType.indexOf("name");
		boolean conname = false;
		String content = "";
		if (nameindex != -1) {
			conname = true;
		}

		if (part.isMimeType("text/plain") && conname == false) {
			content = part.getContent().toString();
		} else if (part.isMimeType("text/html") && conname == false) {
			content = part.getContent().toString();
		} else if (part.isMimeType("multipart/*")) {
			Multipart multipart = (Multipart) part.getContent();
			int counts = multipart.getCount();
			// Children are visited in order and their text appended, so a multipart/alternative
			// with plain and HTML versions yields both, one after the other.
			for (int i = 0; i < counts; i++) {
				String partContent = getMailContent(multipart.getBodyPart(i));
				if (partContent != null) {
					content += partContent;
				}
			}
		} else if (part.isMimeType("message/rfc822")) {
			// JavaMail gives an embedded message's content as a Part, so its body is gathered the
			// same way as the outer message's.
			String partContent = getMailContent((Part) part.getContent());
			if (partContent != null) {
				content += partContent;
			}
		} else {
			// Null marks a part with no readable text, such as an image or a named file; the
			// multipart branch skips nulls when joining.
			content = null;
		}
		return content;
	}

	/**
	 * 取出附件名
	 *
	 * @param part
	 */
	public static String getfileName(BodyPart part) {
		String fileName = null;
		try {
			// A name that fails Check.isValid leaves the result null.
			if (Check.isValid(part.getFileName())) {
				fileName = part.getFileName();
				fileName = part.getFileName();
				// Names that mention a charset, or the utf-8, gb2312 or gb18030 encodings, are
				// decoded as RFC 2047 encoded words; any other name is returned as given.
				if (fileName.indexOf("charset=") >= 0) {
					fileName = MimeUtility.decodeText(fileName);
				} else if (fileName.toLowerCase().indexOf("utf-8") != -1) {
					fileName = MimeUtility.decodeText(fileName);
				} else if (fileName.toLowerCase().indexOf("gb2312") != -1) {
					fileName = MimeUtility.decodeText(fileName);
				} else if (fileName.toLowerCase().indexOf("gb18030") != -1) {
					fileName = MimeUtility.decodeText(fileName);
				}
			}
		} catch (MessagingException e1) {
			e1.printStackTrace();
			// A failure reading or decoding the name returns null, the same result as a part with
			// no name.
			return null;
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return null;
		}
		return fileName;
	}

	public static String getUID(Folder folder, javax.mail.internet.MimeMessage message) throws MessagingException {
		// POP3 UIDs are server strings and IMAP UIDs are longs turned into decimal text, so both
		// come back as String; any other folder type gives null.
		if (folder instanceof POP3Folder) {
			POP3Folder pop3f = (POP3Folder) folder;
			return pop3f.getUID(message);
		} else if (folder instanceof IMAPFolder) {
			IMAPFolder imapf = (IMAPFolder) folder;
			return Long.toString(imapf.getUID(message));
		} else {
			return null;
		}
	};

	public static Message[] getMessageByUID(Folder folder, long[] uids) throws MessagingException {
		// Only an IMAP folder is searched by UID here; every other folder, POP3 included, reaches
		// the final return of null.
		if (folder instanceof POP3Folder) {
			POP3Folder pop3f = (POP3Folder) folder;
		} else if (folder instanceof IMAPFolder) {
			IMAPFolder imapf = (IMAPFolder) folder;
			return imapf.getMessagesByUID(uids);
		}
		return null;
	};

	/**
	 * 保存附件
	 *
	 * @param part
	 * @throws Exception
	 */
	public static List<String> saveAttachMent(Part part) throws Exception {
		List<String> list = null;
		// Only multipart and message/rfc822 parts are searched; for any other part the method just
		// returns the list.
		if (part.isMimeType("multipart/*")) {
			Multipart multipart = (Multipart) part.getContent();
			//复杂体邮件
			//复杂体邮件包含多个邮件体
			int partCount = multipart.getCount();
			for (int i = 0; i < partCount; i++) {
				// 获得复杂体邮件中其中一个邮件体
				BodyPart bodyPart = multipart.getBodyPart(i);
				// 某一个邮件体也有可能是由多个邮件体组成的复杂体
				String disp = bodyPart.getDisposition();
				System.err.println("disposition " + disp);
				// inline 内容 attachment 附件
				if (disp != null && (disp.equals(Part.ATTACHMENT) || disp.equals(Part.INLINE))) {
					String fcn = getfileName(bodyPart);
					if (Check.isValid(fcn)) {
						System.out.println("xxxxxxxxxxxxxxxx1 " + fcn + " | " + bodyPart.getInputStream());
					}
				} else if (bodyPart.isMimeType("multipart/*")) {
					// A nested multipart, such as a multipart/alternative inside multipart/mixed,
					// is searched by the same method.
					saveAttachMent(bodyPart);
				} else {
					// A part with no disposition is still reported when it carries a usable file
					// name.
					String fcn = getfileName(bodyPart);
					if (Check.isValid(fcn)) {
						System.out.println("xxxxxxxxxxxxxxxx2 " + fcn + " | " + bodyPart.getInputStream());
					}
				}
			}
		} else if (part.isMimeType("message/rfc822")) {
			saveAttachMent((Part) part.getContent());
		}
		return list;
	}

	public static boolean isNew(MimeMessage message) throws MessagingException {
		Flags flags = message.getFlags();
		return !flags.contains(Flags.Flag.SEEN);
	}

}
