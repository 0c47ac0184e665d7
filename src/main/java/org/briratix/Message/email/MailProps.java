package org.briratix.Message.email;

/**
 * A mailbox to read: its IMAP or POP3 server (host and port, 0 = the default port), the user
 * name and the password.
 */
public class MailProps {

	private MailHost mailHost;
	private String username;
	private String password;

	public MailProps(MailHost mailHost, String username, String password) {
		this.mailHost = mailHost;
		this.username = username;
		this.password = password;
	}

	public MailHost getMailHost() {
		return mailHost;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public static class MailHost {
		private String host;
		private int port;

		public MailHost(String host, int port) {
			this.host = host;
			this.port = port;
		}

		public String getHost() {
			return host;
		}

		public int getPort() {
			return port;
		}
	}
}
