package org.briratix.Message.IM;

import static org.junit.Assert.assertEquals;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PlainStreamElement;
import org.jivesoftware.smack.packet.Stanza;
import org.junit.Test;

/**
 * The chat demo's listeners in smack: a chat another user opens on the connection is shown in
 * TestXmpp's text area. The connection here is an in-memory one whose received stanzas the test
 * hands in, as a socket reader would.
 */
public class TestXmppTest {

	static class Config extends ConnectionConfiguration {
		Config(Builder builder) {
			super(builder);
		}

		static class Builder extends ConnectionConfiguration.Builder<Builder, Config> {
			@Override
			public Config build() {
				return new Config(this);
			}

			@Override
			protected Builder getThis() {
				return this;
			}
		}
	}

	/** Connection without a socket: receive() plays the stanzas read from the server. */
	static class InMemoryConnection extends AbstractXMPPConnection {
		InMemoryConnection() {
			super(new Config.Builder().setServiceName("example.test").build());
		}

		void receive(Stanza stanza) throws InterruptedException {
			processPacket(stanza);
		}

		@Override
		public boolean isSecureConnection() {
			return false;
		}

		@Override
		protected void sendStanzaInternal(Stanza packet) {
		}

		@Override
		public void send(PlainStreamElement element) {
		}

		@Override
		public boolean isUsingCompression() {
			return false;
		}

		@Override
		protected void connectInternal() {
		}

		@Override
		protected void loginNonAnonymously(String username, String password, String resource) {
		}

		@Override
		protected void loginAnonymously() {
		}

		@Override
		protected void shutdown() {
		}
	}

	private static Message chat(String from, String body) {
		Message m = new Message("me@example.test", Message.Type.chat);
		m.setFrom(from);
		m.setBody(body);
		m.setThread("t-" + from);
		return m;
	}

	/** Job: each message of a chat opened by another user is appended as "from:body". */
	@Test
	public void incomingChatMessagesAreShown() throws Exception {
		InMemoryConnection connection = new InMemoryConnection();
		TestXmpp xmpp = new TestXmpp(connection);

		connection.receive(chat("bob@example.test/pc", "hi"));
		connection.receive(chat("bob@example.test/pc", "are you there?"));

		String expected = "bob@example.test/pc:hi\nbob@example.test/pc:are you there?\n";
		for (int i = 0; i < 50 && !xmpp.textArea.getText().equals(expected); i++) {
			Thread.sleep(100);
		}
		assertEquals(expected, xmpp.textArea.getText());
	}
}
