package org.briratix.ThirdPartyPay;

import java.util.Map;

import org.briratix.Http.ResutlType;
import org.briratix.ThirdPartyPay.obj.CloseResultObj;
import org.briratix.ThirdPartyPay.obj.PayGoods;
import org.briratix.ThirdPartyPay.obj.PayQueryResult;
import org.briratix.ThirdPartyPay.obj.PayRefund;

/**
 * <p>Description: 支付接口</p>
 */
public interface PayInterface {

    /**
     * descPC版支付接口
     *
     * @param outTradeNo
     *            订单号
     * @param ip
     *            客户端IP
     * @param payObj
     *            支付交易对象
     */
    public Object pcPay(String outTradeNo, String ip, PayGoods payObj);

    /**
     * descQR支付接口
     *
     * @param outTradeNo
     *            订单号
     * @param ip
     *            客户端IP
     * @param payObj
     */
    public String QRPay(String outTradeNo, String ip, PayGoods payObj);

    /**
     * descAPP支付接口
     *
     * @param outTradeNo
     *            订单号
     * @param ip
     *            客户端IP
     * @param payObj
     */
    public Object appPay(String outTradeNo, String ip, PayGoods payObj);

    /**
     * desc验证支付信息
     *
     * @param urlParm
     * @param body
     */
    public boolean notification(Map<String, Object> urlParm, String body);

    /**
     * desc返回成功通知数据
     */
    public Object getNoticeSucessData();

    /**
     * desc返回成功通知数据类型
     */
    public ResutlType getNoticeSucessType();

    /**
     * desc退款
     *
     * @param outTradeNo
     *            订单号
     * @param refund
     *            退款对象
     * @return 是否成功
     */
    public boolean refund(String outTradeNo, PayRefund refund);

    /**
     * desc是否成功
     *
     * @return 是否成功
     */
    public boolean test();

    /**
     * desc订单查询接口
     *
     * @param outTradeNo
     * @param params
     */
    public PayQueryResult orderQuery(String outTradeNo, Map<String, Object> params);

    /**
     * desc退款查询
     *
     * @param outTradeNo
     * @param outRequestOn
     */
    public Object refundQuery(String outTradeNo, String outRequestOn);

    /**
     * 交易关闭
     *
     * @param outTradeNo
     *            订单编号
     */
    public boolean close(String outTradeNo);

    /**
     * desc关闭冲退结果
     *
     * @param tradeNo
     */
    public CloseResultObj closeResult(String tradeNo);

}
