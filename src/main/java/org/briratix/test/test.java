/*
 * Scratch entry points. main calls only MultiThreadHttpPressTest, whose body is empty, so t, imap
 * and pop3 run only when called directly. t prints the bank-card masking result, imap builds mail
 * settings for port 993 and receives over IMAP, and pop3 receives through Mail.
 */
package org.briratix.test;

import org.briratix.Message.email.Mail;
import org.briratix.Message.email.MailProps;
import org.briratix.Message.email.Mail_IMAP;
import org.briratix.play.TempTools;

public class test {

    public static void main(String[] args) {
     MultiThreadHttpPressTest();
    }
    public static void t(){

        System.err.println("xx " + TempTools.toAsterisk_bankcard("1234561234512345                              78"));
    }
    public static void imap(){
        MailProps mailProps=new MailProps(new MailProps.MailHost("imap.exmail.qq.com",993),"mailbox@corp.example","<password>");
        Mail_IMAP mail_imap=new Mail_IMAP(mailProps,true);
        try {
            mail_imap.receiveMail();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void pop3(){
        Mail.receiveMail("server_account@mail.example","<password>");
    }

    public static void MultiThreadHttpPressTest(){
    }
}
