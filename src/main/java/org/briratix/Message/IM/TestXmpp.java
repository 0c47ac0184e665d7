package org.briratix.Message.IM;

import javax.swing.JTextArea;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.chat.ChatManager;

/**
 * Chat demo: every chat that another user opens on the connection is shown in textArea, one
 * "from:body" line per message.
 */
class TestXmpp {
    final JTextArea textArea = new JTextArea();

    TestXmpp(XMPPConnection connection) {
        ChatManager.getInstanceFor(connection).addChatListener(new TestXmppChatListener(this));
    }
}
