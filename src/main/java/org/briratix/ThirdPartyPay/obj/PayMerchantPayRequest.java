/*
 * Extends PayMerchantRequest with the order number, client device, notification URL and the goods
 * for one payment request.
 */
package org.briratix.ThirdPartyPay.obj;

import org.briratix.ThirdPartyPay.enums.PayDevice;

public class PayMerchantPayRequest extends PayMerchantRequest {
    private String order_no;

    /**
     * Takes a PayDevice constant, so a raw device string has to be converted first, for example
     * with PayDevice.from.
     */
    private PayDevice device;

    private String notify_url;

    /**
     * Holds the PayGoods object itself, so the name, description and total amount come from it.
     */
    private PayGoods payGoods;

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public PayDevice getDevice() {
        return device;
    }

    public void setDevice(PayDevice device) {
        this.device = device;
    }


    public String getNotify_url() {
        return notify_url;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }

    public PayGoods getPayGoods() {
        return payGoods;
    }

    public void setPayGoods(PayGoods payGoods) {
        this.payGoods = payGoods;
    }
}
