package org.briratix.Message.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.mail.BodyPart;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Store;
import javax.mail.event.TransportEvent;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

/**
 * Mail jobs against GreenMail (SMTP, IMAP, POP3 on free loopback ports): sending with
 * Mail_SMTP / MailSendHandle and reading with Mail_IMAP, Mail_POP3 and Mail.
 */
public class MailTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private GreenMail greenMail;
	private Properties savedProps;
	private int savedRange;

	@Before
	public void start() {
		savedProps = (Properties) System.getProperties().clone();
		savedRange = Mail_SMTP.randomRange;
		greenMail = new GreenMail(ServerSetup.dynamicPort(ServerSetupTest.SMTP_POP3_IMAP));
		greenMail.start();
		greenMail.setUser("alice@example.test", "alice@example.test", "apw");
		greenMail.setUser("bob@example.test", "bob@example.test", "bpw");
		greenMail.setUser("carol@example.test", "carol@example.test", "cpw");
	}

	@After
	public void stop() {
		greenMail.stop();
		System.setProperties(savedProps);
		Mail_SMTP.randomRange = savedRange;
	}

	private MailUsers account(String user, String pwd) {
		return new MailUsers("127.0.0.1", greenMail.getSmtp().getPort(), user, pwd, false);
	}

	private MailProps mailbox(int port, String user, String pwd) {
		return new MailProps(new MailProps.MailHost("127.0.0.1", port), user, pwd);
	}

	/** What r prints on System.out and System.err. */
	private static String captureOut(Runnable r) {
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream both = new PrintStream(buf, true, StandardCharsets.UTF_8);
		System.setOut(both);
		System.setErr(both);
		try {
			r.run();
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return buf.toString(StandardCharsets.UTF_8);
	}

	/** Job: send a mail with a body, an attachment, a copy; the listener hears ready and delivered. */
	@Test
	public void smtpSendsBodyAttachmentAndCopyAndTellsTheListener() throws Exception {
		File affix = tmp.newFile("report.txt");
		Files.write(affix.toPath(), "attached lines".getBytes(StandardCharsets.UTF_8));
		List<String> events = Collections.synchronizedList(new ArrayList<String>());
		MailSendListenEvent listener = new MailSendListenEvent() {
			@Override
			public String sendReady(Date sentDate, String to, String subject, String content, MailSendHandle h) {
				events.add("ready " + to + " " + subject);
				return "id-1";
			}

			@Override
			public void sendSucess(String id, Date date, TransportEvent e) {
				events.add("delivered " + id);
			}
		};
		Mail_SMTP smtp = new Mail_SMTP(new ArrayList<>(Arrays.asList(account("alice@example.test", "apw"))), listener);
		MailSendHandle h = smtp.getMailSendHandle();
		h.setSubject("weekly report");
		h.setBody("see the attachment");
		h.addFileAffix(affix);
		h.setTo("bob@example.test");
		h.setCopyTo("carol@example.test");

		assertTrue(h.send());

		assertTrue(greenMail.waitForIncomingEmail(5000, 2));
		jakarta.mail.internet.MimeMessage got = greenMail.getReceivedMessages()[0];
		assertEquals("weekly report", got.getSubject());
		assertEquals("alice@example.test", got.getFrom()[0].toString());
		String raw = com.icegreen.greenmail.util.GreenMailUtil.getWholeMessage(got);
		assertTrue(raw.contains("see the attachment"));
		assertTrue(raw.contains("filename=report.txt"));
		for (int i = 0; i < 50 && events.size() < 2; i++) {
			Thread.sleep(100);
		}
		assertEquals(Arrays.asList("ready bob@example.test weekly report", "delivered id-1"), events);
	}

	/** A refused login reaches the listener as sendException with the ready id, and send is false. */
	@Test
	public void smtpWrongPasswordIsReportedAsException() throws Exception {
		List<String> events = new ArrayList<>();
		MailSendListenEvent listener = new MailSendListenEvent() {
			@Override
			public String sendReady(Date sentDate, String to, String subject, String content, MailSendHandle h) {
				return "id-2";
			}

			@Override
			public void sendException(String id, String trace) {
				events.add(id);
			}
		};
		MailSendHandle h = new Mail_SMTP(new ArrayList<>(Arrays.asList(account("alice@example.test", "wrong"))), listener).getMailSendHandle();
		h.setSubject("s");
		h.setBody("b");
		h.setTo("bob@example.test");
		assertFalse(h.send());
		assertEquals(Arrays.asList("id-2"), events);
		assertEquals(0, greenMail.getReceivedMessages().length);
	}

	/** With randomRange 1 every pick rotates the account list: [a, b] sends from b, next() from a. */
	@Test
	public void smtpRotatesAccounts() throws Exception {
		Mail_SMTP.randomRange = 1;
		Mail_SMTP smtp = new Mail_SMTP(new ArrayList<>(Arrays.asList(account("alice@example.test", "apw"), account("bob@example.test", "bpw"))), null);
		MailSendHandle first = smtp.getMailSendHandle();
		first.setSubject("one");
		first.setBody("1", null);
		first.setTo(new String[] { "carol@example.test" });
		assertTrue(first.send());
		MailSendHandle second = smtp.next().getMailSendHandle();
		second.setSubject("two");
		second.setBody("2");
		second.setTo("carol@example.test");
		assertTrue(second.send());

		assertTrue(greenMail.waitForIncomingEmail(5000, 2));
		jakarta.mail.internet.MimeMessage[] got = greenMail.getReceivedMessages();
		assertEquals("bob@example.test", got[0].getFrom()[0].toString());
		assertEquals("alice@example.test", got[1].getFrom()[0].toString());
	}

	/** A handle sends through its own account's host, also once an account on another host is set up. */
	@Test
	public void smtpSendsThroughItsOwnAccountsHost() throws Exception {
		MailSendHandle h = new Mail_SMTP(new ArrayList<>(Arrays.asList(account("alice@example.test", "apw"))), null).getMailSendHandle();
		new Mail_SMTP(new ArrayList<>(Arrays.asList(new MailUsers("127.0.0.2", 2525, "dave@example.test", "dpw", false))), null);
		h.setSubject("s");
		h.setBody("b");
		h.setTo("bob@example.test");
		assertTrue(h.send());
		assertTrue(greenMail.waitForIncomingEmail(5000, 1));
	}

	/** sendAsynchronous sends on the pool; a future date becomes the Sent header. */
	@Test
	public void smtpSendsAsynchronouslyWithAFutureDate() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		MailSendHandle h = new Mail_SMTP(new ArrayList<>(Arrays.asList(account("alice@example.test", "apw"))), new MailSendListenEvent() {
			@Override
			public void sendSucess(String id, Date date, TransportEvent e) {
				done.countDown();
			}
		}).getMailSendHandle();
		h.setSubject("later");
		h.setBody("b");
		h.setTo("bob@example.test");
		Date future = new Date((System.currentTimeMillis() / 1000 + 3600) * 1000);
		h.sendAsynchronous(future);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertTrue(greenMail.waitForIncomingEmail(5000, 1));
		assertEquals(future, greenMail.getReceivedMessages()[0].getSentDate());
	}

	private void sendToBob(String subject, String text, File affix) throws Exception {
		MailSendHandle h = new Mail_SMTP(new ArrayList<>(Arrays.asList(account("alice@example.test", "apw"))), null).getMailSendHandle();
		h.setSubject(subject);
		h.setBody(text);
		if (affix != null) {
			h.addFileAffix(affix);
		}
		h.setTo("bob@example.test");
		assertTrue(h.send());
	}

	/** Job: read the inbox over IMAP with Mail's helpers: content, attachment name, sender, UID. */
	@Test
	public void imapReadsMessagesWithMailHelpers() throws Exception {
		File affix = tmp.newFile("plan.txt");
		Files.write(affix.toPath(), "x".getBytes(StandardCharsets.UTF_8));
		sendToBob("first", "hello bob", affix);
		sendToBob("second", "again", null);
		assertTrue(greenMail.waitForIncomingEmail(5000, 2));

		Mail_IMAP imap = new Mail_IMAP(mailbox(greenMail.getImap().getPort(), "bob@example.test", "bpw"), false);
		Store store = imap.getStore();
		assertTrue(store == imap.getStore());
		Folder inbox = Mail.getFolder(store, "INBOX");
		assertEquals(2, Mail.getMessageCount(inbox));
		Message[] ms = Mail.getMessage(inbox, 1, 2, Folder.READ_ONLY);
		MimeMessage first = (MimeMessage) ms[0];
		assertEquals("first", first.getSubject());
		assertEquals("alice@example.test", Mail.getFrom(first).getAddress());
		assertNotNull(Mail.getSentDate(first));
		assertEquals("hello bob", Mail.getMailContent(first));
		BodyPart attachment = ((Multipart) first.getContent()).getBodyPart(1);
		assertEquals("plan.txt", Mail.getfileName(attachment));

		String uid = Mail.getUID(inbox, first);
		Message[] byUid = Mail.getMessageByUID(inbox, new long[] { Long.parseLong(uid) });
		assertEquals("first", byUid[0].getSubject());
		assertTrue(Mail.getAllFolder(store).length >= 1);

		String printed = captureOut(() -> {
			try {
				new Mail_IMAP(mailbox(greenMail.getImap().getPort(), "bob@example.test", "bpw"), false).receiveMail();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		assertTrue(printed, printed.contains("邮件标题:first"));
		assertTrue(printed, printed.contains("邮件标题:second"));
		assertTrue(printed, printed.contains("邮件发送者：null<alice@example.test>"));
		inbox.close(false);
		store.close();
	}

	/** Job: Mail_POP3 prints the subject and text of every inbox message. */
	@Test
	public void pop3PrintsTheInbox() throws Exception {
		sendToBob("pop subject", "pop text", null);
		assertTrue(greenMail.waitForIncomingEmail(5000, 1));
		String printed = captureOut(() -> new Mail_POP3(mailbox(greenMail.getPop3().getPort(), "bob@example.test", "bpw"), false).receiveMail());
		assertTrue(printed, printed.contains("邮件标题:pop subject"));
		assertTrue(printed, printed.contains("pop text"));
	}

	/** Job: Mail.receiveMail reads the POP3 host the settings name (here GreenMail, not pop3.163.com). */
	@Test
	public void receiveMailUsesTheSettingForItsHost() throws Exception {
		sendToBob("by setting", "text by setting", null);
		assertTrue(greenMail.waitForIncomingEmail(5000, 1));
		System.setProperty("briratix.mail.pop3.host", "127.0.0.1");
		System.setProperty("briratix.mail.pop3.port", String.valueOf(greenMail.getPop3().getPort()));
		String printed = captureOut(() -> Mail.receiveMail("bob@example.test", "bpw"));
		assertTrue(printed, printed.contains("邮件标题:by setting"));
		assertTrue(printed, printed.contains("getMailContent：text by setting"));
	}
}
