package org.briratix.tools.formatTool;

import org.briratix.log.Log;

/**
 * <b>控制台打印文本样式格式化工具类</b>
 *
 */
public class ConsoleText {
    private Log log = new Log(ConsoleText.class);

    private ConsoleTextConfig config;

    public ConsoleText(ConsoleTextConfig config) {
        this.config = config;
    }

    /**
     * <p>
     * 根据给定样式转换给定文本字符串
     * </p>
     *
     * @param str 需要转换格式的字符串
     * @return 转换格式后的字符串
     */
    public String getString(String str) {
        StringBuilder builder = new StringBuilder("");

        //如果不需要修改格式，直接返还给定的字符串
        if (config.geteBackground() == null && config.geteColor() == null && config.getEm() == null) {
            return str;
        }

        //格式: \033[字体;背景;模式m内容\033[0m
        builder.append("\033[");


        //设置字体
        if (config.geteColor() != null) {
            builder.append(config.geteColor().getId());
        }

        //设置背景
        if (config.geteBackground() != null) {
            builder.append(";");
            builder.append(config.geteBackground().getId());
        }

        //设置模式
        if (config.getEm() != null) {
            builder.append(";");
            builder.append(config.getEm().getId());
            builder.append("m");
        } else {
            // Every sequence is closed with 'm'. With colour 34, background 41 and no mode, the
            // output is "\033[34;41m" followed by the text and then "\033[0m".
            builder.append("m");
        }

        //拼接和结尾
        builder.append(str);
        // The trailing reset stops the style from carrying over into later console output.
        builder.append("\033[0m");

        return builder.toString();

    }

    /**
     * <p>
     * 使用方法以及注意事项：
     * <ul>
     * <li> 格式: \033[字体;背景;模式m内容\033[0m
     * <li>字体、背景、模式的三个代码都是可选，可以单独使用，也可以组合使用。
     * <li>在同一条语句中，多个命令间用分号";"隔开。
     * <li>每次控制本行格式后，结尾时均需加 "\033[0m"<strong>重要！！重要！！重要！！</strong>
     * <li>在字体代码中，纯黑色字体与黑色背景相冲突，因此不要将其应用到一起。
     * </ul>
     * </p>
     */
    public static void main(String[] args) {
        ConsoleTextConfig config = new ConsoleTextConfig();
        config.seteBackground(ConsoleTextConfig.EBackground.v_41);
        config.seteColor(ConsoleTextConfig.EColor.v_34);


        ConsoleText consoleText = new ConsoleText(config);

        System.out.println("aa " + consoleText.getString("111"));
    }
}
