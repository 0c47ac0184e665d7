/*
 * Contract for SMS senders: callers set recipients, content and parameters, then send plain or
 * template messages, with or without a time value, each tagged by a caller-supplied uuid.
 */
package org.briratix.Message.SMS;

import java.util.Map;

/** 短信 基本接口*/
public interface SMSI
{


    void setPhone(String phone);

    void setPhone(String[] phones);

    void setParams(Map<String,Object> params);

    void setContent(String content);

    /*** 发送短信
     */
    Object send(String uuid);

    Object sendTemplate(String uuid, String templateCode, Object templateData);

    /*** 发送短信
     */
    Object send(String uuid, long time);

    Object sendTemplate(String uuid,String templateCode,Object templateData, long time);




    /**
     * 短信模板参数处理
     */
    String templateDataHandle();


}
