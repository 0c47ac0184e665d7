package org.briratix.ThirdPartyPay.obj;

/**
 * 不同的支付返回对象
 */
public class OrderQueryObj {
}
