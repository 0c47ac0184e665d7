/*
 * Keeps one static map from string keys to merchants, shared by the whole class.
 */
package org.briratix.ThirdPartyPay.merchant;

import java.util.HashMap;
import java.util.Map;

public class PayMerchantAdmin {
    private static Map<String, PayMerchant> PayMerchantList = new HashMap<>();

}
