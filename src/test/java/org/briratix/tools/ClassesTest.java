package org.briratix.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.persistence.Column;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClassesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    public static class Person {
        public String userName;
        public int age = -1;
        @Column(name = "mail_addr")
        public String email;
        public Boolean active;
        public BigDecimal balance;
    }

    @Test
    public void rowColumnsMatchAndFillTheFields() {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("user_name", "li");
        row.put("AGE", 30L);
        row.put("MAIL_ADDR", "li@example.org");
        row.put("active", "1");
        row.put("balance", "12.50");
        row.put("unknown", "x");

        Person p = new Person();
        for (Map.Entry<String, Object> e : row.entrySet()) {
            Field f = Classes.filterField(Person.class, e.getKey());
            if (f != null) {
                Classes.Assignment(p, f, e.getValue());
            }
        }
        assertEquals("li", p.userName);
        assertEquals(30, p.age);
        assertEquals("li@example.org", p.email);
        assertEquals(Boolean.TRUE, p.active);
        assertEquals(new BigDecimal("12.50"), p.balance);
        assertNull(Classes.filterField(Person.class, "unknown"));
    }

    @Test
    public void valuesOfTheWrongFormatLeaveTheFieldAlone() throws Exception {
        Person p = new Person();
        Classes.Assignment(p, Person.class.getField("age"), "thirty");
        Classes.Assignment(p, Person.class.getField("balance"), "1,5");
        assertEquals(-1, p.age);
        assertNull(p.balance);
        // Only a boolean is cleared by an empty value.
        p.active = true;
        Classes.Assignment(p, Person.class.getField("active"), "");
        assertNull(p.active);
        Classes.Assignment(p, Person.class.getField("active"), Boolean.FALSE);
        assertEquals(Boolean.FALSE, p.active);
    }

    @Test
    public void packagesOutsideAFolderAreLookedUpOnTheClassPath() throws Exception {
        File jar = tmp.newFile("a.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry("zz/q/A.class"));
        }
        String classPath = System.getProperty("java.class.path");
        System.setProperty("java.class.path", jar.getPath());
        try {
            assertEquals(Collections.singleton("zz.q.A"), Classes.getClassName("zz.q", false));
        } finally {
            System.setProperty("java.class.path", classPath);
        }
    }
}
