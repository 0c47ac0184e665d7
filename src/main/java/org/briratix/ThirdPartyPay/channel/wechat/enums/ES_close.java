/*
 * Maps the error codes returned by the close-order call to their descriptions; from() looks up a
 * constant by its code string.
 */
package org.briratix.ThirdPartyPay.channel.wechat.enums;

/**
 * 关闭订单接口返回的错误码
 */
public enum ES_close {
    ORDERPAID("ORDERPAID", "订单已支付"),
    SYSTEMERROR("SYSTEMERROR", "系统错误"),
    ORDERCLOSED("ORDERCLOSED", "订单已关闭"),
    SIGNERROR("SIGNERROR", "签名错误"),
    REQUIRE_POST_METHOD("REQUIRE_POST_METHOD", "请使用post方法"),
    XML_FORMAT_ERROR("XML_FORMAT_ERROR", "XML格式错误");

    private String id;
    private String describe;

    private ES_close(String id, String describe) {
        this.id = id;
        this.describe = describe;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescribe() {
        return this.describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose id equals the
     * argument; an unknown code or null yields null, e.g. from("ORDERPAID") gives ORDERPAID.
     */
    public static ES_close from(String id) {
        for (ES_close es_close : ES_close.values()) {
            if (es_close.getId().equals(id)) {
                return es_close;
            }
        }
        return null;
    }
}
