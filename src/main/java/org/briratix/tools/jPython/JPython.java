/*
 * Static helpers for Jython. Three methods append directories to sys.path of the system state that
 * Py.getSystemState returns, and two convert plain Java values into Python objects. getPyObject
 * maps a value by the simple name of its class to a matching Python type. getPyObjectList applies
 * that mapping element by element to build argument arrays for Python calls. Values of types
 * outside the handled set become null rather than raising an error.
 */
package org.briratix.tools.jPython;

import java.util.List;

import org.briratix.tools.Check;
import org.python.core.Py;
import org.python.core.PyBoolean;
import org.python.core.PyFloat;
import org.python.core.PyInteger;
import org.python.core.PyLong;
import org.python.core.PyObject;
import org.python.core.PyString;
import org.python.core.PySystemState;

/**
 * <b>JPython python调用辅助工具类</b>
 *
 */
public class JPython {

    /**
     * <p>
     * 添加第三方库的路径
     * </p>
     *
     * @param path jPython第三方库路径
     */
    public static void addThreePartyLibrary(String path) {
        PySystemState sys = Py.getSystemState();
        // After this entry is appended to sys.path, modules under path can be imported by code
        // using this system state.
        sys.path.append(Py.newStringOrUnicode(path));
    }

    /**
     * <p>
     * 添加多个第三方库的路径
     * </p>
     *
     * @param paths jPython第三方库路径(可用多个)
     */
    public static void addThreePartyLibrarys(String... paths) {
        // Called with no arguments, the varargs form passes an empty array, so nothing is added.
        _addThreePartyLibrarys(paths);
    }

    public static void _addThreePartyLibrarys(String[] paths) {
        PySystemState sys = Py.getSystemState();
        for (String path : paths) {
            // Each path is appended in argument order after the entries already present.
            sys.path.append(new PyString(path));
        }
    }

    /**
     * <p>
     * 添加多个第三方库的路径
     * </p>
     *
     * @param pathList jPython第三方库路径集合
     */
    public static void addThreePartyLibrarys(List<String> pathList) {
        PySystemState sys = Py.getSystemState();
        for (String path : pathList) {
            sys.path.append(new PyString(path));
        }
    }

    /**
     * <p>
     * 将object转换成PyObject对象
     * </p>
     *
     * @param obj 需要转换的对象
     * @return PyObject对象，不支持的类型返回null
     */
    public static PyObject getPyObject(Object obj) {
        // null gives null; false and "" are passed on.
        if (obj != null) {
            PyObject ao = null;
            // The dispatch compares class names only. For example, a Short, a Byte or a List
            // matches no case and leaves ao null.
            switch (obj.getClass().getSimpleName()) {
                case "String":
                    ao = Py.newStringOrUnicode(obj.toString());
                    break;
                case "Integer":
                    // Each value is re-parsed from its toString output. Integer 5 becomes "5" and
                    // then PyInteger 5, and Float 1.5f becomes a PyFloat holding 1.5.
                    ao = new PyInteger(Integer.parseInt(obj.toString()));
                    break;
                case "Float":
                    ao = new PyFloat(Float.parseFloat(obj.toString()));
                    break;
                case "Double":
                    ao = new PyFloat(Double.parseDouble(obj.toString()));
                    break;
                case "Boolean":
                    ao = new PyBoolean(Boolean.parseBoolean(obj.toString()));
                    break;
                case "Long":
                    ao = new PyLong(Long.parseLong(obj.toString()));
            }
            return ao;
        } else {
            return null;
        }
    }

    /**
     * <b>待完善的方法</b>
     * <p>
     * 将object对象列表转换成PyObject对象列表
     * </p>
     *
     * @param objArray 需要转换的对象列表
     * @return PyObject对象列表
     */
    public static PyObject[] getPyObjectList(Object[] objArray) {
        // Each slot receives getPyObject of the element at the same index, so null or unsupported
        // elements leave null slots. If Check.isValid rejects the array, the whole result is null.
        if (Check.isValid(objArray)) {
            PyObject[] aobj = new PyObject[objArray.length];
            for (int i = 0; i < objArray.length; i++) {
                PyObject ao = getPyObject(objArray[i]);
                aobj[i] = ao;
            }
            return aobj;
        } else {
            return null;
        }
    }

}
