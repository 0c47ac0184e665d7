package org.briratix.tools;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ThreadLocalRandom;

/**
 * 通用工具: 字符串补位/拼接, 简单类型判断, Map/Bean 转 TreeMap, 列表按字段排序, 随机中文等.
 */
public class General {

    /**
     * 常见姓氏.
     */
    public static final String[] Surname = {
            "王", "李", "张", "刘", "陈", "杨", "黄", "赵", "吴", "周",
            "徐", "孙", "马", "朱", "胡", "郭", "何", "高", "林", "罗",
            "郑", "梁", "谢", "宋", "唐", "许", "韩", "冯", "邓", "曹",
            "彭", "曾", "肖", "田", "董", "袁", "潘", "于", "蒋", "蔡",
            "余", "杜", "叶", "程", "苏", "魏", "吕", "丁", "任", "沈",
            "姚", "卢", "姜", "崔", "钟", "谭", "陆", "汪", "范", "金",
            "石", "廖", "贾", "夏", "韦", "方", "白", "邹", "孟", "熊",
            "秦", "邱", "江", "尹", "薛", "段", "雷", "侯", "龙", "史",
            "陶", "黎", "贺", "顾", "毛", "郝", "龚", "邵", "万", "钱",
            "严", "武", "戴", "莫", "孔", "向", "汤", "欧阳", "司马", "诸葛"};

    /**
     * 名字常用字, the pool of getRandomChinese.
     */
    private static final String NAME_CHARS =
            "伟芳娜敏静丽强磊军洋勇艳杰娟涛明超秀霞平刚桂英华玉萍红文辉建国鑫宇浩然子轩欣怡梓涵"
                    + "一诺思雨晨博俊佳琪嘉瑞泽梦婷雪晓峰林海波燕亮斌飞鹏宁凯慧颖琳志新春东玲丹兰凤振晶"
                    + "龙云天成安乐心悦诗雅豪铭睿哲昊瑶蕾薇婧倩彤妍航旭阳晗钰菲";

    private static final Set<String> BASE_TYPE_NAMES = new HashSet<>(Arrays.asList(
            "String", "Boolean", "Character", "Byte", "Short", "Integer", "Long",
            "Float", "Double", "BigDecimal", "BigInteger", "Date"));

    /**
     * 右侧补空格到 width 位; null counts as "", longer text is returned unchanged.
     */
    public static String stringCover(String s, int width) {
        return stringCover(s, " ", width, false);
    }

    /**
     * 用 pad 补位到 width 位: on the left when padLeft (right-aligned text), else on the right.
     * null text counts as "", an empty or null pad is a space, longer text is returned unchanged.
     */
    public static String stringCover(String s, String pad, int width, boolean padLeft) {
        String text = s == null ? "" : s;
        int missing = width - text.length();
        if (missing <= 0) {
            return text;
        }
        String p = (pad == null || pad.isEmpty()) ? " " : pad;
        StringBuilder padding = new StringBuilder(missing + p.length());
        while (padding.length() < missing) {
            padding.append(p);
        }
        padding.setLength(missing);
        return padLeft ? padding + text : text + padding;
    }

    /**
     * 以 sep 拼接数组元素 (null elements as "null"); a null array gives "".
     */
    public static String join(Object[] array, String sep) {
        if (array == null) {
            return "";
        }
        String separator = sep == null ? "" : sep;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(array[i]);
        }
        return sb.toString();
    }

    /**
     * 是否为简单类型: String, Boolean, Character, any Number or Date. false for null.
     */
    public static boolean isBaseDataTypes(Object obj) {
        return obj instanceof String || obj instanceof Boolean || obj instanceof Character
                || obj instanceof Number || obj instanceof Date;
    }

    /**
     * 按类的简单名判断是否为简单类型 (String, the wrappers, BigDecimal, BigInteger, Date).
     */
    public static boolean isBaseDataTypesByName(String simpleName) {
        return simpleName != null && BASE_TYPE_NAMES.contains(simpleName);
    }

    /**
     * Map 转为按 key 排序的 TreeMap; values become their toString(), null values stay null,
     * null keys are dropped. A null map gives an empty TreeMap.
     */
    public static TreeMap<String, String> MapToTreeMap(Map<String, ?> map) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        if (map == null) {
            return treeMap;
        }
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            Object value = entry.getValue();
            treeMap.put(entry.getKey(), value == null ? null : value.toString());
        }
        return treeMap;
    }

    /**
     * 对象字段转为 TreeMap (field name -> String.valueOf(value)), own and superclass fields.
     * Static, transient and synthetic fields, null values and the signature field "Sign" are
     * left out. When a subclass re-declares a field of its parent, the subclass's non-null value
     * wins, else the parent's. A null bean gives an empty TreeMap.
     */
    public static TreeMap<String, String> objectToTreeMap(Object bean) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        if (bean == null) {
            return treeMap;
        }
        for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
                    continue;
                }
                String name = field.getName();
                if ("Sign".equals(name) || treeMap.containsKey(name)) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(bean);
                    if (value != null) {
                        treeMap.put(name, String.valueOf(value));
                    }
                } catch (IllegalAccessException | RuntimeException e) {
                    throw new IllegalStateException("objectToTreeMap: cannot read field " + name, e);
                }
            }
        }
        return treeMap;
    }

    /**
     * 按字段升序排序 (in place). The value is read through a public getter (getX / isX) or else
     * the (private) field, superclasses included. Comparable values of one kind use compareTo,
     * others their text; nulls go first.
     *
     * @throws IllegalArgumentException when an element has neither getter nor field of that name
     */
    public static void listObjectSort(List<?> list, String field) {
        if (list == null || list.size() < 2) {
            return;
        }
        Comparator<Object> comparator = (a, b) -> compareValues(readProperty(a, field), readProperty(b, field));
        list.sort(comparator);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object a, Object b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        if (a instanceof Comparable && (a.getClass().isInstance(b) || b.getClass().isInstance(a))) {
            return ((Comparable) a).compareTo(b);
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    private static Object readProperty(Object obj, String name) {
        if (obj == null) {
            return null;
        }
        String cap = name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (String getter : new String[]{"get" + cap, "is" + cap}) {
            try {
                Method method = obj.getClass().getMethod(getter);
                if (method.getReturnType() != void.class) {
                    method.setAccessible(true);
                    return method.invoke(obj);
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                // no usable getter: try the next one, then the field
            }
        }
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(obj);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (ReflectiveOperationException | RuntimeException e) {
                throw new IllegalArgumentException("listObjectSort: cannot read " + name + " of " + obj.getClass().getName(), e);
            }
        }
        throw new IllegalArgumentException("listObjectSort: no field or getter " + name + " in " + obj.getClass().getName());
    }

    /**
     * 将 s 重复 n 次; null or n <= 0 gives "".
     */
    public static String cover(String s, int n) {
        if (s == null || n <= 0) {
            return "";
        }
        return s.repeat(n);
    }

    /**
     * 删除 url 中名为 name 的查询参数 (every occurrence); the result always ends with "?" or "&",
     * so a new parameter can be appended. Empty pairs are dropped. null url gives null.
     * Example: ("/list?a=1&p_size_row=10&p=", "p_size_row") gives "/list?a=1&p=&".
     */
    public static String deleteQueryParam(String url, String name) {
        if (url == null) {
            return null;
        }
        int q = url.indexOf('?');
        String base = q < 0 ? url : url.substring(0, q);
        String query = q < 0 ? "" : url.substring(q + 1);
        StringBuilder sb = new StringBuilder(base).append('?');
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (key.equals(name)) {
                continue;
            }
            sb.append(pair).append('&');
        }
        return sb.toString();
    }

    /**
     * null 转为 "".
     */
    public static String eNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * 当前线程信息, e.g. "[thread 12 main]".
     */
    public static String getThreadinfo() {
        Thread t = Thread.currentThread();
        return "[thread " + t.getId() + " " + t.getName() + "]";
    }

    /**
     * 随机一个名字常用汉字.
     */
    public static String getRandomChinese() {
        int i = ThreadLocalRandom.current().nextInt(NAME_CHARS.length());
        return String.valueOf(NAME_CHARS.charAt(i));
    }

    /**
     * 接口返回状态 (JSON bean): code, msg and data.
     */
    public static class ReturnState {
        private final String code;
        private final String msg;
        private final Object data;

        public ReturnState(String code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public Object getData() {
            return data;
        }
    }
}
