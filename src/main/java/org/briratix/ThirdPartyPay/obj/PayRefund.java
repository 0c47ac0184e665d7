/*
 * Lists the fields of a refund request, with BigInteger order and refund amounts next to a
 * BigDecimal total.
 */
package org.briratix.ThirdPartyPay.obj;

import java.math.BigDecimal;
import java.math.BigInteger;

public class PayRefund {
    private String out_request_no;
    private String reason;
    private BigInteger order_amount;
    private BigInteger refund_amount;
    private BigDecimal TotalAmount;
}
