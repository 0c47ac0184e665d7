/*
 * Holds an optional mode, text colour and background for console styling, each null until it is
 * set, together with three enums that pair an ANSI code number with a Chinese description.
 * ConsoleText reads the three getters and writes only the non-null codes into one escape sequence,
 * so a field left null just drops its code. Each enum's from method finds a constant by its number
 * with a linear scan over values() and throws IllegalArgumentException for any number it does not
 * list.
 */
package org.briratix.tools.formatTool;

/**
 * <b>控制台打印文本样式设置类</b>
 *
 */
public class ConsoleTextConfig {
    //模式（与终端机类型有关，有兼容性问题）
    private EM em;

    //字体颜色
    private EColor eColor;

    //背景颜色
    private EBackground eBackground;


    /**
     * All three fields stay null, so ConsoleText returns text unchanged until at least one of them
     * is set.
     */
    public ConsoleTextConfig() {

    }


    /**
     * Only the colour is set; mode and background stay null.
     */
    public ConsoleTextConfig(EColor eColor) {
        this.eColor = eColor;
    }


    public EM getEm() {
        return em;
    }

    public void setEm(EM em) {
        this.em = em;
    }

    public EColor geteColor() {
        return eColor;
    }

    public void seteColor(EColor eColor) {
        this.eColor = eColor;
    }

    public EBackground geteBackground() {
        return eBackground;
    }

    public void seteBackground(EBackground eBackground) {
        this.eBackground = eBackground;
    }

    //模式
    public enum EM {
        /**
         * These ids are written after the colour and background codes in the escape sequence, each
         * preceded by a semicolon.
         */
        v_0(0, "关闭所有格式，还原为初始状态"),
        v_1(1, "粗体/高亮显示"),
        v_4(4, "下划线（单线）"),
        v_7(7, "交换背景色与前景色");
        private int id;
        private String describe;

        EM(int id, String describe) {
            this.id = id;
            this.describe = describe;
        }

        public int getId() {
            return id;
        }

        public String getDescribe() {
            return describe;
        }

        /**
         * For example, from(4) returns v_4, while from(2) throws because no constant carries that
         * id.
         */
        public static EM from(int id) {
            for (EM em : values()) {
                if (em.getId() == id) {
                    return em;
                }
            }

            throw new IllegalArgumentException("unknown EM: " + id);
        }

    }

    //控制台打印字体设置枚举
    public enum EColor {
        /**
         * Foreground ids run from 30 to 37 and background ids from 40 to 47. The separate ranges
         * let both appear in one sequence, as in "34;41".
         */
        v_30(30, "黑"),
        v_31(31, "红"),
        v_32(32, "绿"),
        v_33(33, "黄"),
        v_34(34, "蓝"),
        v_35(35, "紫"),
        v_36(36, "青"),
        v_37(37, "白");
        private int id;
        private String describe;

        EColor(int id, String describe) {
            this.id = id;
            this.describe = describe;
        }

        public int getId() {
            return id;
        }

        public String getDescribe() {
            return describe;
        }

        public static EColor from(int id) {
            for (EColor color : values()) {
                if (color.getId() == id) {
                    return color;
                }
            }

            throw new IllegalArgumentException("unknown EColor: " + id);
        }

    }

    //控制台打印文本背景设置枚举
    public enum EBackground {
        v_40(40, "黑"),
        v_41(41, "红"),
        v_42(42, "绿"),
        v_43(43, "黄"),
        v_44(44, "蓝"),
        v_45(45, "紫"),
        v_46(46, "青"),
        v_47(47, "白");
        private int id;
        private String describe;

        EBackground(int id, String describe) {
            this.id = id;
            this.describe = describe;
        }

        public int getId() {
            return id;
        }

        public String getDescribe() {
            return describe;
        }

        public static EBackground from(int id) {
            for (EBackground background : values()) {
                if (background.getId() == id) {
                    return background;
                }
            }

            throw new IllegalArgumentException("unknown EBackground: " + id);
        }

    }

}
