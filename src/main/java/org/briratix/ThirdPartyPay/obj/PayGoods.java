/*
 * Describes the goods being paid for: product id, name, description, total amount and an effective
 * time.
 */
package org.briratix.ThirdPartyPay.obj;

import java.math.BigDecimal;

public class PayGoods {
    private String product_id;
    private String name;//商品名称
    private String details;//商品描述
    private BigDecimal TotalAmount;
    private int EffectiveTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public BigDecimal getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        TotalAmount = totalAmount;
    }

    /**
     * The int field is widened to long on return, while the setter still takes an int.
     */
    public long getEffectiveTime() {
        return EffectiveTime;
    }

    public void setEffectiveTime(int effectiveTime) {
        EffectiveTime = effectiveTime;
    }

    /**
     * Neither constructor assigns product_id, so it stays null until setProduct_id is called.
     */
    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public PayGoods(String name, String details, BigDecimal totalAmount, int effectiveTime) {
        this.name = name;
        this.details = details;
        TotalAmount = totalAmount;
        EffectiveTime = effectiveTime;
    }
    /**
     * EffectiveTime is left at its default of 0 here, so getEffectiveTime returns 0 for goods
     * built with this constructor.
     */
    public PayGoods(String name, String details, BigDecimal totalAmount) {
        this.name = name;
        this.details = details;
        TotalAmount = totalAmount;
    }
}
