/*
 * Chat listener that attaches a message listener only to chats started by the remote side, so
 * incoming messages reach the TestXmpp text area.
 */
package org.briratix.Message.IM;

import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManagerListener;

class TestXmppChatListener implements ChatManagerListener {
    final TestXmpp xmpp;

    TestXmppChatListener(TestXmpp xmpp) {
        this.xmpp = xmpp;
    }

    public void chatCreated(Chat chat, boolean local) {
        if (!local) {
            chat.addMessageListener(new TestXmppMessageListener(this));
        }
    }
}
