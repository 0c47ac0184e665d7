package org.briratix.tools.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Base64;

import org.junit.Test;

import io.jsonwebtoken.SignatureException;

public class TokenTest {
    private static String key(String seed) {
        byte[] k = new byte[64];
        for (int i = 0; i < k.length; i++) {
            k[i] = (byte) (seed.charAt(i % seed.length()) + i);
        }
        return Base64.getEncoder().encodeToString(k);
    }

    @Test
    public void signsAndReadsBackAToken() {
        TokenData data = new TokenData();
        data.setUserId("u-7");
        data.setUid("42");
        data.setInfo("班级三");
        Token token = new Token(key("server"));
        String jwt = token.getToken(data);
        assertEquals(3, jwt.split("\\.").length);
        assertTrue(new String(Base64.getUrlDecoder().decode(jwt.split("\\.")[0])).contains("HS512"));

        TokenData back = token.Token(jwt);
        assertEquals("u-7", back.getUserId());
        assertEquals("42", back.getUid());
        assertEquals("班级三", back.getInfo());

        TokenData bare = new TokenData();
        bare.setUserId("u-8");
        assertNull(token.Token(token.getToken(bare)).getUid());
    }

    @Test
    public void aTokenSignedWithAnotherKeyIsRefused() {
        TokenData data = new TokenData();
        data.setUserId("u-7");
        String jwt = new Token(key("other")).getToken(data);
        try {
            new Token(key("server")).Token(jwt);
            fail();
        } catch (SignatureException expected) {
        }
    }
}
