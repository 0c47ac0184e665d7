/*
 * Reflection helpers that find and fill object fields, wrap Class.forName, getMethod and invoke,
 * list the class names in a package and test field types. filterField scans the list from
 * getAllField to find the target Field, and Assignment then converts a raw value to that field's
 * type and stores it. getClassName resolves a package through the context class loader and then
 * walks a directory, reads one jar, or scans every java.class.path entry; the jar paths go through
 * getClassNameFromJar. Most lookups print or log a failure and return null instead of throwing.
 */
package org.briratix.tools;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.persistence.Column;

import org.briratix.exception.RException;
import org.briratix.log.Log;

public class Classes {
    private static final Log log = new Log(Classes.class);

    /**
     * 根据字段匹配对应的属性.
     */
    public static Field filterField(Class class1, String fie) {
        // Fields come subclass first and then each superclass, so when a name is shadowed the
        // subclass field wins. A field matches, ignoring case, by its name, by its name against
        // fie with underscores removed, or by a non-empty @Column name. For example, fie
        // "USER_NAME" matches a field userName through the second test.
        List<Field> fields = getAllField(class1);
        try {
            for (Field field2 : fields) {
                Column column = field2.getAnnotation(Column.class);
                if (field2.getName().toLowerCase().equals(fie.toLowerCase()) || field2.getName().toLowerCase().equals(fie.replaceAll("_", "").toLowerCase())
                        || (column != null && Check.isValid(column.name()) && fie.toLowerCase().equals(column.name().toLowerCase()))) {
                    return field2;
                }
            }
        } catch (Exception e) {
        }
        // Null comes back when nothing matches, and also when the loop throws, for example when a
        // null fie fails on toLowerCase.
        return null;
    }

    /**
     * 根据对象的类型设置对象的值.
     */
    public static void Assignment(Object obj, Field field, Object value) {
        // The branch is chosen by the simple name of the field type, so each primitive shares a
        // branch with its wrapper. A value that fails its check leaves the field untouched. Only
        // IllegalAccessException is caught here; exceptions from set or from the parsing calls
        // reach the caller.
        try {
            String type = field.getType().getSimpleName();
            field.setAccessible(true);
            if (type.equals("int") || type.equals("Integer")) {
                if (Check.isValid(value) && Check.isInteger(value.toString())) {
                    field.set(obj, Integer.valueOf(value.toString()));
                }
            } else if (type.equals("long") || type.equals("Long")) {
                if (Check.isValid(value) && Check.isLong(value.toString())) {
                    field.set(obj, Long.valueOf(value.toString()));
                }
            } else if (type.equals("float") || type.equals("Float")) {
                if (Check.isValid(value) && Check.isDouble(value.toString())) {
                    // The float branch validates with Check.isDouble and then parses with
                    // Float.valueOf, so "1.5" is stored as 1.5f.
                    field.set(obj, Float.valueOf(value.toString()));
                }
            } else if (type.equals("double") || type.equals("Double")) {
                if (Check.isValid(value) && Check.isDouble(value.toString())) {
                    field.set(obj, Double.valueOf(value.toString()));
                }
            } else if (type.equals("boolean") || type.equals("Boolean")) {
                // Boolean.FALSE enters this branch even when Check.isValid rejects it.
                if (Boolean.FALSE.equals(value) || Check.isValid(value)) {
                    if (Check.isBoolean(value.toString())) {
                        // The stored value is true when Boolean.valueOf reads the string as true,
                        // ignoring case, or when the string is exactly "1". So "TRUE" and "1" give
                        // true, and "0" gives false if Check.isBoolean accepts it.
                        field.set(obj, (Boolean.valueOf(value.toString()) == true || value.toString().equals("1")) ? true : false);
                    }
                } else if (!field.getType().isPrimitive()) {
                    // Only the Boolean wrapper is cleared when the value is invalid. A primitive
                    // boolean and all other branches leave it as it was.
                    field.set(obj, null);
                }

            } else if (type.equals("String")) {
                if (Check.isValid(value)) {
                    field.set(obj, value.toString());
                }

            } else if (type.equals("BigDecimal")) {
                if (Check.isValid(value) && Check.isBigDecimal(value.toString())) {
                    field.set(obj, new BigDecimal(value.toString()));
                }
            } else if (type.equals("BigInteger")) {
                if (Check.isValid(value) && Check.isBigInteger(value.toString())) {
                    field.set(obj, new BigInteger(value.toString()));
                }
            } else if (type.equals("Date")) {
                if (Check.isValid(value)) {
                    // The text is parsed by DateTools.strToDate with this fixed pattern, which
                    // includes milliseconds.
                    field.set(obj, DateTools.strToDate(value.toString(), "yyyy-MM-dd HH:mm:ss.S"));
                }
            } else {
                // For any other type, the type name goes to stderr and the value's string form is
                // stored when the field can hold a String.
                System.err.println("=================" + type + "================");
                // isAssignableFrom(String.class) also holds for String's supertypes such as
                // Object, CharSequence or Comparable, so fields of those types receive the string
                // form.
                if (Check.isValid(value) && field.getType().isAssignableFrom(String.class)) {
                    field.set(obj, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    /**
     * Collects the declared fields of every class up the superclass chain, private and static ones
     * included. Interfaces are not visited, and a shadowed field appears once for each class that
     * declares it. A null class yields an empty list.
     */
    public static List<Field> getAllField(Class clazz) {
        List<Field> list = new ArrayList();
        Class ca = clazz;
        while (ca != null) {
            List<Field> list1 = Arrays.asList(ca.getDeclaredFields());
            list.addAll(list1);
            ca = ca.getSuperclass();
        }
        return list;
    }

    public static Class forName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // The failure is passed to RException.run; null is returned only if that call returns
            // normally.
            RException.run("Classes.forName", RException.getStackTraceInfo(e));
        }
        return null;
    }

    public static Method getMethod(Class class1, String methodName, Class<?>... parameterTypes) {
        try {
            // Class.getMethod finds public methods only, inherited ones included, and the
            // parameter types must match exactly.
            return class1.getMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {
            RException.run("Classes.getMethod", RException.getStackTraceInfo(e));
        }
        return null;
    }

    public static Object invoke(Method method, Object obj, Object... args) {
        try {
            return method.invoke(obj, args);
        } catch (IllegalAccessException e) {
            // Both reflective failures go through RException.run with the same tag. A void method
            // also yields null, the same result as a failure after which RException.run returns.
            RException.run("Classes.getMethod", RException.getStackTraceInfo(e));
        } catch (InvocationTargetException e) {
            RException.run("Classes.getMethod", RException.getStackTraceInfo(e));
        }
        return null;
    }

    /**
     * 从包package中获取所有的Class.
     */
    public static Set<String> getClassName(String packName, boolean subFile) {
        // Package dots become slashes, so "org.briratix.tools" is looked up as the resource
        // "org/briratix/tools". The result stays null when the resource's protocol is neither file
        // nor jar, or when the jar cannot be opened.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        String packageDirName = packName.replace(".", "/");
        Set<String> classNames = null;
        URL url = loader.getResource(packageDirName);
        if (url != null) {
            String protocol = url.getProtocol();
            if (protocol.equals("file")) {
                String filePath;
                try {
                    // Going through the URI decodes escapes such as %20 in the path. The raw URL
                    // path is the fallback when that conversion fails.
                    filePath = new File(url.toURI()).getPath();
                } catch (URISyntaxException | IllegalArgumentException e) {
                    filePath = url.getPath();
                }
                classNames = getClassNameFromDir(filePath, packName, subFile);
            } else if (protocol.equals("jar")) {
                JarFile jarFile = null;
                try {
                    JarURLConnection jarURLConnection = (JarURLConnection) url.openConnection();
                    jarFile = jarURLConnection.getJarFile();// 利用JarURLConnection得到Jar
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (jarFile != null) {
                    // The entries of the whole jar are scanned and then filtered by package prefix
                    // in getClassNameFromJar.
                    classNames = getClassNameFromJar(jarFile.entries(), packName, subFile);
                }
            }
        } else {
            // 从所有的jar包中查找包名; since JDK 9 the application class loader is no
            // URLClassLoader, so the jars are taken from java.class.path instead
            List<URL> urls = new ArrayList<>();
            for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) {
                try {
                    urls.add(new File(path).toURI().toURL());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
            // Every class path entry is tried, so a package spread over several jars yields the
            // union of their class names.
            classNames = getClassNameFromJars(urls.toArray(new URL[0]), packName, subFile);
        }
        return classNames;
    }

    /**
     * filePath must be an existing directory, since listFiles is used without a null check.
     * Subdirectories are entered only when subFile is set, each adding its name to the package
     * name. File names containing $, which are nested and anonymous classes, are left out.
     */
    private static Set<String> getClassNameFromDir(String filePath, String packName, boolean subFile) {
        Set<String> className = new HashSet<String>();
        File file = new File(filePath);
        File[] files = file.listFiles();
        for (File f : files) {
            if (f.isDirectory()) {
                if (subFile) {
                    className.addAll(getClassNameFromDir(f.getPath(), packName + "." + f.getName(), subFile));
                }
            } else {
                String classname = f.getName();
                if (classname.endsWith(".class") && !classname.contains("$")) {
                    // Removing ".class" turns Foo.class under package a.b into "a.b.Foo".
                    className.add(packName + "." + classname.replace(".class", ""));
                }

            }
        }
        return className;
    }

    private static Set<String> getClassNameFromJar(Enumeration<JarEntry> entries, String packageName, boolean subFile) {
        JarEntry jar = null;
        String name;
        Set<String> classNameSet = new HashSet<String>();
        while (entries.hasMoreElements()) {
            jar = entries.nextElement();
            if (!jar.isDirectory()) {
                // 获取jar里的一个实体 可以是目录 和一些jar包里的其他文件 如META-INF等文件
                name = jar.getName().replace("/", ".");
                // Names containing $ are excluded here too, as in the directory walk.
                if (name.endsWith(".class") && !name.contains("$")) {
                    // Trace: the entry "org/briratix/tools/Classes.class" becomes
                    // "org.briratix.tools.Classes.class", passes the prefix "org.briratix.tools."
                    // and is added as "org.briratix.tools.Classes".
                    if (name.startsWith(packageName + ".")) {
                        String className = name.replace(".class", "");
                        if (subFile) {
                            classNameSet.add(className);
                        } else {
                            // Without subFile, a class is kept only if no dot remains once the
                            // package prefix is removed. So "org.briratix.tools.sub.X" is dropped,
                            // because "sub.X" still contains a dot.
                            if (!className.replace(packageName + ".", "").contains(".")) {
                                classNameSet.add(className);
                            }

                        }
                    }
                }

            }
        }
        return classNameSet;
    }

    private static Set<String> getClassNameFromJars(URL[] urls, String packageName, boolean subFile) {
        Set<String> classNameSet = new HashSet<String>();
        for (int i = 0; i < urls.length; i++) {
            String classPath = urls[i].getPath();

            // 如果是以/classes/结尾
            if (classPath.endsWith("classes/")) {
                // Directory entries ending in classes/ are skipped. Any other entry that is not a
                // jar fails to open below and is skipped after its stack trace is printed.
                continue;
            }

            // 循环调用从Jar得到class的方法 加入set
            JarFile localJarFile = null;
            try {
                // The file of the URL is opened as a jar. A jar that fails to open is skipped.
                localJarFile = new JarFile(new File(urls[i].toURI()));
            } catch (IOException | URISyntaxException e) {
                e.printStackTrace();
            }

            if (localJarFile != null) {
                // The jar is closed only after getClassNameFromJar has read all of its entries.
                classNameSet.addAll(getClassNameFromJar(localJarFile.entries(), packageName, subFile));
                try {
                    localJarFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return classNameSet;
    }

    /**
     * 获取class中的一个属性.
     */
    public static Fieldwrap getFieldwrap(Object obj, String key) {
        // Unlike filterField, this finds only fields declared by the object's own runtime class,
        // not inherited ones, and the name must match exactly. A missing field or an access
        // failure prints a stack trace and returns null. A null obj throws before the try.
        Class cl = obj.getClass();
        try {
            Field field = cl.getDeclaredField(key);
            field.setAccessible(true);
            Fieldwrap fieldwrap = new Fieldwrap();
            fieldwrap.setName(key);
            fieldwrap.setType(field.getType());
            fieldwrap.setValue(field.get(obj));
            return fieldwrap;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Holds one field's name, declared type and the value getFieldwrap read from it.
     */
    public static class Fieldwrap {
        private String name;
        private Class<?> type;
        private Object value;

        public Class<?> getType() {
            return type;
        }

        public void setType(Class<?> type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }
    }

    public static boolean isBaseType(Class cl) {
        // True only for String and the eight wrapper classes; primitive classes such as int.class
        // give false.
        if (cl.equals(Integer.class) || cl.equals(Byte.class) || cl.equals(Long.class) || cl.equals(Double.class) || cl.equals(Float.class) || cl.equals(Character.class)
                || cl.equals(String.class) || cl.equals(Short.class) || cl.equals(Boolean.class)) {
            return true;
        }
        return false;
    }

    public static boolean isBaseTypeX(Class cl) {
        // List and Map are compared by equality, so only a type that is exactly List or Map
        // passes, not ArrayList or HashMap. Any array type passes.
        if (cl.equals(Integer.class) || cl.equals(Byte.class) || cl.equals(Long.class) || cl.equals(Double.class) || cl.equals(Float.class) || cl.equals(Character.class)
                || cl.equals(String.class) || cl.equals(Short.class) || cl.equals(Boolean.class) || cl.equals(BigDecimal.class) || cl.equals(BigInteger.class) || cl.equals(List.class)
                || cl.equals(Map.class) || cl.isArray()) {
            return true;
        }
        return false;
    }

    /**
     * 获取字段 的泛型类型列表.
     */
    public static List<Class< ? >> getGenericity (Field f){
        // For a field declared as Map<String, Integer> this returns [String, Integer]. Null comes
        // back when the field is not parameterized or when any argument is not a plain Class, as
        // in List<?> or List<List<String>>, because the cast throws and the exception is caught.
        try {
            ParameterizedType t = (ParameterizedType) f.getGenericType();
            Type[] fieldArgClasses = t.getActualTypeArguments();
            List<Class<?>> cs = new ArrayList<Class<?>>();
            for (Type c : fieldArgClasses) {
                cs.add((Class) c);
            }
            return cs;
        } catch (Exception e) {
            return null;
        }

    }
}
