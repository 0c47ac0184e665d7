/*
 * Lists the fields of a merchant notification, including code, charge id, order number, amount,
 * receive and complete times, info, signature type, signature and version.
 */
package org.briratix.ThirdPartyPay.obj;

import java.math.BigDecimal;

public class PayMerchantNotify {
    private String code;
    private String charge_id;
    private String order_no;
    private BigDecimal amount;
    private long receive_time;
    private long complete_time;
    private String info;
    private String sign_type;
    private String sign;
    private String version;
}
