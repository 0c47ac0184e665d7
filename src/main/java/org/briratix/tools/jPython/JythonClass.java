package org.briratix.tools.jPython;

import org.briratix.tools.Check;
import org.briratix.tools.Maths;
import org.python.core.PyObject;
import org.python.util.PythonInterpreter;

/**
 * <b>Jython python类调用工具类</b>
 *
 */
public class JythonClass {
    //jython运行环境对象
    private PythonInterpreter pi;

    //python类名
    private String className;

    //jython运行环境对象名称
    private String jpObjectName;

    //jython对象
    private PyObject jpObject;

    public JythonClass(PythonInterpreter pi, String className) {
        this(pi, className, null);
    }

    /**
     * className is pasted into Python source, so it must already be a name that resolves inside
     * pi.
     */
    public JythonClass(PythonInterpreter pi, String className, Object... args) {
        this.pi = pi;
        this.className = className;

        // Each instance gets its own uniquely named global, so several instances in the same
        // interpreter do not overwrite each other.
        jpObjectName = "jp_" + Maths.getUUID32();

        //构造python类对象的实例
        if (Check.isValid(args))
            pi.exec(jpObjectName + "=" + className + constructorParams(args));
        else
            pi.exec(jpObjectName + "=" + className + "()");
        // The instance is read back as a PyObject so that methods can be invoked directly without
        // further exec calls.
        jpObject = pi.get(jpObjectName);
    }


    /**
     * <b>待完善的方法</b>
     * <p>
     * 转换用于构造python对象的值
     * </p>
     *
     * @param o 需要转换的值
     * @return
     */
    private static String constructorParam(Object o) {
        if (o != null) {
            String val = null;
            // Only String is quoted. Boolean becomes True / False, the other listed types are rendered
            // with toString, any unlisted type is rejected, and null becomes None.
            switch (o.getClass().getSimpleName()) {
                case "String":
                    val = toStringLiteral(o.toString());
                    break;
                case "Integer":
                    val = o.toString();
                    break;
                case "Float":
                    val = o.toString();
                    break;
                case "Double":
                    val = o.toString();
                    break;
                case "Boolean":
                    val = (Boolean) o ? "True" : "False";
                    break;
                case "Short":
                case "Byte":
                case "Long":
                    val = o.toString();
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported constructor argument type: " + o.getClass().getName());
            }
            return val;
        }
        return "None";
    }

    /**
     * <p>
     * 将字符串转换为python字符串字面量
     * </p>
     *
     * @param s 需要转换的字符串
     * @return python字符串字面量
     */
    private static String toStringLiteral(String s) {
        // Backslash and '"' are escaped. Control characters and DEL become \xNN, so a newline
        // becomes \x0a. Other non-ASCII characters become \UNNNNNNNN in a u"..." literal, as
        // pasted unchanged they reach Python as '?'. All other characters are copied unchanged.
        StringBuilder sb = new StringBuilder(s.chars().anyMatch(c -> c > 0x7f) ? "u\"" : "\"");
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == '\\' || ch == '"') {
                sb.append('\\').append(ch);
            } else if (ch < 0x20 || ch == 0x7f) {
                sb.append(String.format("\\x%02x", (int) ch));
            } else if (ch > 0x7f) {
                sb.append(String.format("\\U%08x", s.codePointAt(i)));
                i += Character.charCount(s.codePointAt(i)) - 1;
            } else {
                sb.append(ch);
            }
        }
        return sb.append('"').toString();
    }

    /**
     * <p>
     * 构造用于构造python类实例的字符串
     * </p>
     *
     * @param params 需要转换的值
     */
    private static String constructorParams(Object... params) {
        // For example, ("a", 2) becomes ("a",2), and an empty array becomes ().
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < params.length; i++) {
            if (i == 0) {
                sb.append(constructorParam(params[i]));
            } else {
                sb.append(",");
                sb.append(constructorParam(params[i]));
            }
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * <p>
     * 调用python类的方法
     * </p>
     *
     * @param functionName 方法名
     * @param params       参数
     * @return python方法的返回值
     */
    public PyObject function(String functionName, Object... params) {
        // Method arguments are passed as PyObjects through getPyObjectList, not as source text.
        if (Check.isValid(params))
            return jpObject.invoke(functionName, JPython.getPyObjectList(params));
        else
            return jpObject.invoke(functionName);
    }

    /**
     * <p>
     * 调用python类的方法
     * </p>
     *
     * @param functionName 方法名
     * @return python方法的返回值
     */
    public PyObject function(String functionName) {
        // null is passed as the varargs array itself, not as a single null argument.
        return function(functionName, null);
    }

    public String getClassName() {
        return className;
    }

    public String getJpObjectName() {
        return jpObjectName;
    }

    public PyObject getJpObject() {
        return jpObject;
    }
}
