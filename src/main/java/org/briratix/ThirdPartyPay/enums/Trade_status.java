package org.briratix.ThirdPartyPay.enums;

/**
 * Trade state as every channel reports it: in progress, paid, or failed / closed.
 */
public enum Trade_status {
    ING,
    SUCCESS,
    FAIL
}
