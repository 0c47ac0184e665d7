/*
 * Base class for SMS senders that stores the account, password, recipients, message content and
 * extra parameters set before sending. The send and sendTemplate overloads without a time forward
 * to the timed versions with time 0, which subclasses implement. A single phone and a phones array
 * are kept in separate fields, so each subclass decides how to combine them.
 */
package org.briratix.Message.SMS;

import java.util.Map;

public abstract class SMSA implements SMSI
{

    /**
     * Subclasses copy their gateway address here from their constructors.
     */
    protected  String url;

    /** SMS调用接口类*/
    protected SMSCALLI smscall = null;


    protected String account;
    /** 密码*/
    protected String password;
    /** 短信内容*/
    protected String content;
    /** 短信内容 占位替换参数 key*/
    protected Map<String,Object> params;

    /** 手机号*/
    protected String phone;
    /** 手机号组*/
    protected String[] phones;



    /**短信模板容器*/
    protected Object templateData;
    protected String templateCode;


    public SMSA(String account, String password)
    {
        this.account = account;
        this.password = password;
    }

    /**
     设置调用策略
     */
    public void setSMSCALL(SMSCALLI smscall)
    {
        this.smscall = smscall;
    }

    /** input */
    @Override
    public void setPhone(String phone)
    {
        this.phone = phone;
    }
    @Override
    public void setPhone(String[] phones)
    {
        this.phones = phones;
    }
    @Override
    public void setParams(Map<String,Object> params)
    {
        this.params = params;
    }
    @Override
    public void setContent(String content)
    {
        this.content = content;
    }

    @Override
    public Object send(String uuid)
    {
        return send(uuid,0L);
    }
    @Override
    public Object sendTemplate(String uuid,String templateCode,Object templateData)
    {
        return sendTemplate(uuid,templateCode,templateData, 0L);
    }
}
