/*
 * Keeps a list of sender accounts. On construction and on each next() call, it may rotate the list
 * and then builds a new MailSendHandle for the account at the head. The list is reordered in place
 * under the class lock that setMailUsersList also takes, so it must be mutable and non-empty.
 */
package org.briratix.Message.email;

import java.util.List;
import java.util.Random;

import org.briratix.log.Log;

/**
 * Mail
 */
public class Mail_SMTP {

    private static final Log log = new Log(Mail.class);

    /**
     * Must stay positive, since Random.nextInt rejects zero or less.
     */
    public static int randomRange = 10;


    private List<MailUsers> mailUsersList;
    private MailUsers mailUser;
    private MailSendHandle mailSendHandle;
    private MailSendListenEvent mailSendListenEvent;


    public List<MailUsers> getMailUsersList() {
        return mailUsersList;
    }

    public void setMailUsersList(List<MailUsers> mailUsersList) {
        synchronized (Mail_SMTP.class) {
            this.mailUsersList = mailUsersList;
        }
    }

    /**
     * @param mailUsersList 邮件列表
     */
    public Mail_SMTP(List<MailUsers> mailUsersList, MailSendListenEvent mailSendListenEvent) {
        this.mailUsersList = mailUsersList;
        this.mailSendListenEvent = mailSendListenEvent;

        this.mailUser = mailUsersList.get(0);

        rotateMailUser(mailUsersList);
    }

    /**
     * 使用下一个邮件
     */
    public Mail_SMTP next() {
        rotateMailUser(mailUsersList);
        return this;
    }

    /**
     * With randomRange 10, nextInt returns 0 to 9, and the values 0 to 3 rotate the list, a
     * 4-in-10 chance. For example, [A, B, C] becomes [B, C, A] and mailUser becomes B. The handle
     * is rebuilt even when no rotation happens.
     */
    private void rotateMailUser(List<MailUsers> mailUsersList) {
        Random random = new Random();
        if (random.nextInt(randomRange) <= 3) {
            synchronized (Mail_SMTP.class) {
                MailUsers mu = mailUsersList.get(0);
                mailUsersList.remove(0);
                mailUsersList.add(mu);
                this.mailUser = mailUsersList.get(0);
            }
        }

        MailSendObject mailSendObject = new MailSendObject(mailUser);

        this.mailSendHandle = new MailSendHandle(mailSendObject, mailSendListenEvent);
    }

    public MailSendHandle getMailSendHandle() {
        return mailSendHandle;
    }
}
