/*
 * Names the payment channels, each with a code string and a Chinese display name, and resolves a
 * code string to its channel by checking the constants in declaration order.
 */
package org.briratix.ThirdPartyPay.enums;

public enum PayChannel {
    AliPay("AliPay","支付宝"),
    WXPay("WXPay","微信支付"),
    IapPay("IapPay","苹果内购"),
    BaiduPay("BaiduPay","百度支付"),
    JDPay("JDPay","京东支付"),
    UnionPay("UnionPay","银联支付");

    private String id;
    private String describe;

    PayChannel(String id, String describe){
        this.id = id;
        this.describe = describe;
    }

    public String getId() {
        return id;
    }

    /**
     * Changing the id of a constant affects every user of that constant and changes which string
     * from accepts for it.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    /**
     * Returns the first constant whose id equals the argument exactly; "alipay" in lower case or
     * null falls through to IllegalArgumentException.
     */
    public static PayChannel from(String id) {
        for (PayChannel channel : PayChannel.values()) {
            if (channel.getId().equals(id)) {
                return channel;
            }
        }
        throw new IllegalArgumentException("unknown DataType: " + id);
    }

}
