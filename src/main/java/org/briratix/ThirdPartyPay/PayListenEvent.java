package org.briratix.ThirdPartyPay;

import java.util.Map;

import org.briratix.ThirdPartyPay.obj.NotifyResultObj;
import org.briratix.ThirdPartyPay.obj.PayGoods;

/**
 * Abstract, though every hook has a default body, so a subclass overrides only the events it
 * handles.
 */
public abstract class PayListenEvent {
    /**
     * descapp支付接口响应
     * @param payClass
     * @param no 订单号
     * @param ip 客户端IP
     * @param goods 商品属性
     * @param appPayInfo app接口请求数据
     * @param rstObj app支付返回结果对象
     */
    public <T extends PayFactory> void appPayResponse(Class<T> payClass,String no,String ip,PayGoods goods,String appPayInfo,Object rstObj){

    }

    /**
     * descapp支付接口响应异常
     * @param payClass
     * @param no 订单号
     * @param ip 客户端IP
     * @param goods 商品属性
     * @param appPayInfo app接口请求数据
     * @param message 异常信息
     */
    public <T extends PayFactory> void appPayResponseException(Class<T> payClass,String no,String ip,PayGoods goods,String appPayInfo,String message){

    }

    /**
     * desc支付信息回调
     * @param payClass
     * @param no
     * @param requestInfo
     * @param params
     */
    public <T extends PayFactory>String notification(Class<T> payClass, String no, NotifyResultObj requestInfo, Map<String, Object> params){
        // Returns null unless overridden. This is the only hook here that returns a value; the
        // others do nothing by default.
        return null;
    }

    /**
     * desc支付信息回调成功
     * @param payClass
     * @param no
     * @param requestInfo
     * @param params
     * @param checkBody
     */
    public <T extends PayFactory> void notificationSuccess(Class<T> payClass, String no, NotifyResultObj requestInfo, Map<String, Object> params,String checkBody){

    }

    /**
     * desc支付信息回调验证失败
     * @param payClass
     * @param no
     * @param params
     */
    public <T extends PayFactory>void notificationCheckFailure(Class<T> payClass, String no, Map<String, Object> params){

    }

    /**
     * desc支付信息回调异常
     * @param payClass
     * @param no
     * @param params
     * @param message
     */
    public <T extends PayFactory> void notificationException(Class<T> payClass,String no,Map<String, Object> params,String message){

    }

}
