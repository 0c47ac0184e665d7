/*
 * Sends a text message to an HTTP SMS gateway whose address a system property can change. send
 * posts the action name, user id, password, recipients and URL-encoded content, and adds a
 * scheduled time when one is given. It expects a JSON reply and returns the response tagged with
 * the caller's uuid.
 */
package org.briratix.Message.SMS;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.briratix.Http.HTTPMethod;
import org.briratix.Http.HttpConnetcionEX;
import org.briratix.Http.ParamType;
import org.briratix.Http.ResutlType;
import org.briratix.tools.Check;
import org.briratix.tools.DateTools;

/**
      云信短信接口实现
      http://api.sms.cn/sms
 */
public final class SMS_yunxin extends SMSA
{

    /** The gateway address; the setting briratix.sms.yunxin.url points it elsewhere. */
    final protected String url = System.getProperty("briratix.sms.yunxin.url", "http://api.sms.cn/sms");

    public SMS_yunxin(String account, String password)
    {
        super(account, password);
        // Copied to the parent field because this class's url hides SMSA.url.
        super.url = this.url;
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
        smsMap.put("ac", "send");
        smsMap.put("uid", account);
        smsMap.put("pwd", password);
        smsMap.put("mobile", phone);
        // When phones is set, its numbers joined by commas replace the single phone, e.g. {"p1",
        // "p2"} gives "p1,p2".
        if (Check.isValid(phones)) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < phones.length; i++) {
                if (i == 0)
                    sb.append(phones[i]);
                else
                    sb.append(",").append(phones[i]);
            }
            smsMap.put("mobile", sb.toString());
        }
        //内容体非必要参数
        try
        {
            // content must not be null here; it is URL-encoded as UTF-8, and if encoding failed no
            // content field would be sent.
            smsMap.put("content", URLEncoder.encode(content.toString(),"UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        //备用参数
        if (time > 0) {
            Date date = new Date(time);
            smsMap.put("time", DateTools.format(date, "yyyyMMddHHmmss"));
        }
        HttpConnetcionEX.ResponseX res = http.request(smsMap);

        // Tagging the response with the uuid lets callers match the reply to their send.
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
