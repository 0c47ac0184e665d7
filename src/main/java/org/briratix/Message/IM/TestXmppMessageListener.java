/*
 * Appends each message received on a chat to the text area of the TestXmpp held by its chat
 * listener, as sender, a colon and the body, followed by a newline.
 */
package org.briratix.Message.IM;

import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;

class TestXmppMessageListener implements ChatMessageListener {
    final TestXmppChatListener listener;

    TestXmppMessageListener(TestXmppChatListener chatListener) {
        listener = chatListener;
    }

    public void processMessage(Chat chat, Message message) {
        listener.xmpp.textArea.append(message.getFrom() + ":" + message.getBody());
        listener.xmpp.textArea.append("\n");
    }
}
