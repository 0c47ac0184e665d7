/*
 * Holds one merchant's application id, public and private keys, notification URL and charset, all
 * set only through the constructor because the class declares no setters.
 */
package org.briratix.ThirdPartyPay.merchant;

public class PayMerchant {
    private String app_id;
    private String publickey;
    private String privatekey;
    private String notify_url;
    private String charset;


    public PayMerchant(String app_id, String publickey, String privatekey, String notify_url, String charset) {
        this.app_id = app_id;
        this.publickey = publickey;
        this.privatekey = privatekey;
        this.notify_url = notify_url;
        this.charset = charset;
    }
}
