package org.briratix.Message.email;

import java.util.Date;

import javax.mail.event.TransportEvent;

/**
 * 发送邮件的结果监听
 */
public abstract class MailSendListenEvent {

	/**
	 * 发送前,逻辑处理(入库),确认发送前一些操作
	 *
	 * @param sentDate 发送时间
	 * @param to 收件地址
	 * @param subject 标题主题
	 * @param content 发送内容
	 * @param mailSendHandle
	 * @return id(人为的id)
	 */
	public String sendReady(Date sentDate, String to, String subject, String content, MailSendHandle mailSendHandle) {
		// The default id is "". Whatever this returns is passed as id to sendException and to the
		// transport listener.
		return "";
	}

	public void sendSucess(String id, Date date, TransportEvent e) {
	}

	public void sendPartSucess(String id, Date date, TransportEvent e) {
	}

	public void sendFail(String id, TransportEvent e) {
	}

	/**
	 * 发送失败,参见RException
	 * @param id
	 * @param exceptionStackTrace
	 */
	public void sendException(String id, String exceptionStackTrace) {

	}

}
