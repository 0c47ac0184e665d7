/*
 * Sends a text message to an HTTP batch SMS gateway whose address a system property can change.
 * send builds a POST form from the account, password, recipients, URL-encoded content and the
 * optional product and extno parameters. It expects a JSON reply and returns the HttpConnetcionEX
 * response with the caller's uuid added. Content must be set before send, since content.toString()
 * is called on it.
 */
package org.briratix.Message.SMS;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.briratix.Http.HTTPMethod;
import org.briratix.Http.HttpConnetcionEX;
import org.briratix.Http.ParamType;
import org.briratix.Http.ResutlType;
import org.briratix.tools.Check;

/**
 创蓝短信接口实现
 [/msg/HttpBatchSendSM]
 */
public final class SMS_chuanglan extends SMSA
{

    /** The gateway address; the setting briratix.sms.chuanglan.url points it elsewhere. */
    final protected String url = System.getProperty("briratix.sms.chuanglan.url", "http://222.73.117.158/msg/HttpBatchSendSM");

    public SMS_chuanglan(String account, String password)
    {
        super(account, password);
        // This class's url hides the parent's, so the value is copied up to keep SMSA.url equal to
        // the gateway address.
        super.url  =  this.url;
    }

    @Override
    public Object send(String uuid, long time)
    {
        SMSCALLI smscall = this.smscall;
        HttpConnetcionEX http = new HttpConnetcionEX(this.url);
        http.setHttpMethod(HTTPMethod.POST);
        http.setParamType(ParamType.Text);
        http.setResutlType(ResutlType.Json);

        Map<String, Object> smsMap = new HashMap<>();
        //基本信息 组装,必要参数
        smsMap.put("account",account);//用户id
        smsMap.put("pswd",password);
        smsMap.put("mobile",phone);
        if (Check.isValid(phones)) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < phones.length; i++) {
                // Joins the numbers with commas, e.g. {"p1", "p2"} becomes "p1,p2", replacing the
                // single phone put just before.
                if (i == 0)
                    sb.append(phones[i]);
                else
                    sb.append(",").append(phones[i]);
            }
            smsMap.put("mobile", sb.toString());
        }
        smsMap.put("needstatus", String.valueOf(true));
        //内容体非必要参数
        try
        {
            // The message is URL-encoded as UTF-8 before going into the map; if encoding failed,
            // msg would be left out.
            smsMap.put("msg", URLEncoder.encode(content.toString(),"UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        // Only the product and extno keys of params are forwarded; other keys are ignored.
        if (Check.isValid(params)) {
            if (Check.isValid_MapKey(params, "product"))
                smsMap.put("product",params.get("product"));
            if (Check.isValid_MapKey(params, "extno"))
                smsMap.put("extno",params.get("extno"));

        }
        HttpConnetcionEX.ResponseX res = http.request(smsMap);

        // Tagging the response with the uuid lets callers match the reply to their request.
        res.getAdditionalInformation().put("UUID",uuid);

        return res;
    }

    @Override
    public Object sendTemplate(String uuid, String templateCode, Object templateData, long time)
    {
        String data = this.templateDataHandle();
        return null;
    }

    @Override
    public String templateDataHandle()
    {
        return null;
    }
}
