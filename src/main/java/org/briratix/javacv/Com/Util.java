package org.briratix.javacv.Com;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * 播放器的小工具: 调试开关, 在帧上写字, 时间戳(微秒)转成 HH:mm:ss
 */
public class Util {
    // 打印线程中断等调试信息
    public static boolean DEBUG5 = false;

    /**
     * 把 src 画到 dst 上(同一张图时不重画), 再在 (x, y) 处用给定的字体和颜色写上 text
     */
    public static void mark(BufferedImage src, BufferedImage dst, String text, Font font, Color color, int x, int y) {
        Graphics2D g = dst.createGraphics();
        try {
            if (src != dst) {
                g.drawImage(src, 0, 0, dst.getWidth(), dst.getHeight(), null);
            }
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setFont(font);
            g.setColor(color);
            g.drawString(text, x, y);
        } finally {
            g.dispose();
        }
    }

    /**
     * @param timestamp 微秒
     * @return HH:mm:ss
     */
    public static String getTimeString(long timestamp) {
        long s = timestamp / 1000000;
        return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }
}
