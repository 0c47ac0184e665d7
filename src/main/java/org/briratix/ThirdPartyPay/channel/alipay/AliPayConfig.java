/*
 * Alipay channel settings with defaults of json response format, RSA2 signing and UTF-8 encoding,
 * plus the live and sandbox gateway addresses.
 */
package org.briratix.ThirdPartyPay.channel.alipay;

import org.briratix.ThirdPartyPay.PayConfig;

public class AliPayConfig extends PayConfig {

    /* 响应格式 */
    private String format = "json";

    /* 签名方式 */
    private String signType = "RSA2";

    /**
     * Second signature type setting, also defaulting to RSA2.
     */
    private String signTypeN = "RSA2";

    /* 字符编码格式 */
    private String CHARSET = "UTF-8";


    /**
     * Sets both gateway addresses after the base constructor, so get_serverUrl has a value for
     * either sandbox setting unless a setter replaces it.
     */
    public AliPayConfig(String APP_ID,String notifyUrl) {
        super(APP_ID,notifyUrl);
        serverUrl = "https://openapi.alipay.com/gateway.do";
        serverSandBoxUrl = "https://openapi.alipaydev.com/gateway.do";
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public String getCHARSET() {
        return CHARSET;
    }

    public void setCHARSET(String cHARSET) {
        CHARSET = cHARSET;
    }

    public String getSignTypeN() {
        return signTypeN;
    }

    public void setSignTypeN(String signTypeN) {
        this.signTypeN = signTypeN;
    }

}
