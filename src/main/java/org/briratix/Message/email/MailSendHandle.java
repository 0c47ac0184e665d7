/*
 * Builds and sends one outgoing mail around a MailSendObject: setters fill its MimeMessage and
 * Multipart, then send attaches the multipart, sets the sender, connects over SMTP and delivers.
 * Each setBody and addFileAffix call adds another body part, so repeated calls add up rather than
 * replace. If a MailSendListenEvent is given, it is told before sending and on any exception, and
 * a TransportListeners carrying its id is added to the transport. sendAsynchronous hands the same
 * handle to a shared pool of ten threads, so the message has to be fully built before that call.
 */
package org.briratix.Message.email;

import java.io.File;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;

import org.briratix.exception.RException;
import org.briratix.log.Log;
import org.briratix.tools.Check;
import org.briratix.tools.General;

public class MailSendHandle {

	private final static Log log = new Log(Mail.class);

	/**
	 * Shared by every handle in the process; at most ten sends run at once and the rest wait in
	 * the pool's queue.
	 */
	public static ExecutorService tpool_sendMail = Executors.newFixedThreadPool(10);

	private MailSendListenEvent mailSendListenEvent = null;

	private MailSendObject mailSendObject;

	/**
	 * These plain-text copies are only passed to the listener's sendReady; the message holds the
	 * parsed values.
	 */
	private String to = "";
	private String subject = "";
	private String content = "";

	public MailSendHandle(MailSendObject mso, MailSendListenEvent msle) {
		this.mailSendObject = mso;
		this.mailSendListenEvent = msle;
	}

	public MailSendObject getMailSendObject() {
		return mailSendObject;
	}

	public void setSubject(String subject) throws MessagingException {
		this.subject = subject;
		// The subject goes on the message at once, so a later call replaces it.
		mailSendObject.getMimeMsg().setSubject(subject);
	}

	/**
	 * 设置邮件正文(纯文本)
	 */
	public void setBody(String body) throws MessagingException {
		// Only the last body given is kept for the listener, though each call adds a part to the
		// message.
		this.content = body;

		BodyPart bp = new MimeBodyPart();
		bp.setText(body);
		mailSendObject.getMp().addBodyPart(bp);
	}

	/**
	 * 设置邮件正文,指定内容类型
	 * @param body
	 * @param mimeType 为空时使用 text/html;charset=utf-8
	 * @throws MessagingException
	 */
	public void setBody(String body, String mimeType) throws MessagingException {
		this.content = body;

		BodyPart bp = new MimeBodyPart();
		if (!Check.isValid(mimeType)) {
			mimeType = "text/html;charset=utf-8";
		}
		// Concatenating with an empty string turns a null body into the text "null" instead of
		// null content.
		bp.setContent("" + body, mimeType);
		mailSendObject.getMp().addBodyPart(bp);
	}

	/**
	 * 添加邮件附件
	 * @param file
	 * @throws MessagingException
	 */
	public void addFileAffix(File file) throws MessagingException {
		BodyPart bp = new MimeBodyPart();
		/*得到文件资源，构造一个 DataHandler 对象 */
		FileDataSource fds = new FileDataSource(file);
		// The DataHandler reads the file when the message is written out, so the file has to exist
		// when send runs.
		bp.setDataHandler(new DataHandler(fds));
		/********************   邮件附件名设置 ***********************************/
		bp.setFileName(fds.getName());
		mailSendObject.getMp().addBodyPart(bp);
	}

	/**
	 * 设置邮件收件人
	 *
	 * @param to 逗号分隔的地址
	 * @throws MessagingException
	 */
	public void setTo(String to) throws MessagingException {
		this.to = to;
		mailSendObject.getMimeMsg().setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
	}

	/**
	 * 设置邮件收件人
	 *
	 * @param to
	 * @throws MessagingException
	 */
	public void setTo(String[] to) throws MessagingException {
		// Joined with commas so the listener sees the same form as the single-string overload
		// gives it.
		this.to = General.join(to, ",");
		mailSendObject.getMimeMsg().setRecipients(Message.RecipientType.TO, InternetAddress.parse(this.to));
	}

	public void setCopyTo(String copyTo) throws MessagingException {
		// Replaces any earlier CC list rather than adding to it.
		mailSendObject.getMimeMsg().setRecipients(Message.RecipientType.CC, InternetAddress.parse(copyTo));
	}

	public void setCopyTo(String[] copyTo) throws MessagingException {
		mailSendObject.getMimeMsg().setRecipients(Message.RecipientType.CC, InternetAddress.parse(General.join(copyTo, ",")));
	}

	/**
	 * 发送邮件
	 *
	 * @return
	 * @throws MessagingException
	 */
	public boolean send() throws MessagingException {
		// The epoch date is in the past, so send(Date) takes its immediate path and reports the
		// current time.
		return send(new Date(0l));
	}

	/**
	 * 发送邮件,指定发送时间
	 *
	 * @param date
	 * @return
	 * @throws MessagingException
	 */
	public boolean send(Date date) throws MessagingException {
		String id = "";
		try {
			// Only a date later than now is written into the message as its sent date; any other
			// is replaced by the current time for the listener. Example: a date an hour ahead is
			// set on the message, while new Date(0) becomes now.
			if (date.getTime() > System.currentTimeMillis()) {
				mailSendObject.getMimeMsg().setSentDate(date);
			} else {
				date = new Date();
			}

			TransportListeners tl = null;
			if (mailSendListenEvent != null) {
				// The id returned here is handed to the transport listener and to sendException,
				// so every report for this mail carries it.
				id = mailSendListenEvent.sendReady(date, this.to, this.subject, this.content, this);
				tl = new TransportListeners(mailSendListenEvent, id);
			}

			// The multipart becomes the content only now, so every part added before send is
			// included; saveChanges then updates the MIME headers.
			mailSendObject.getMimeMsg().setContent(mailSendObject.getMp());
			mailSendObject.getMimeMsg().saveChanges();
			// 设置自己
			mailSendObject.getMimeMsg().setFrom(new InternetAddress(mailSendObject.getMailUsers().getUsername()));
			Session mailSession;
			// The sending Session is built from the object's properties; with SSL it carries an
			// authenticator for the account, otherwise only the connect call supplies credentials.
			if (mailSendObject.getMailUsers().isSSL()) {
				mailSession = Session.getInstance(mailSendObject.getProps(), new Mail.MyAuthenticator(mailSendObject.getMailUsers().getUsername(), mailSendObject.getMailUsers().getPassword()));
			} else {
				mailSession = Session.getInstance(mailSendObject.getProps(), null);
			}
			final Transport t = mailSession.getTransport("smtp");
			if (mailSendListenEvent != null) {
				// Delivery events go to the TransportListeners, which report with the id from
				// sendReady.
				t.addTransportListener(tl);
			}
			// 连接服务器的邮箱
			if (mailSendObject.getMailUsers().getPort() > 0) {
				// A positive port is written into the properties as an Integer and read back for
				// connect; otherwise connect gets only the host and JavaMail chooses the port.
				mailSendObject.getProps().put(MailSendObject.PROPS_PORT, mailSendObject.getMailUsers().getPort());
				t.connect((String) mailSendObject.getProps().get(MailSendObject.PROPS_HOST), (Integer) mailSendObject.getProps().get(MailSendObject.PROPS_PORT), mailSendObject.getMailUsers().getUsername(), mailSendObject.getMailUsers().getPassword());
			} else {
				t.connect((String) mailSendObject.getProps().get(MailSendObject.PROPS_HOST), mailSendObject.getMailUsers().getUsername(), mailSendObject.getMailUsers().getPassword());
			}

			// 发送邮件
			try {
				t.sendMessage(mailSendObject.getMimeMsg(), mailSendObject.getMimeMsg().getAllRecipients());
			} finally {
				// The transport is closed even when sendMessage throws; the exception then reaches
				// the outer catch.
				t.close();
			}

			return true;
		} catch (Exception e) {
			// Any failure returns false and reports the stack trace under the same id, which stays
			// empty if sendReady was not reached.
			if (mailSendListenEvent != null) {
				mailSendListenEvent.sendException(id, RException.getStackTraceInfo(e));
			}
			e.printStackTrace();
			return false;
		}
	}

	/*************************************************************************************************************
	 * 异步发送邮件功能
	 *************************************************************************************************************/

	/**
	 * 异步发送邮件
	 */
	public void sendAsynchronous() {
		// The null date makes the worker call send(), which delivers at once.
		tpool_sendMail.execute(new Thread_sendMail(this, null));
	}

	/**
	 * 指定邮件发送时间
	 *
	 * @param d
	 */
	public void sendAsynchronous(Date d) {
		tpool_sendMail.execute(new Thread_sendMail(this, d));
	}

	public static class Thread_sendMail implements Runnable {
		private MailSendHandle mailSendHandle;
		private Date sendTime;

		public Thread_sendMail(MailSendHandle mailSendHandle, Date sendTime) {
			this.mailSendHandle = mailSendHandle;
			this.sendTime = sendTime;
		}

		@Override
		public void run() {
			try {
				// A Date that passes Check.isValid goes to send(Date); otherwise send() is used.
				if (Check.isValid(sendTime)) {
					mailSendHandle.send(sendTime);
				} else {
					mailSendHandle.send();
				}
			} catch (MessagingException e) {
				// The boolean result of send is not used here.
				e.printStackTrace();
			}
		}

	}
}
