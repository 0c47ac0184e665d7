/*
 * Completes a WeChat login: exchanges the callback code for an access token, then returns the
 * result of fetching the userinfo endpoint with that token and its openid.
 */
package org.briratix.ThirdPartyLogin;

import com.belerweb.social.weixin.api.Weixin;
import com.belerweb.social.weixin.bean.AccessToken;
import com.belerweb.social.weixin.bean.Scope;

import java.util.Map;

public class weixin extends TPLogin {
    public final static String name = "微信";

    @Override
    public Object LoginCallback(Map<String, Object> param) {
        String code = param.get("code").toString();
        String weixinAppId = param.get("weixinAppId").toString();
        String weixinSecret = param.get("weixinSecret").toString();
        String qqRedirectUri = param.get("qqRedirectUri").toString();
        String onlineURL = param.get("onlineURL").toString();

        Weixin weixin = new Weixin(weixinAppId, weixinSecret);

        // An empty code makes no remote call and returns null.
        if(!code.equals("")){
            AccessToken accessToken=weixin.getOAuth2().accessToken(code).getResult();
            accessToken.setExpiresIn(Long.parseLong("3600"));
            accessToken.setScope(Scope.SNSAPI_USERINFO);
            String openId = accessToken.getOpenId();
            // The host comes from the system property briratix.weixin.api, falling back to the
            // public WeChat API host when that property is unset.
            return weixin.get(System.getProperty("briratix.weixin.api", "https://api.weixin.qq.com") + "/sns/userinfo?access_token="+accessToken.getToken()+"&openid="+openId);

        }

        return null;
    }
}
