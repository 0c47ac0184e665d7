package org.briratix.tools.jPython;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.python.core.PyInteger;
import org.python.core.PyLong;
import org.python.core.PyObject;
import org.python.util.PythonInterpreter;

public class JythonTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void callsAFunctionFromALibraryOnTheAddedPath() throws Exception {
        File lib = tmp.newFolder("lib");
        Files.write(new File(lib, "calc.py").toPath(),
                "def add(a, b):\n    return a + b\n\ndef hello():\n    return 'hi'\n".getBytes());
        JPython.addThreePartyLibrary(lib.getAbsolutePath());
        PythonInterpreter pi = new PythonInterpreter();
        pi.exec("from calc import add, hello");

        assertEquals(5, new JythonFunction(pi, "add").function(2, 3).asInt());
        assertEquals("ab", new JythonFunction(pi, "add").function("a", "b").toString());
        assertEquals(4000000000L, new JythonFunction(pi, "add").function(2000000000L, 2000000000L).asLong());
        assertEquals("hi", new JythonFunction(pi, "hello").function().toString());
    }

    @Test
    public void buildsAnObjectOfAPythonClassAndCallsItsMethods() {
        PythonInterpreter pi = new PythonInterpreter();
        pi.exec("class Counter(object):\n"
                + "    def __init__(self, name, start):\n"
                + "        self.name = name\n"
                + "        self.n = start\n"
                + "    def inc(self, by):\n"
                + "        self.n += by\n"
                + "        return self.n\n"
                + "    def label(self):\n"
                + "        return '%s=%d' % (self.name, self.n)\n");
        JythonClass counter = new JythonClass(pi, "Counter", "c\"1\n", 10);
        assertEquals(12, counter.function("inc", 2).asInt());
        assertEquals(14.5, counter.function("inc", 2.5).asDouble(), 0);
        assertEquals("c\"1\n=14", counter.function("label").toString());
        assertTrue(counter.getJpObjectName().startsWith("jp_"));
        // "" is passed on; non-ASCII text, also beyond the BMP, keeps its characters
        assertEquals("=0", new JythonClass(pi, "Counter", "", 0).function("label").toString());
        assertEquals("李雷\uD83D\uDE00=3", new JythonClass(pi, "Counter", "李雷\uD83D\uDE00", 3).function("label").toString());
        // a Boolean reaches Python as False / True
        pi.exec("class Box(object):\n"
                + "    def __init__(self, open):\n"
                + "        self.open = open\n"
                + "    def state(self):\n"
                + "        return 'open' if self.open else 'shut'\n");
        assertEquals("shut", new JythonClass(pi, "Box", false).function("state").toString());
        assertEquals("open", new JythonClass(pi, "Box", true).function("state").toString());
    }

    @Test
    public void convertsOnlyTheSupportedJavaTypes() {
        assertTrue(JPython.getPyObject(7) instanceof PyInteger);
        assertTrue(JPython.getPyObject(7L) instanceof PyLong);
        assertFalse(JPython.getPyObject(false).__nonzero__());
        assertNull(JPython.getPyObject('c'));
        PyObject[] list = JPython.getPyObjectList(new Object[]{"x", (short) 1});
        assertEquals(2, list.length);
        assertNull(list[1]);
    }
}
