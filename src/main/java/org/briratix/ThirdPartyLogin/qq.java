/*
 * Completes a QQ login: exchanges the callback code for an access token, uses the token to get the
 * OpenID, then returns the user info fetched with both through the QQ Connect client.
 */
package org.briratix.ThirdPartyLogin;

import com.belerweb.social.qq.connect.api.QQConnect;
import com.belerweb.social.qq.connect.bean.AccessToken;
import com.belerweb.social.qq.connect.bean.OpenID;

import java.util.Map;

public class qq extends TPLogin {
    public static final String name = "QQ";


    @Override
    public Object LoginCallback(Map<String, Object> param) {
        // Each of the five keys must be present, since a missing key makes toString throw a
        // NullPointerException.
        String code = param.get("code").toString();
        String qqAppId = param.get("qqAppId").toString();
        String qqSecret = param.get("qqSecret").toString();
        String qqRedirectUri = param.get("qqRedirectUri").toString();
        String onlineURL = param.get("onlineURL").toString();
        QQConnect qqConnect = new QQConnect(qqAppId, qqSecret);
        qqConnect.setRedirectUri(qqRedirectUri);

        // An empty code skips every remote call and returns null.
        if(!code.equals("")){
            AccessToken accessToken=qqConnect.getOAuth2().accessToken(code, onlineURL).getResult();
            accessToken.setExpiresIn(Long.parseLong("3600"));
            String token=accessToken.getToken();

            OpenID openIDObj=qqConnect.getOAuth2().openId(token).getResult();
            String openID=openIDObj.getOpenId();

            return qqConnect.getUser().getUserInfo(token, openID).getResult();

        }

        return null;
    }
}
