package org.briratix.ThirdPartyLogin;

import java.util.Map;

public abstract class TPLogin {
    public String name;

    protected TPLogin tPLogin;


    public TPLogin(){

    }

    /**
     * Loads the class named by platform from the org.briratix.ThirdPartyLogin package by
     * reflection, so it needs a public no-argument constructor. Returns null on any failure, after
     * printing to stderr.
     */
    public static TPLogin getInstance(String platform){
        try {
            Class cls = Class.forName("org.briratix.ThirdPartyLogin."+platform);
            return (TPLogin) cls.newInstance();
        } catch (ClassNotFoundException e) {
            System.err.println("第三方登录创建失败！ "+ platform);
            e.printStackTrace();
        } catch (InstantiationException e) {
            System.err.println("第三方登录创建失败！ "+ platform);
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            System.err.println("第三方登录创建失败！ "+ platform);
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 第三方登录回调，返回用户信息
     */
    public abstract Object LoginCallback(Map<String,Object> param);


}
