package org.briratix.tools.test;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpHandler;

import java.util.HashMap;
import java.util.Map;

import org.briratix.Http.LoopbackServer;
import org.junit.Test;

public class WebTestTest {

    /** A log-in that sets the cookie sid=abc only for u1/secret sent under the given keys. */
    private static HttpHandler login(String accountKey, String passwordKey) {
        return ex -> {
            String body = LoopbackServer.body(ex);
            String account = accountKey + "=u1", password = passwordKey + "=secret";
            boolean ok = body.equals(account + "&" + password) || body.equals(password + "&" + account);
            if (ok) {
                ex.getResponseHeaders().add("Set-Cookie", "sid=abc; Path=/; HttpOnly");
            }
            LoopbackServer.reply(ex, ok ? 200 : 403, null, "{}");
        };
    }

    @Test
    public void logsInForACookieThenRequestsWithIt() throws Exception {
        try (LoopbackServer server = new LoopbackServer()
                .on("/login", login("user", "pwd"))
                .on("/me", ex -> {
                    boolean in = "sid=abc".equals(ex.getRequestHeaders().getFirst("Cookie"));
                    LoopbackServer.reply(ex, in ? 200 : 401, "application/json", "{\"user\":\"u1\",\"q\":\"" + LoopbackServer.body(ex) + "\"}");
                })) {
            WebTest.WebTestConfig config = new WebTest.WebTestConfig(server.url(""));
            config.setGetCookie_Url("/login");
            config.setGetCookie_accountkey("user");
            config.setGetCookie_passwordKey("pwd");
            WebTest web = new WebTest(config);
            web.getCookie("u1", "secret");
            assertEquals("sid=abc", config.getCookie());

            WebTest.WebTestRequestConfig request = new WebTest.WebTestRequestConfig();
            request.setCookie(config.getCookie());
            Map<String, Object> params = new HashMap<>();
            params.put("page", 2);
            JSONObject me = (JSONObject) web.request(request, "/me", params).getResponseResult();
            assertEquals("u1", me.getString("user"));
            assertEquals("page=2", me.getString("q"));
        }
    }

    @Test
    public void withoutConfiguredKeysTheLoginSendsAccountAndPassword() throws Exception {
        try (LoopbackServer server = new LoopbackServer()
                .on("/login", login("account", "password"))) {
            WebTest.WebTestConfig config = new WebTest.WebTestConfig(server.url(""));
            config.setGetCookie_Url("/login");
            new WebTest(config).getCookie("u1", "secret");
            assertEquals("sid=abc", config.getCookie());
        }
    }
}
