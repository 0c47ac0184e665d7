package org.briratix.ThirdPartyPay.obj;

/**
 * Base of the merchant's requests; PayMerchantPayRequest adds the order-specific fields.
 */
public class PayMerchantRequest {
}
