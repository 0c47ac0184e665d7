package org.briratix.Message.email;

import java.util.Date;

import javax.mail.event.TransportEvent;
import javax.mail.event.TransportListener;

/**
 * Passes JavaMail delivery outcomes on to a MailSendListenEvent, tagging each with the UUID given
 * at construction; delivered and partially delivered events also carry the time the callback ran.
 */
public class TransportListeners implements TransportListener {
	private MailSendListenEvent mailSendListenEvent;
	private String UUID;

	@Override
	public void messageDelivered(TransportEvent e) {
		mailSendListenEvent.sendSucess(UUID, new Date(), e);
	}

	@Override
	public void messageNotDelivered(TransportEvent e) {
		mailSendListenEvent.sendFail(UUID, e);
	}

	@Override
	public void messagePartiallyDelivered(TransportEvent e) {
		mailSendListenEvent.sendPartSucess(UUID, new Date(), e);
	}

	public TransportListeners(MailSendListenEvent mailSendListenEvent, String UUID) {
		this.UUID = UUID;
		this.mailSendListenEvent = mailSendListenEvent;
	}
}
