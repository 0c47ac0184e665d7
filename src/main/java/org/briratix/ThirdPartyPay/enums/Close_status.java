/*
 * Lists the outcomes a close call can report, each pairing a code string with a Chinese
 * description, and maps a code string back to its constant by searching all constants in order.
 */
package org.briratix.ThirdPartyPay.enums;

public enum Close_status {

    SUCCESS("SUCCESS","成功"),//调用成功
    TRADE_NOT_EXIST("TRADE_NOT_EXIST","交易不存在"),
    ORDERPAID("ORDERPAID","订单已经支付"),
    STATUS_ERROR("STATUS_ERROR","交易状态不合法"),
    ERROR("ERROR","错误");

    private String id;
    private String describe;

    Close_status(String id, String describe){
        this.id = id;
        this.describe = describe;
    }

    public String getId() {
        return id;
    }

    /**
     * The constant is shared across the whole JVM, so changing its id here also changes what from
     * will match from then on.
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
     * Matching is exact and case-sensitive, so from("SUCCESS") returns SUCCESS, while "success" or
     * null matches nothing and ends in IllegalArgumentException.
     */
    public static Close_status from(String id) {
        for (Close_status close_status : Close_status.values()) {
            if (close_status.getId().equals(id)) {
                return close_status;
            }
        }
        throw new IllegalArgumentException("unknown DataType: " + id);
    }
}
