/*
 * Produces a Play image captcha with random background colors and noise, and returns it with its
 * answer text in a CaptchaObj. The two short overloads call the full method with lowerCase false
 * and no character set. Their text therefore always comes back lower-cased, and a length of 0
 * falls back to 4.
 */
package org.briratix.play;

import java.io.InputStream;

import org.briratix.tools.Check;
import org.briratix.tools.Maths;

import play.libs.Images;

/**
 * 图形验证码
 */
public class Captcha {

    /**
     * Pairs the answer text with the image stream so both come from the same challenge.
     */
    public static class CaptchaObj {

        private String text;
        private InputStream captcha;

        public String getText() {
            return text;
        }

        public InputStream getCaptcha() {
            return captcha;
        }

        public CaptchaObj(String text, InputStream captcha) {
            this.text = text;
            this.captcha = captcha;
        }
    }

    /**
     * 验证码
     *
     * @param length    文本长度
     * @param lowerCase 为 false 时文本转为小写
     * @param chars     可选字符集
     * @return
     */
    public static CaptchaObj getColorfulCaptcha(int length, boolean lowerCase, String chars) {
        // Lengths of zero or below fall back to 4.
        if (length < 1) {
            length = 4;
        }
        Images.Captcha challenge = Images.captcha();
        challenge.setBackground(Maths.getRandomColor(), Maths.getRandomColor());
        challenge.addNoise(Maths.getRandomColor());
        String tokenValue = "";
        if (Check.isValid(chars)) {
            tokenValue = challenge.getText(length, chars);
        } else {
            tokenValue = challenge.getText(length);
        }
        // Lower-casing happens when lowerCase is false; true keeps the case the generator
        // produced.
        if (!lowerCase) {
            tokenValue = tokenValue.toLowerCase();
        }

        // Images.Captcha is itself an InputStream, so the challenge object is handed over as the
        // image stream.
        return new CaptchaObj(tokenValue, challenge);
    }

    /**
     * 验证码
     *
     * @param length 文本长度
     * @return
     */
    public static CaptchaObj getColorfulCaptcha(int length) {
        return getColorfulCaptcha(length, false, null);
    }

    /**
     * 验证码 默认长度为4;
     *
     * @return
     */
    public static CaptchaObj getColorfulCaptcha() {
        return getColorfulCaptcha(0, false, null);
    }

}
