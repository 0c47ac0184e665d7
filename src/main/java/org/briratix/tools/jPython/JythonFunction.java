/*
 * Calls a Python function defined in a PythonInterpreter, found by its name. Java arguments are
 * converted with JPython.getPyObjectList before the call.
 */
package org.briratix.tools.jPython;

import org.briratix.tools.Check;
import org.python.core.PyFunction;
import org.python.core.PyObject;
import org.python.util.PythonInterpreter;

/**
 * <b>Jython python方法调用工具类</b>
 *
 */
public class JythonFunction {
    //jython运行环境对象
    private PythonInterpreter pi;

    //python方法名
    private String functionName;

    public JythonFunction(PythonInterpreter pi, String functionName) {
        this.pi = pi;
        this.functionName = functionName;
    }

    /**
     * <p>
     * 执行python方法
     * </p>
     *
     * @param params 参数
     * @return python方法的返回值
     */
    public PyObject function(Object... params) {
        // The function is looked up again on every call, so a redefinition in the interpreter
        // takes effect on the next call.
        PyFunction myFcn = pi.get(functionName, PyFunction.class);
        PyObject returnObj = null;
        if (Check.isValid(params))
            returnObj = myFcn.__call__(JPython.getPyObjectList(params));
        else
            returnObj = myFcn.__call__();

        return returnObj;
    }

    /**
     * <p>
     * 执行python方法
     * </p>
     *
     * @return python方法的返回值
     */
    public PyObject function() {
        // The null is passed as the whole varargs array, not as a single null argument.
        return function(null);
    }
}
