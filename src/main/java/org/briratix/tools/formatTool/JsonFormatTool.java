/*
 * Pretty-prints JSON text in a single left-to-right pass without parsing it, adding newlines and
 * three-space indents around brackets, braces and commas. The indent depth is a counter that rises
 * at each opener and falls at each closer. Quoted strings are copied through untouched, so
 * punctuation inside them does not affect the layout. Malformed input is not rejected; it is laid
 * out by the same rules.
 */
package org.briratix.tools.formatTool;

/**
 * 1.当前字符是'['或者'{'，输出当前字符后换行并且缩进
 * <p>
 * 2.当前一个字符为':'且当前字符是'['或者'{'，先换行并且缩进
 * <p>
 * 3.当前字符为']'或者'}'，换行并且按照缩进级别-1的缩进，输出当前字符
 */
public class JsonFormatTool {

    //单个缩进字符串，这边是3个空格
    private static String SPACE = "   ";

    /**
     * 格式化json字符串
     *
     * @param jsonStr
     * @return
     */
    public String formatJson(String jsonStr) {
        //存放格式化的json字符串
        StringBuffer jsonForMatStr = new StringBuffer();
        // Input is read one character at a time. Outside quoted strings, only brackets, braces
        // and commas change the layout; every other character is copied as it is.
        int length = jsonStr.length();
        // This is the current nesting depth. Extra closers can push it below zero, and getLevelStr
        // then returns an empty indent.
        int level = 0;
        boolean inString = false;
        for (int index = 0; index < length; index++)//将字符串中的字符逐个按行输出
        {
            //获取s中的每个字符
            char c = jsonStr.charAt(index);
            // An opening quote switches to string mode. Inside a string, a backslash also copies
            // the following character, so an escaped quote such as \" does not end the string.
            if (inString || c == '"') {
                jsonForMatStr.append(c);
                if (c == '\\' && index + 1 < length) {
                    jsonForMatStr.append(jsonStr.charAt(++index));
                } else if (c == '"') {
                    inString = !inString;
                }
                continue;
            }

            //遇到"{"和"["要增加空格和换行，遇到"}"和"]"要减少空格，以对应，遇到","要换行
            switch (c) {
                case '{':
                case '[':
                    // In "a":{ the brace follows a colon, so it is moved to a new line at the
                    // current indent before it is written.
                    if (index - 1 > 0 && jsonStr.charAt(index - 1) == ':') {
                        jsonForMatStr.append('\n');
                        jsonForMatStr.append(getLevelStr(level));
                    }
                    jsonForMatStr.append(c);
                    jsonForMatStr.append('\n');
                    level++;
                    jsonForMatStr.append(getLevelStr(level));
                    break;
                case ',':
                    jsonForMatStr.append(c);
                    jsonForMatStr.append('\n');
                    jsonForMatStr.append(getLevelStr(level));
                    break;
                case '}':
                case ']':
                    jsonForMatStr.append('\n');
                    level--;
                    jsonForMatStr.append(getLevelStr(level));
                    jsonForMatStr.append(c);
                    // When a comma comes right after the closer, the comma stays on the same line,
                    // giving "},". Otherwise a newline follows the closer.
                    if (index + 1 < length && jsonStr.charAt(index + 1) != ',') {
                        jsonForMatStr.append('\n');
                    }
                    break;
                default:
                    jsonForMatStr.append(c);
                    break;
            }
        }
        return jsonForMatStr.toString();
    }

    /**
     * 获取缩进字符串
     *
     * @param level
     * @return
     */
    private String getLevelStr(int level) {
        StringBuffer levelStr = new StringBuffer();
        // For example, level 2 gives six spaces, and a level of zero or less gives "".
        for (int levelI = 0; levelI < level; levelI++) {
            levelStr.append(SPACE);
        }
        return levelStr.toString();
    }
}
